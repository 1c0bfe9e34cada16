package us.cyvinia.dpd.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.Spinner;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.Network;
import us.cyvinia.dpd.models.ValidableModel;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.dpd.widgets.HorizontalInputFieldWidget;
import us.cyvinia.dpd.widgets.HorizontalSpinnerWidget;
import us.cyvinia.materialseekbar.widget.MaterialSeekBar;

/**
 * Wizard step that edits the Configuration's Network: line type, line voltage and global delay.
 */
public class NetworkFormFragment extends WizardStepFragment {

    private ViewHolder mHolder;
    /**
     * Line type the voltage field currently belongs to. Only a change of it by the user resets the
     * voltage to the new line type's default.
     */
    private int mLineType;

    public NetworkFormFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHolder = new ViewHolder(inflater.inflate(R.layout.fragment_network_form, null));

        Utils.initSpinner(getActivity(), mHolder.lineTypeSpinner, Network.LineType.getOptions());
        mHolder.lineTypeSpinner.getSpinner().setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                int lineType = Network.LineType.getOptions().get(position).getValue();
                // The old voltage is likely outside the new line type's range, so its default is
                // offered instead.
                if (lineType != mLineType) {
                    mLineType = lineType;
                    setEditTextValue(mHolder.lineVoltageTxt, Network.LineVoltage.getDefault(lineType));
                }
            }
        });

        return mHolder.itemView;
    }

    @Override
    public void setValues(Configuration configuration) {
        configuration.setNetwork((Network) buildItem());
        Utils.hideKeyboard(getActivity());
    }

    @Override
    public void fillInputFields(Configuration configuration) {
        Network network = configuration.getNetwork();

        // Set before the selection, so the listener keeps the stored voltage.
        mLineType = network.getLineType();
        mHolder.lineTypeSpinner.getSpinner().setSelection(Network.LineType.getOptions().getIndexByValue(mLineType));
        // A voltage of -1 (not set yet) shows an empty field.
        setEditTextValue(mHolder.lineVoltageTxt, network.getLineVoltage());

        // The range goes first, since setRange moves the bar to its max.
        mHolder.globalDelaySeekBar.setRange(Network.GlobalDelay.RANGE);
        mHolder.globalDelaySeekBar.setValue(network.getGlobalDelay());
    }

    @Override
    public void setError(String keyField, String errorMsg) {
        // The line type comes from its options, so only the two value fields show errors.
        switch (keyField) {
            case Network.Field.LINE_VOLTAGE:
                mHolder.lineVoltageTxt.setError(errorMsg);
                break;
            case Network.Field.GLOBAL_DELAY:
                mHolder.globalDelaySeekBar.setError(errorMsg);
                break;
        }
    }

    @Override
    public void clearErrorsInputFields() {
        mHolder.lineVoltageTxt.setError(null);
        mHolder.globalDelaySeekBar.setError(null);
    }

    @Override
    public ValidableModel buildItem() {
        int lineType = Network.LineType.getOptions().get(mHolder.lineTypeSpinner.getSelectedItemPosition()).getValue();
        // Empty or unparsable text gives -1, which no line voltage range contains.
        int lineVoltage = Utils.parseInt(mHolder.lineVoltageTxt.getText().trim());
        int globalDelay = mHolder.globalDelaySeekBar.getValue();

        return new Network(lineType, lineVoltage, globalDelay);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        HorizontalSpinnerWidget lineTypeSpinner;
        HorizontalInputFieldWidget lineVoltageTxt;
        MaterialSeekBar globalDelaySeekBar;

        public ViewHolder(View itemView) {
            super(itemView);

            lineTypeSpinner = (HorizontalSpinnerWidget) itemView.findViewById(R.id.line_type_spinner);
            lineVoltageTxt = (HorizontalInputFieldWidget) itemView.findViewById(R.id.line_voltage);
            globalDelaySeekBar = (MaterialSeekBar) itemView.findViewById(R.id.global_delay_bar);
        }
    }
}
