/*
 * Holds one numeric field of the JSON configuration together with its size, offset, name and page,
 * all filled by Gson. The converters in this package read only its value.
 */
package us.cyvinia.dpd.models.iosmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenericField {

    @SerializedName("size")
    @Expose
    private int size;
    @SerializedName("value")
    @Expose
    private Double value;
    @SerializedName("offset")
    @Expose
    private int offset;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("page")
    @Expose
    private int page;

    public int getSize() {
        return size;
    }

    public Double getValue() {
        return value;
    }

    public int getOffset() {
        return offset;
    }

    public String getName() {
        return name;
    }

    public int getPage() {
        return page;
    }

}
