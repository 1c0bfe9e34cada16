/*
 * Holds a configuration parsed from JSON in the windowsmodel layout and converts it into the
 * restore FileConfiguration. toAndroidConfiguration copies name, description and modelId, and
 * hands the network, pAlarm and outputs objects over unconverted. It rebuilds each alarm through
 * NpAlarm.toAndroidConfiguration with this modelId, so hysteresis is scaled for that model.
 * sourceApp is parsed but not carried into the result.
 */
package us.cyvinia.dpd.models.windowsmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import us.cyvinia.dpd.models.restore.Network;
import us.cyvinia.dpd.models.restore.Output;
import us.cyvinia.dpd.models.restore.PAlarm;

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
     * This is also the scaling input for every alarm's hysteresis during conversion, and it must
     * be set because it is unboxed to int there.
     */
    @SerializedName("modelId")
    @Expose
    private Integer modelId;
    @SerializedName("network")
    @Expose
    private Network network;
    @SerializedName("npAlarms")
    @Expose
    private List<NpAlarm> npAlarms = null;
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

    public String getSourceApp() {
        return sourceApp;
    }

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

    public us.cyvinia.dpd.models.restore.FileConfiguration toAndroidConfiguration() {

        us.cyvinia.dpd.models.restore.FileConfiguration fileConfiguration = new us.cyvinia.dpd.models.restore.FileConfiguration();
        fileConfiguration.setName(getName());
        fileConfiguration.setDescription(getDescription());
        fileConfiguration.setModelId(getModelId());
        fileConfiguration.setNetwork(getNetwork());
        // A new list of restore NpAlarm objects is built in source order, and an empty source list
        // gives an empty list.
        List<us.cyvinia.dpd.models.restore.NpAlarm> npAlarms = new ArrayList<>();
        for (NpAlarm npAlarm : this.getNpAlarms()) {
            npAlarms.add(npAlarm.toAndroidConfiguration(this.getModelId()));
        }
        fileConfiguration.setNpAlarms(npAlarms);
        // pAlarm and outputs, like network, are passed without conversion; only the alarms change
        // type and scale.
        fileConfiguration.setPAlarm(getPAlarm());
        fileConfiguration.setOutputs(getOutputs());

        return fileConfiguration;
    }
}
