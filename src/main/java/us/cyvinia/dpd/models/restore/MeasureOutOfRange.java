package us.cyvinia.dpd.models.restore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the measure-out-of-range alarm, which has only an enable flag. A key missing
 * from the JSON stays null.
 */
public class MeasureOutOfRange {

    @SerializedName("enabled")
    @Expose
    private Integer enabled;

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

}
