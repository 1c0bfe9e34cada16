/*
 * Lists every supported device model, taken from SupportedModel.getSupportedModels, as a clickable
 * row. Each row shows the model's icon and id, plus how many NP alarms and outputs it offers.
 * Those counts are rendered in bold through Html.fromHtml. A tap reports the model's id to the
 * listener, if one was given. The caller does not supply the list; it is fixed when the adapter is
 * built.
 */
package us.cyvinia.dpd.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.gavazzi.SupportedModel;

public class ModelsSupportedAdapter
        extends BaseAdapter<ModelsSupportedAdapter.ViewHolder> {

    private Context mContext;
    private ModelsSupportedAdapterListener mListener;

    public ModelsSupportedAdapter(Context context, ModelsSupportedAdapterListener listener) {
        // Rows come from the static model list, so the caller has no say over which models appear.
        super(SupportedModel.getSupportedModels());

        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(
                R.layout.item_model_supported,
                parent,
                false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Elements are cast back from BaseAdapter's raw list.
        final SupportedModel supportedModel = (SupportedModel) getList().get(position);

        holder.modelIconImg.setImageResource(supportedModel.getIcon(mContext));
        holder.modelIdTxt.setText(mContext.getString(R.string.configuration_model_id)
                + ": " + supportedModel.getId());

        int numNpAlarms = supportedModel.getNpAlarms().getNumItems();
        String numNpAlarmsLabel = mContext.getString(R.string.configuration_num_np_alarms);
        // The label is upper-cased and the count wrapped in <b>, so a label "Alarms" with 4 gives
        // "ALARMS: 4" with the 4 in bold; the label text is parsed as HTML too.
        holder.numNpAlarmsTxt.setText(
                Html.fromHtml(numNpAlarmsLabel.toUpperCase() + ": <b>" + numNpAlarms + "</b>"));

        int numOutputs = supportedModel.getOutputs().getNumItems();
        String numOutputsLabel = mContext.getString(R.string.configuration_num_outputs);
        holder.numOutputsTxt.setText(
                Html.fromHtml(numOutputsLabel.toUpperCase() + ": <b>" + numOutputs + "</b>"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; when it is null, taps do nothing.
                if (mListener != null) {
                    mListener.onModelSupportedClick(supportedModel.getId());
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView modelIconImg;
        TextView modelIdTxt;
        TextView numNpAlarmsTxt;
        TextView numOutputsTxt;

        public ViewHolder(View itemView) {
            super(itemView);

            modelIconImg = (ImageView) itemView.findViewById(R.id.model_icon);
            modelIdTxt = (TextView) itemView.findViewById(R.id.model_id);
            numNpAlarmsTxt = (TextView) itemView.findViewById(R.id.num_np_alarms);
            numOutputsTxt = (TextView) itemView.findViewById(R.id.num_outputs);
        }
    }

    /**
     * Receives the id of the tapped model, not its row position.
     */
    public interface ModelsSupportedAdapterListener {
        void onModelSupportedClick(int modelId);
    }
}
