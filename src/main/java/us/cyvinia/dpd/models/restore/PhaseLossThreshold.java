package us.cyvinia.dpd.models.restore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the phase-loss alarm: its threshold value and enable flag. A key missing from
 * the JSON stays null.
 */
public class PhaseLossThreshold {

    @SerializedName("value")
    @Expose
    private Integer value;
    @SerializedName("enabled")
    @Expose
    private Integer enabled;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

}
