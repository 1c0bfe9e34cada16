/*
 * Holds a whole configuration: name, description, source app and model id, plus the network, the
 * NP alarms, the P alarm and the outputs as nested Gson models. The @SerializedName keys fix the
 * JSON layout, so renaming a Java field does not change the file format. A key missing from a file
 * leaves its field null.
 */
package us.cyvinia.dpd.models.restore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the Android configuration file. GsonUtils writes it when a configuration is shared
 * and reads it back on import; the Windows and iOS models convert to it.
 */
public class FileConfiguration {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("sourceApp")
    @Expose
    private String sourceApp;
    /**
     * An Integer rather than an int, so a file without modelId yields null instead of 0, and a
     * caller that unboxes it must check for null first.
     */
    @SerializedName("modelId")
    @Expose
    private Integer modelId;
    @SerializedName("network")
    @Expose
    private Network network;
    /**
     * Stays null when the key is absent from the file, not an empty list.
     */
    @SerializedName("npAlarms")
    @Expose
    private List<NpAlarm> npAlarms = null;
    /**
     * The getter and setter spell the key as PAlarm while the JSON key stays "pAlarm".
     */
    @SerializedName("pAlarm")
    @Expose
    private PAlarm pAlarm;
    @SerializedName("outputs")
    @Expose
    private List<Output> outputs = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * sourceApp has a setter but no getter, so it is written to the file but not read from it
     * through this class.
     */
    public void setSourceApp(String sourceApp) {
        this.sourceApp = sourceApp;
    }

    public Integer getModelId() {
        return modelId;
    }

    public void setModelId(Integer modelId) {
        this.modelId = modelId;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public List<NpAlarm> getNpAlarms() {
        return npAlarms;
    }

    public void setNpAlarms(List<NpAlarm> npAlarms) {
        this.npAlarms = npAlarms;
    }

    public PAlarm getPAlarm() {
        return pAlarm;
    }

    public void setPAlarm(PAlarm pAlarm) {
        this.pAlarm = pAlarm;
    }

    public List<Output> getOutputs() {
        return outputs;
    }

    public void setOutputs(List<Output> outputs) {
        this.outputs = outputs;
    }
}
