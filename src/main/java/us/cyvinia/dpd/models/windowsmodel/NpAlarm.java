/*
 * Holds one alarm entry as parsed from windowsmodel JSON, where hysteresis and both delays may be
 * fractional, and converts it into the restore NpAlarm, whose fields are all integers. Id,
 * measure, logic and threshold are copied as they are. Hysteresis is scaled by modelId and measure
 * and then cast, and both delays are truncated.
 */
package us.cyvinia.dpd.models.windowsmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import us.cyvinia.dpd.models.NPAlarm;

public class NpAlarm {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("measure")
    @Expose
    private Integer measure;
    @SerializedName("logic")
    @Expose
    private Integer logic;
    @SerializedName("threshold")
    @Expose
    private Integer threshold;
    /**
     * These are Doubles because the source file may hold fractions here, unlike the Integer fields
     * of the restore model.
     */
    @SerializedName("hysteresis")
    @Expose
    private Double hysteresis;
    @SerializedName("delayOn")
    @Expose
    private Double delayOn;
    @SerializedName("delayOff")
    @Expose
    private Double delayOff;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMeasure() {
        return measure;
    }

    public void setMeasure(Integer measure) {
        this.measure = measure;
    }

    public Integer getLogic() {
        return logic;
    }

    public void setLogic(Integer logic) {
        this.logic = logic;
    }

    public Integer getThreshold() {
        return threshold;
    }

    public void setThreshold(Integer threshold) {
        this.threshold = threshold;
    }

    public Double getHysteresis() {
        return hysteresis;
    }

    public void setHysteresis(Double hysteresis) {
        this.hysteresis = hysteresis;
    }

    public Double getDelayOn() {
        return delayOn;
    }

    public void setDelayOn(Double delayOn) {
        this.delayOn = delayOn;
    }

    public Double getDelayOff() {
        return delayOff;
    }

    public void setDelayOff(Double delayOff) {
        this.delayOff = delayOff;
    }

    /**
     * modelId comes from the enclosing FileConfiguration. Hysteresis, delayOn and delayOff are
     * unboxed, so each must be non-null or the conversion throws NullPointerException.
     */
    public us.cyvinia.dpd.models.restore.NpAlarm toAndroidConfiguration(int modelId) {
        us.cyvinia.dpd.models.restore.NpAlarm androidConf = new us.cyvinia.dpd.models.restore.NpAlarm();
        androidConf.setId(getId());
        androidConf.setMeasure(getMeasure());
        androidConf.setLogic(getLogic());
        androidConf.setThreshold(getThreshold());
        // For modelId above 2, frequency hysteresis is stored in tenths, so 1.5 becomes 15.
        // Everything else is truncated toward zero, so 1.5 becomes 1.
        double hysteresisMultiplier = 1;
        if (modelId > 2 && androidConf.getMeasure() == NPAlarm.Measure.FREQUENCY) {
            hysteresisMultiplier = 10;
        }
        // The product is computed in double before the cast, so 1.55 with a multiplier of 10 gives
        // about 15.5 and is stored as 15.
        androidConf.setHysteresis((int)(getHysteresis() * hysteresisMultiplier));
        // intValue drops the fraction, so a delay of 2.9 becomes 2.
        androidConf.setDelayOn(getDelayOn().intValue());
        androidConf.setDelayOff(getDelayOff().intValue());
        return androidConf;
    }
}
