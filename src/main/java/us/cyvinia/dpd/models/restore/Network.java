/*
 * Gson data object for a restore configuration's network settings: line type, line voltage and
 * global delay, each read from the JSON key of the same name.
 */
package us.cyvinia.dpd.models.restore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Network {

    @SerializedName("lineType")
    @Expose
    private Integer lineType;
    @SerializedName("lineVoltage")
    @Expose
    private Integer lineVoltage;
    @SerializedName("globalDelay")
    @Expose
    private Integer globalDelay;

    public Integer getLineType() {
        return lineType;
    }

    public void setLineType(Integer lineType) {
        this.lineType = lineType;
    }

    public Integer getLineVoltage() {
        return lineVoltage;
    }

    public void setLineVoltage(Integer lineVoltage) {
        this.lineVoltage = lineVoltage;
    }

    /**
     * A missing global delay reads as 0, while a missing line type or line voltage stays null.
     */
    public Integer getGlobalDelay() {
        if (globalDelay == null) {
            return 0;
        }
        return globalDelay;
    }

    public void setGlobalDelay(Integer globalDelay) {
        this.globalDelay = globalDelay;
    }
}
