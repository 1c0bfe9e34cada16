package us.cyvinia.dpd.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.Spinner;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.ValidableModel;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.dpd.widgets.HorizontalInputFieldWidget;
import us.cyvinia.dpd.widgets.HorizontalSpinnerWidget;
import us.cyvinia.materialseekbar.util.Range;
import us.cyvinia.materialseekbar.widget.FloatMaterialSeekBar;
import us.cyvinia.materialseekbar.widget.MaterialSeekBar;

/**
 * Form for one NP alarm, the one with the "id" argument, of a model with the "modelId" argument.
 * An alarm not configured yet starts from the model's defaults.
 */
public class NPAlarmFormFragment extends WizardStepFragment {

    private ViewHolder mHolder;
    private int mId;
    private int mModelId;

    public NPAlarmFormFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mId = getArguments().getInt("id");
        mModelId = getArguments().getInt("modelId");

        mHolder = new ViewHolder(inflater.inflate(R.layout.fragment_np_alarm_form, null));

        Utils.initSpinner(getActivity(), mHolder.measureSpinner, NPAlarm.Measure.getOptions());
        Utils.initSpinner(getActivity(), mHolder.logicSpinner, NPAlarm.Logic.getOptions());
        // Up to three digits and one decimal, which fits every threshold range.
        mHolder.thresholdTxt.setMaxLength();

