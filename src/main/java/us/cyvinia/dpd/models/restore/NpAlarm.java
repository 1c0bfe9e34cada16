/*
 * Gson data object for one alarm entry of a restore configuration, with every field a nullable
 * Integer. The windowsmodel NpAlarm's toAndroidConfiguration builds these from parsed entries
 * whose hysteresis and delays may be fractional. The windowsmodel FileConfiguration gathers them
 * into its converted list.
 */
package us.cyvinia.dpd.models.restore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NpAlarm {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Measure is copied unchanged from the source entry, and together with modelId it decides how
     * hysteresis was scaled.
     */
    @SerializedName("measure")
    @Expose
    private Integer measure;
    @SerializedName("logic")
    @Expose
    private Integer logic;
    @SerializedName("threshold")
    @Expose
    private Integer threshold;
    @SerializedName("hysteresis")
    @Expose
    private Integer hysteresis;
    /**
     * Both delays arrive already truncated by intValue, so a source delay of 2.9 is held as 2.
     */
    @SerializedName("delayOn")
    @Expose
    private Integer delayOn;
    @SerializedName("delayOff")
    @Expose
    private Integer delayOff;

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

    /**
     * Holds hysteresis after the model-dependent scaling. For modelId above 2 with frequency it is
     * ten times the file's value.
     */
    public Integer getHysteresis() {
        return hysteresis;
    }

    public void setHysteresis(Integer hysteresis) {
        this.hysteresis = hysteresis;
    }

    public Integer getDelayOn() {
        return delayOn;
    }

    public void setDelayOn(Integer delayOn) {
        this.delayOn = delayOn;
    }

    public Integer getDelayOff() {
        return delayOff;
    }

    public void setDelayOff(Integer delayOff) {
        this.delayOff = delayOff;
    }

}
