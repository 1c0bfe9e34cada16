/*
 * Acts as a pass-through. On creation it opens ConfigurationFormActivity for the last entry of
 * SupportedModel.getSupportedModels(), passing its id under "modelId", then finishes so Back skips
 * it. The nested fragment builds a ModelsSupportedAdapter whose clicks reach
 * onModelSupportedClick.
 */
package us.cyvinia.dpd.activities;

import android.os.Bundle;

import us.cyvinia.dpd.adapters.BaseAdapter;
import us.cyvinia.dpd.adapters.ModelsSupportedAdapter;
import us.cyvinia.dpd.fragments.ListFragment;
import us.cyvinia.dpd.gavazzi.SupportedModel;
import us.cyvinia.dpd.utils.Utils;

public class ListModelsSupportedActivity extends BackActivity implements ModelsSupportedAdapter.ModelsSupportedAdapterListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With an empty model list, pos is -1 and get throws.
        int pos = SupportedModel.getSupportedModels().size() -1;
        startConfigurationFormActivity(SupportedModel.getSupportedModels().get(pos).getId());

        finish();
    }

    @Override
    public void onModelSupportedClick(int modelId) {
        startConfigurationFormActivity(modelId);
    }
    
    private void startConfigurationFormActivity(int modelId) {
        Bundle bundle = new Bundle();
        bundle.putInt("modelId", modelId);
        Utils.startActivity(this, ConfigurationFormActivity.class, bundle);
    }

    public static class ListModelsSupportedFragment extends ListFragment {

        @Override
        public BaseAdapter buildAdapter() {
            // The cast requires the hosting activity to implement the listener.
            ModelsSupportedAdapter.ModelsSupportedAdapterListener listener = (ModelsSupportedAdapter.ModelsSupportedAdapterListener) getActivity();
            return new ModelsSupportedAdapter(getActivity(), listener);
        }
    }
}