        mHolder.measureSpinner.getSpinner().setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                setMeasureDependentFields(NPAlarm.Measure.getOptions().get(position).getValue());
            }
        });

        return mHolder.itemView;
    }

    /**
     * Frequency is kept in tenths on models with an id above 1, as NFCIOManager and GsonUtils set
     * isFloat.
     */
    private boolean isFloat(int measure) {
        return measure == NPAlarm.Measure.FREQUENCY && mModelId > 1;
    }

    /**
     * Unit and decimals of the threshold, the hysteresis bar shown, and the logic, which
     * asymmetry fixes to over (as NPAlarm.validate does).
     */
    private void setMeasureDependentFields(int measure) {
        boolean isFloat = isFloat(measure);

        mHolder.thresholdTxt.setUnitLabel(Utils.getString(NPAlarm.Measure.getUnits().get(measure)));
        mHolder.thresholdTxt.setInputType(isFloat ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);

        mHolder.hysteresisSeekBar.setVisibility(isFloat ? View.GONE : View.VISIBLE);
        mHolder.hysteresisFloatSeekBar.setVisibility(isFloat ? View.VISIBLE : View.GONE);

        if (measure == NPAlarm.Measure.ASYMMETRY) {
            mHolder.logicSpinner.getSpinner().setSelection(NPAlarm.Logic.getOptions().getIndexByValue(NPAlarm.Logic.OVER));
        }
        mHolder.logicSpinner.setEnabled(measure != NPAlarm.Measure.ASYMMETRY);
    }

    @Override
    public void setValues(Configuration configuration) {
        // Replaces the alarm with the same id, or adds it.
        configuration.getNpAlarms().insert((NPAlarm) buildItem());
    }

    @Override
    public void fillInputFields(Configuration configuration) {
        NPAlarm npAlarm = configuration.getNpAlarms().findById(mId);
        if (npAlarm == null) {
            // isFloat is not read here: it follows the measure shown, see buildItem.
            npAlarm = NPAlarm.getDefault(configuration.getSupportedModel().getNpAlarms(), false);
        }

        mHolder.measureSpinner.getSpinner().setSelection(NPAlarm.Measure.getOptions().getIndexByValue(npAlarm.getMeasure()));
        mHolder.logicSpinner.getSpinner().setSelection(NPAlarm.Logic.getOptions().getIndexByValue(npAlarm.getLogic()));
        // setSelection calls the listener only on a change of position, so this runs in any case.
        setMeasureDependentFields(npAlarm.getMeasure());

        // A float threshold is stored in tenths: 505 shows as 50.5.
        if (isFloat(npAlarm.getMeasure())) {
            setFloatEditTextValue(mHolder.thresholdTxt, npAlarm.getThreshold() / 10f);
        } else {
            setEditTextValue(mHolder.thresholdTxt, npAlarm.getThreshold());
        }

        // Ranges go before values, since setRange moves each bar to its max. Both hysteresis bars
        // get the value; buildItem reads the one shown.
        Range hysteresisRange = NPAlarm.Hysteresis.getRange(mModelId);
        mHolder.hysteresisSeekBar.setRange(hysteresisRange);
        mHolder.hysteresisFloatSeekBar.setRange(hysteresisRange);
        mHolder.delayOnSeekBar.setRange(NPAlarm.Delay.ON_RANGE);
        mHolder.delayOffSeekBar.setRange(NPAlarm.Delay.OFF_RANGE);
        mHolder.hysteresisSeekBar.setValue(npAlarm.getHysteresis());
        mHolder.hysteresisFloatSeekBar.setValue(npAlarm.getHysteresis());
        mHolder.delayOnSeekBar.setValue(npAlarm.getDelayOn());
        mHolder.delayOffSeekBar.setValue(npAlarm.getDelayOff());
    }

    @Override
    public void setError(String keyField, String errorMsg) {
        // Measure and logic come from their options, so only the value fields show errors.
        switch (keyField) {
            case NPAlarm.Field.THRESHOLD:
                mHolder.thresholdTxt.setError(errorMsg);
                break;
            case NPAlarm.Field.HYSTERESIS:
                mHolder.hysteresisSeekBar.setError(errorMsg);
                mHolder.hysteresisFloatSeekBar.setError(errorMsg);
                break;
            case NPAlarm.Field.DELAY_ON:
                mHolder.delayOnSeekBar.setError(errorMsg);
                break;
            case NPAlarm.Field.DELAY_OFF:
                mHolder.delayOffSeekBar.setError(errorMsg);
                break;
        }
    }

    @Override
    public void clearErrorsInputFields() {
        mHolder.thresholdTxt.setError(null);
        mHolder.hysteresisSeekBar.setError(null);
        mHolder.hysteresisFloatSeekBar.setError(null);
        mHolder.delayOnSeekBar.setError(null);
        mHolder.delayOffSeekBar.setError(null);
    }

    @Override
    public ValidableModel buildItem() {
        int measure = NPAlarm.Measure.getOptions().get(mHolder.measureSpinner.getSelectedItemPosition()).getValue();
        int logic = NPAlarm.Logic.getOptions().get(mHolder.logicSpinner.getSelectedItemPosition()).getValue();
        boolean isFloat = isFloat(measure);
        String thresholdText = mHolder.thresholdTxt.getText().trim();

        // Empty or unparsable text gives -1 (-10 in tenths), which no threshold range contains.
        int threshold = isFloat ? Math.round(Utils.parseFloat(thresholdText) * 10) : Utils.parseInt(thresholdText);
        int hysteresis = isFloat ? mHolder.hysteresisFloatSeekBar.getValue() : mHolder.hysteresisSeekBar.getValue();
        int delayOn = mHolder.delayOnSeekBar.getValue();
        int delayOff = mHolder.delayOffSeekBar.getValue();

        return new NPAlarm(mId, measure, logic, threshold, hysteresis, delayOn, delayOff, isFloat);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.hideKeyboard(getActivity());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        HorizontalSpinnerWidget measureSpinner;
        HorizontalSpinnerWidget logicSpinner;
        HorizontalInputFieldWidget thresholdTxt;
        MaterialSeekBar hysteresisSeekBar;
        FloatMaterialSeekBar hysteresisFloatSeekBar;
        MaterialSeekBar delayOnSeekBar;
        MaterialSeekBar delayOffSeekBar;

        public ViewHolder(View itemView) {
            super(itemView);

            measureSpinner = (HorizontalSpinnerWidget) itemView.findViewById(R.id.measure_spinner);
            logicSpinner = (HorizontalSpinnerWidget) itemView.findViewById(R.id.logic_spinner);
            thresholdTxt = (HorizontalInputFieldWidget) itemView.findViewById(R.id.threshold);
            hysteresisSeekBar = (MaterialSeekBar) itemView.findViewById(R.id.hysteresis_bar);
            hysteresisFloatSeekBar = (FloatMaterialSeekBar) itemView.findViewById(R.id.hysteresis_float_bar);
            delayOnSeekBar = (MaterialSeekBar) itemView.findViewById(R.id.delay_on_bar);
            delayOffSeekBar = (MaterialSeekBar) itemView.findViewById(R.id.delay_off_bar);
        }
    }
}
