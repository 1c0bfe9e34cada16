/*
 * Maps a JSON configuration file, whose keys Gson reads through the annotations, and converts it
 * into the restore-package FileConfiguration. The conversion copies name, description and model
 * id, then asks Network, each NpAlarm, PAlarm and each Output for their own converted forms. It
 * also renumbers alarm and output ids by list position. sourceApp is read from JSON but not copied
 * by the conversion.
 */
package us.cyvinia.dpd.models.iosmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FileConfiguration {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("desc")
    @Expose
    private String description;
    @SerializedName("sourceApp")
    @Expose
    private String sourceApp;
    @SerializedName("network")
    @Expose
    private Network network;
    @SerializedName("modelId")
    @Expose
    private Integer modelId;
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
        us.cyvinia.dpd.models.restore.FileConfiguration result = new us.cyvinia.dpd.models.restore.FileConfiguration();
        result.setName(getName());
        result.setDescription(getDescription());
        result.setModelId(getModelId());
        // Network, the alarm list, PAlarm and the output list are all dereferenced without checks,
        // so each must be present in the JSON.
        result.setNetwork(getNetwork().toAndroidConfiguration());

        List<us.cyvinia.dpd.models.restore.NpAlarm> npAlarms = new ArrayList<us.cyvinia.dpd.models.restore.NpAlarm>();
        // The counter advances for every source alarm, including dropped ones, so a kept alarm's
        // id is its original position. If only positions 0 and 2 have a measure above zero, the
        // result holds two alarms with ids 0 and 2.
        int counter = 0;
        for (NpAlarm npAlarm : getNpAlarms()) {
            // getModelId is unboxed to int here, so a missing modelId fails the conversion; the
            // alarm uses it to decide hysteresis scaling.
            us.cyvinia.dpd.models.restore.NpAlarm androidNpAlarm = npAlarm.toAndroidConfiguration(getModelId());
            // Alarms whose converted measure is zero or below are left out of the result.
            if (androidNpAlarm.getMeasure() > 0) {
                npAlarms.add(androidNpAlarm);
                npAlarms.get(npAlarms.size()-1).setId(counter);                
            }
            counter++;
        }
        result.setNpAlarms(npAlarms);
        
        result.setPAlarm(getPAlarm().toAndroidConfiguration());
        
        List<us.cyvinia.dpd.models.restore.Output> outputs = new ArrayList<us.cyvinia.dpd.models.restore.Output>();
        // Every output is kept, so the counter equals each output's index in the new list and ids
        // run 0, 1, 2 in order.
        counter = 0; // fix ids
        for (Output output : getOutputs()) {
            outputs.add(output.toAndroidConfiguration());
            outputs.get(counter).setId(counter);
            counter++;
        }
        result.setOutputs(outputs);
        
        return result;
    }
}
