/*
 * Holds one alarm entry of the JSON file as GenericField wrappers and converts it into a
 * restore-package NpAlarm. Measure, logic, threshold and both delays are truncated to ints.
 * Hysteresis stays a double until it may be rescaled for frequency alarms. The id field is not
 * copied here; FileConfiguration assigns ids after conversion.
 */
package us.cyvinia.dpd.models.iosmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import us.cyvinia.dpd.models.NPAlarm;

public class NpAlarm {

    @SerializedName("id")
    @Expose
    private GenericField id;
    @SerializedName("measure")
    @Expose
    private GenericField measure;
    @SerializedName("logic")
    @Expose
    private GenericField logic;
    @SerializedName("threshold")
    @Expose
    private GenericField threshold;
    @SerializedName("hysteresis")
    @Expose
    private GenericField hysteresis;
    @SerializedName("delayOn")
    @Expose
    private GenericField delayOn;
    @SerializedName("delayOff")
    @Expose
    private GenericField delayOff;

    public GenericField getId() {
        return id;
    }

    public void setId(GenericField id) {
        this.id = id;
    }

    public GenericField getMeasure() {
        return measure;
    }

    public void setMeasure(GenericField measure) {
        this.measure = measure;
    }

    public GenericField getLogic() {
        return logic;
    }

    public void setLogic(GenericField logic) {
        this.logic = logic;
    }

    public GenericField getThreshold() {
        return threshold;
    }

    public void setThreshold(GenericField threshold) {
        this.threshold = threshold;
    }

    public GenericField getHysteresis() {
        return hysteresis;
    }

    public void setHysteresis(GenericField hysteresis) {
        this.hysteresis = hysteresis;
    }

    public GenericField getDelayOn() {
        return delayOn;
    }

    public void setDelayOn(GenericField delayOn) {
        this.delayOn = delayOn;
    }

    public GenericField getDelayOff() {
        return delayOff;
    }

    public void setDelayOff(GenericField delayOff) {
        this.delayOff = delayOff;
    }
    
    /**
     * modelId only affects the hysteresis step; for modelId 2 or below, every field is a plain
     * truncation of its JSON value.
     */
    public us.cyvinia.dpd.models.restore.NpAlarm toAndroidConfiguration(int modelId) {
        us.cyvinia.dpd.models.restore.NpAlarm result = new us.cyvinia.dpd.models.restore.NpAlarm();
        // Measure is set first because the hysteresis check below reads it back from result.
        result.setMeasure(getMeasure().getValue().intValue());
        result.setLogic(getLogic().getValue().intValue());
        result.setThreshold(getThreshold().getValue().intValue());
        // Kept as a double so the fractional part survives until the scaling step.
        double hysteresis = getHysteresis().getValue().doubleValue();
        // For modelId above 2 with frequency, hysteresis is multiplied by 10 before truncation.
        // For example, 1.5 becomes 15, while without scaling it would become 1.
        if (modelId > 2 && result.getMeasure() == NPAlarm.Measure.FREQUENCY) {
            hysteresis *= 10;
        }
        // Truncates toward zero. With modelId 3 and a frequency measure, 2.35 becomes 23.5 and
        // then 23; with modelId 2 it becomes 2.
        result.setHysteresis(Double.valueOf(hysteresis).intValue());
        result.setDelayOn(getDelayOn().getValue().intValue());
        result.setDelayOff(getDelayOff().getValue().intValue());
        return result;
    }

}
