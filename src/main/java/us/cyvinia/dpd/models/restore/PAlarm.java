/*
 * Gson data object grouping four alarm settings of a restore configuration, each as its own nested
 * type: phase loss threshold, neutral loss threshold, phase sequence and measure out of range. The
 * windowsmodel FileConfiguration passes this object to the restore configuration without
 * converting it.
 */
package us.cyvinia.dpd.models.restore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PAlarm {

    /**
     * Each nested field stays null when its JSON key is absent, and nothing here supplies a
     * default, so readers must check before use.
     */
    @SerializedName("phaseLossThreshold")
    @Expose
    private PhaseLossThreshold phaseLossThreshold;
    @SerializedName("neutralLossThreshold")
    @Expose
    private NeutralLossThreshold neutralLossThreshold;
    @SerializedName("phaseSequence")
    @Expose
    private PhaseSequence phaseSequence;
    @SerializedName("measureOutOfRange")
    @Expose
    private MeasureOutOfRange measureOutOfRange;

    public PhaseLossThreshold getPhaseLossThreshold() {
        return phaseLossThreshold;
    }

    public void setPhaseLossThreshold(PhaseLossThreshold phaseLossThreshold) {
        this.phaseLossThreshold = phaseLossThreshold;
    }

    public NeutralLossThreshold getNeutralLossThreshold() {
        return neutralLossThreshold;
    }

    public void setNeutralLossThreshold(NeutralLossThreshold neutralLossThreshold) {
        this.neutralLossThreshold = neutralLossThreshold;
    }

    public PhaseSequence getPhaseSequence() {
        return phaseSequence;
    }

    public void setPhaseSequence(PhaseSequence phaseSequence) {
        this.phaseSequence = phaseSequence;
    }

    public MeasureOutOfRange getMeasureOutOfRange() {
        return measureOutOfRange;
    }

    public void setMeasureOutOfRange(MeasureOutOfRange measureOutOfRange) {
        this.measureOutOfRange = measureOutOfRange;
    }

}
