/*
 * Carries the line type, line voltage and global delay fields of the JSON network section and
 * turns them into a restore-package Network.
 */
package us.cyvinia.dpd.models.iosmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Network {

    @SerializedName("lineType")
    @Expose
    private GenericField lineType;
    @SerializedName("lineVoltage")
    @Expose
    private GenericField lineVoltage;
    @SerializedName("globalDelay")
    @Expose
    private GenericField globalDelay;

    public GenericField getLineType() {
        return lineType;
    }

    public void setLineType(GenericField lineType) {
        this.lineType = lineType;
    }

    public GenericField getLineVoltage() {
        return lineVoltage;
    }

    public void setLineVoltage(GenericField lineVoltage) {
        this.lineVoltage = lineVoltage;
    }

    public GenericField getGlobalDelay() {
        return globalDelay;
    }

    public void setGlobalDelay(GenericField globalDelay) {
        this.globalDelay = globalDelay;
    }
    
    public us.cyvinia.dpd.models.restore.Network toAndroidConfiguration() {
        us.cyvinia.dpd.models.restore.Network result = new us.cyvinia.dpd.models.restore.Network();
        // intValue on the Double truncates toward zero, so 230.7 becomes 230. Each field and its
        // value must be present, or the call fails on the null.
        result.setGlobalDelay(getGlobalDelay().getValue().intValue());
        result.setLineType(getLineType().getValue().intValue());
        result.setLineVoltage(getLineVoltage().getValue().intValue());
        return result;
    }

}
