/*
 * Holds the alarm switches and thresholds from the JSON file as GenericField wrappers. It converts
 * them into a restore-package PAlarm built from four parts: measure out of range, neutral loss,
 * phase loss and phase sequence. The two loss parts each combine a threshold value with a separate
 * enable field, while the other two carry only an enable flag. Every value is truncated to an int,
 * and all six fields must be present, or the conversion fails on a null.
 */
package us.cyvinia.dpd.models.iosmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import us.cyvinia.dpd.models.restore.MeasureOutOfRange;
import us.cyvinia.dpd.models.restore.NeutralLossThreshold;
import us.cyvinia.dpd.models.restore.PhaseLossThreshold;
import us.cyvinia.dpd.models.restore.PhaseSequence;

public class PAlarm {

    @SerializedName("neutralLossThreshold")
    @Expose
    private GenericField neutralLossThreshold;
    @SerializedName("phaseLossThreshold")
    @Expose
    private GenericField phaseLossThreshold;
    @SerializedName("phaseSequenceEnable")
    @Expose
    private GenericField phaseSequenceEnable;
    @SerializedName("measureOutOfRangeEnable")
    @Expose
    private GenericField measureOutOfRangeEnable;
    /**
     * This field and neutralLossEnable have getters but no setters, so only Gson fills them, by
     * reflection on the annotated fields.
     */
    @SerializedName("phaseLossEnable")
    @Expose
    private GenericField phaseLossEnable;
    @SerializedName("neutralLossEnable")
    @Expose
    private GenericField neutralLossEnable;

    public GenericField getPhaseLossThreshold() {
        return phaseLossThreshold;
    }

    public void setPhaseLossThreshold(GenericField phaseLossThreshold) {
        this.phaseLossThreshold = phaseLossThreshold;
    }

    public GenericField getNeutralLossThreshold() {
        return neutralLossThreshold;
    }

    public void setNeutralLossThreshold(GenericField neutralLossThreshold) {
        this.neutralLossThreshold = neutralLossThreshold;
    }

    public GenericField getPhaseSequenceEnable() {
        return phaseSequenceEnable;
    }

    public void setPhaseSequenceEnable(GenericField phaseSequenceEnable) {
        this.phaseSequenceEnable = phaseSequenceEnable;
    }

    public GenericField getMeasureOutOfRangeEnable() {
        return measureOutOfRangeEnable;
    }

    public void setMeasureOutOfRangeEnable(GenericField measureOutOfRangeEnable) {
        this.measureOutOfRangeEnable = measureOutOfRangeEnable;
    }

    public GenericField getPhaseLossEnable() {
        return phaseLossEnable;
    }

    public GenericField getNeutralLossEnable() {
        return neutralLossEnable;
    }
    
    public us.cyvinia.dpd.models.restore.PAlarm toAndroidConfiguration() {
        us.cyvinia.dpd.models.restore.PAlarm result = new us.cyvinia.dpd.models.restore.PAlarm();
        MeasureOutOfRange measureOutOfRange = new MeasureOutOfRange();
        // The enable flag is the truncated JSON number, so 1.0 becomes 1 and 0.0 becomes 0.
        measureOutOfRange.setEnabled(getMeasureOutOfRangeEnable().getValue().intValue());
        result.setMeasureOutOfRange(measureOutOfRange);

        NeutralLossThreshold neutralLossThreshold = new NeutralLossThreshold();
        // The threshold and its enable flag come from two separate JSON keys, neutralLossThreshold
        // and neutralLossEnable, and are joined here in one object.
        neutralLossThreshold.setValue(getNeutralLossThreshold().getValue().intValue());
        neutralLossThreshold.setEnabled(getNeutralLossEnable().getValue().intValue());
        result.setNeutralLossThreshold(neutralLossThreshold);

        PhaseLossThreshold phaseLossThreshold = new PhaseLossThreshold();
        // Same pairing for phase loss: phaseLossThreshold supplies the value and phaseLossEnable
        // the flag.
        phaseLossThreshold.setValue(getPhaseLossThreshold().getValue().intValue());
        phaseLossThreshold.setEnabled(getPhaseLossEnable().getValue().intValue());
        result.setPhaseLossThreshold(phaseLossThreshold);

        PhaseSequence phaseSequence = new PhaseSequence();
        // Phase sequence, like measure out of range, gets only an enable flag and no threshold
        // value.
        phaseSequence.setEnabled(getPhaseSequenceEnable().getValue().intValue());
        result.setPhaseSequence(phaseSequence);

        return result;
    }
    
}
