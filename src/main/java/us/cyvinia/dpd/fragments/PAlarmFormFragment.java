/*
 * One wizard step that edits the configuration's PAlarm through two threshold seek bars and four
 * enable switches. On each resume, the base class calls fillInputFields, which loads the stored
 * PAlarm and shows or hides rows based on the line type and the model id. buildItem reads every
 * widget back into a new PAlarm, turning switch states into 1 or 0. setValues stores that PAlarm
 * on the configuration. Validation errors from the base class reach the seek bars through
 * setError, matched by field key.
 */
package us.cyvinia.dpd.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.Network;
import us.cyvinia.dpd.models.PAlarm;
import us.cyvinia.dpd.models.ValidableModel;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.materialseekbar.widget.MaterialSeekBar;

public class PAlarmFormFragment extends WizardStepFragment {

    private ViewHolder mHolder;

    public PAlarmFormFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached here. The holder keeps the
        // root view and its child views for the other methods.
        mHolder = new ViewHolder(inflater.inflate(R.layout.fragment_p_alarm_form, null));
        return mHolder.itemView;
    }

    @Override
    public void setValues(Configuration configuration) {
        // The configuration's PAlarm is replaced by a new one built from the current widget
        // values, not updated field by field.
        configuration.setpAlarm((PAlarm) buildItem());
        Utils.hideKeyboard(getActivity());
    }

    @Override
    public void fillInputFields(Configuration configuration) {
        PAlarm pAlarm = configuration.getpAlarm();
        // Each bar gets its range from PAlarm's nested constants before the stored value is
        // applied.
        mHolder.phaseLossThresholdSeekBar.setRange(PAlarm.PhaseLossThreshold.RANGE);
        mHolder.neutralLossThresholdSeekBar.setRange(PAlarm.NeutralLossThreshold.RANGE);
        mHolder.phaseLossThresholdSeekBar.setValue(pAlarm.getPhaseLossThreshold());
        mHolder.neutralLossThresholdSeekBar.setValue(pAlarm.getNeutralLossThreshold());

        // Enable flags are stored as ints, and only exactly 1 counts as on. Any other stored value
        // shows the switch off, and buildItem will then write 0.
        mHolder.phaseLossEnableSwitch.setChecked(pAlarm.getPhaseLossEnable() == 1);
        mHolder.phaseLossThresholdSeekBar.setEnabled(pAlarm.getPhaseLossEnable() == 1);
        // The listener is attached after setChecked, which is why the bar's enabled state is also
        // set directly on the line above.
        mHolder.phaseLossEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mHolder.phaseLossThresholdSeekBar.setEnabled(isChecked);
            }
        });

        mHolder.neutralLossEnableSwitch.setChecked(pAlarm.getNeutralLossEnable() == 1);
        mHolder.neutralLossThresholdSeekBar.setEnabled(pAlarm.getNeutralLossEnable() == 1);
        // Line type THREE_PH hides the neutral-loss row and bar, and the switch listener is attached only
        // when they are shown. The hidden switch's checked state is still stored by buildItem.
        if (configuration.getNetwork().getLineType() == Network.LineType.THREE_PH) {
            mHolder.neutralLossLayout.setVisibility(View.GONE);
            mHolder.neutralLossThresholdSeekBar.setVisibility(View.GONE);
        } else {
            mHolder.neutralLossLayout.setVisibility(View.VISIBLE);
            mHolder.neutralLossThresholdSeekBar.setVisibility(View.VISIBLE);
            mHolder.neutralLossEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mHolder.neutralLossThresholdSeekBar.setEnabled(isChecked);
                }
            });
        }

        // Model ids below 2, including 0 and negatives, hide all four optional rows. They also
        // force both bars enabled, whatever the switches say. buildItem still reads the hidden
        // switches, so their states are saved unchanged.
        if (configuration.getModelId() < 2) {
            mHolder.phaseLossLayout.setVisibility(View.GONE);
            mHolder.neutralLossLayout.setVisibility(View.GONE);
            mHolder.phaseSequenceLayout.setVisibility(View.GONE);
            mHolder.measureOutOfRangeLayout.setVisibility(View.GONE);
            mHolder.phaseLossThresholdSeekBar.setEnabled(true);
            mHolder.neutralLossThresholdSeekBar.setEnabled(true);
        } else {
            mHolder.phaseLossLayout.setVisibility(View.VISIBLE);
            mHolder.phaseSequenceLayout.setVisibility(View.VISIBLE);
            mHolder.measureOutOfRangeLayout.setVisibility(View.VISIBLE);
        }

        // These two switches control no bar, so they need no listener.
        mHolder.phaseSequenceEnableSwitch.setChecked(pAlarm.getPhaseSequenceEnable() == 1);
        mHolder.measureOutOfRangeEnableSwitch.setChecked(pAlarm.getMeasureOutOfRangeEnable() == 1);
    }

    @Override
    public void setError(String keyField, String errorMsg) {
        // Only the two threshold keys map to a widget. Errors for any other key are silently
        // dropped.
        switch (keyField) {
            case PAlarm.Field.PHASE_LOSS_THRESHOLD:
                mHolder.phaseLossThresholdSeekBar.setError(errorMsg);
                break;
            case PAlarm.Field.NEUTRAL_LOSS_THRESHOLD:
                mHolder.neutralLossThresholdSeekBar.setError(errorMsg);
                break;
        }
    }

    @Override
    public void clearErrorsInputFields() {
        // Only the bars can show an error, matching the keys that setError handles.
        mHolder.phaseLossThresholdSeekBar.setError(null);
        mHolder.neutralLossThresholdSeekBar.setError(null);
    }

    @Override
    public ValidableModel buildItem() {
        int phaseLossThreshold = mHolder.phaseLossThresholdSeekBar.getValue();
        int neutralLossThreshold = mHolder.neutralLossThresholdSeekBar.getValue();
        int phaseLossEnable = mHolder.phaseLossEnableSwitch.isChecked() ? 1 : 0;
        int neutralLossEnable = mHolder.neutralLossEnableSwitch.isChecked() ? 1 : 0;
        int phaseSequenceEnable = mHolder.phaseSequenceEnableSwitch.isChecked() ? 1 : 0;
        int measureOutOfRangeEnable = mHolder.measureOutOfRangeEnableSwitch.isChecked() ? 1 : 0;

        return new PAlarm(phaseLossThreshold, neutralLossThreshold, phaseLossEnable, neutralLossEnable, phaseSequenceEnable, measureOutOfRangeEnable);
    }

    /**
     * Holds the fragment's root view and its looked-up children, so lookups happen once per view
     * creation.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private MaterialSeekBar phaseLossThresholdSeekBar;
        private MaterialSeekBar neutralLossThresholdSeekBar;
        private SwitchCompat phaseLossEnableSwitch;
        private SwitchCompat neutralLossEnableSwitch;
        private SwitchCompat phaseSequenceEnableSwitch;
        private SwitchCompat measureOutOfRangeEnableSwitch;
        private LinearLayout neutralLossLayout;
        private LinearLayout phaseLossLayout;
        private LinearLayout phaseSequenceLayout;
        private LinearLayout measureOutOfRangeLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            phaseLossThresholdSeekBar = (MaterialSeekBar) itemView.findViewById(R.id.phase_loss_threshold_bar);
            neutralLossThresholdSeekBar = (MaterialSeekBar) itemView.findViewById(R.id.neutral_loss_threshold_bar);
            phaseLossEnableSwitch = (SwitchCompat) itemView.findViewById(R.id.phase_loss_enable_switch);
            neutralLossEnableSwitch = (SwitchCompat) itemView.findViewById(R.id.neutral_loss_enable_switch);
            phaseSequenceEnableSwitch = (SwitchCompat) itemView.findViewById(R.id.phase_sequence_enable_switch);
            measureOutOfRangeEnableSwitch = (SwitchCompat) itemView.findViewById(R.id.measure_out_of_range_enable_switch);
            neutralLossLayout = (LinearLayout) itemView.findViewById(R.id.neutral_loss_layout);
            phaseLossLayout = (LinearLayout) itemView.findViewById(R.id.phase_loss_layout);
            phaseSequenceLayout = (LinearLayout) itemView.findViewById(R.id.phase_sequence_layout);
            measureOutOfRangeLayout = (LinearLayout) itemView.findViewById(R.id.measure_out_of_range_layout);

        }


    }
}
