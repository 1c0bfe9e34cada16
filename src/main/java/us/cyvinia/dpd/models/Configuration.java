/*
 * Holds one device configuration for a supported model. The constructor fills every part with
 * defaults taken from the SupportedModel looked up by modelId, and fromJSON or the Parcel
 * constructor then overwrite those defaults with stored values. validate runs each part's own
 * validation against this configuration and gathers all their errors into this object's error map.
 * A single static SortedList is shared by all instances; save, edit and delete find configurations
 * in it by UUID and write it back to the cache. Instances travel between screens as Parcelables
 * under the CONFIGURATION key.
 */
package us.cyvinia.dpd.models;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.activities.ConfigurationDetailsActivity;
import us.cyvinia.dpd.activities.ConfigurationFormActivity;
import us.cyvinia.dpd.dialogs.Dialog;
import us.cyvinia.dpd.gavazzi.SupportedModel;
import us.cyvinia.dpd.interfaces.Validable;
import us.cyvinia.dpd.utils.Constants;
import us.cyvinia.dpd.utils.DLog;
import us.cyvinia.dpd.utils.SortedList;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.dpd.utils.ValidableList;

public class Configuration extends ValidableModel implements Parcelable, Comparable<Configuration> {

    public static final String CONFIGURATIONS = "configurations";
    public static final String CONFIGURATION = "CONFIGURATION";
    public static final String NP_ALARMS = "NP_ALARMS";

    /**
     * Created once in the static initializer and shared by the whole process. Its fromJSON hook
     * delegates to Configuration.fromJSON, so entries read back from storage go through the same
     * rebuild path.
     */
    private static SortedList<Configuration> configurations;
    static {
        configurations = new SortedList<Configuration>(Configuration.class, "/", CONFIGURATIONS) {
            @Override
            public Configuration fromJSON(JSONObject jsonObject) {
                return Configuration.fromJSON(jsonObject);
            }
        };
    }

    public static SortedList<Configuration> getConfigurations() {
        return configurations;
    }

    private UUID uuid;

    private String sourceApp;

    private int modelId;

    private Info info;

    private Network network;

    private ValidableList<NPAlarm> npAlarms;

    private PAlarm pAlarm;

    private ValidableList<Output> outputs;

    private Realtime realtime;


    /**
     * modelId must be assigned before any call to getSupportedModel, because every default below
     * is looked up through it. A fresh random UUID and a default Info are created each time, so
     * the Parcel and JSON paths also build a full default set and then replace it. npAlarms starts
     * empty, while outputs gets one default per output the model declares.
     */
    public Configuration(int modelId) {
        this.sourceApp = Constants.SOURCE_APP_ANDROID;
        this.modelId = modelId;
        this.uuid = UUID.randomUUID();

        this.info = Info.getDefault();
        this.network = Network.getDefault(getSupportedModel().getNetwork());

        this.npAlarms = new ValidableList<NPAlarm>() {
            @Override
            public void validate(Configuration configuration) {
                super.validate(configuration);
            }
        };

        this.pAlarm = PAlarm.getDefault(getSupportedModel().getpAlarm());
        this.realtime = Realtime.getDefault(getSupportedModel().getRealtime());

        this.outputs = new ValidableList<Output>() {
            @Override
            public void validate(Configuration configuration) {
                super.validate(configuration);
            }
        };

        // For a model declaring 3 outputs, this calls Output.getDefault with 0, 1 and 2 and gives
        // three entries.
        for (int i=0;i<getNumOutputs();i++) {
            this.outputs.add(Output.getDefault(i, getSupportedModel().getOutputs()));
        }
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getSourceApp() {
        return sourceApp;
    }

    public void setSourceApp(String sourceApp) {
        this.sourceApp = sourceApp;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public ValidableList<NPAlarm> getNpAlarms() {
        return npAlarms;
    }

    public void setNpAlarms(ValidableList<NPAlarm> npAlarms) {
        this.npAlarms = npAlarms;
    }

    public PAlarm getpAlarm() {
        return pAlarm;
    }

    public void setpAlarm(PAlarm pAlarm) {
        this.pAlarm = pAlarm;
    }

    public ValidableList<Output> getOutputs() {
        return outputs;
    }

    public void setOutputs(ValidableList<Output> outputs) {
        this.outputs = outputs;
    }

    public Realtime getRealtime() {
        return realtime;
    }

    public void setRealtime(Realtime realtime) {
        this.realtime = realtime;
    }

    /**
     * Identity is the UUID alone: two configurations with the same UUID are equal whatever their
     * contents, and two null UUIDs are also equal. hashCode uses the same field, so the two stay
     * consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Configuration that = (Configuration) o;
        return !(getUuid() != null ? !getUuid().equals(that.getUuid()) :
                that.getUuid() != null);
    }

    @Override
    public int hashCode() {
        return getUuid() != null ? getUuid().hashCode() : 0;
    }


    /**
     * Prints uuid and the sub-models; modelId, sourceApp and realtime are not included.
     */
    @Override
    public String toString() {
        return "Configuration{" +
                "uuid=" + uuid +
                ", info=" + info +
                ", network=" + network +
                ", npAlarms=" + npAlarms +
                ", pAlarm=" + pAlarm +
                ", outputs=" + outputs +
                '}';
    }

    /**
     * Orders by project name, independently of equals, so two distinct configurations with the
     * same name compare as 0. A null project name on this side throws NullPointerException.
     */
    @Override
    public int compareTo(Configuration another) {
        return getInfo().getProjectName().compareTo(another.getInfo().getProjectName());
    }

    /**
     * Inserts into the shared list first, so that the following cache write includes this
     * configuration.
     */
    public void save() {
        getConfigurations().insert(this);
        getConfigurations().saveToCache();
    }

    /**
     * Resolved from modelId on every call. Changing modelId with setModelId therefore changes the
     * model used by the counts and by toPayload, but it leaves the parts already built from the
     * old model as they are.
     */
    public SupportedModel getSupportedModel() {
        return SupportedModel.findByModelId(getModelId());
    }

    public int getNumNpAlarms() {
        return getSupportedModel().getNpAlarms().getNumItems();
    }

    public int getNumOutputs() {
        return getSupportedModel().getOutputs().getNumItems();
    }

    public byte[] toPayload() {
        return getSupportedModel().serialize(this);
    }

    /**
     * Each part is validated with this configuration as context and its errors are copied into
     * this object's map. The alarm and output lists are validated both as whole lists and element
     * by element. Because putAll is used, a part that reports a key already present overwrites the
     * earlier message.
     */
    @Override
    public void validate(Configuration configuration) {
        super.validate(configuration);

        addErrors(getInfo());
        addErrors(getNetwork());

        addErrors(getNpAlarms());
        for (int i=0;i<getNpAlarms().size();i++) {
            addErrors(getNpAlarms().get(i));
        }

        addErrors(getpAlarm());

        addErrors(getOutputs());
        for (int i=0;i<getOutputs().size();i++) {
            addErrors(getOutputs().get(i));
        }
    }

    private void addErrors(Validable model) {
        model.validate(this);
        getErrors().putAll(model.getErrors());
    }

    /**
     * Starts from the defaults of the stored model, with optInt yielding 0 when modelId is absent,
     * and overwrites them part by part. Both the npAlarms and outputs arrays must be present,
     * because optJSONArray returns null for a missing key and length() is then called on that
     * result.
     */
    public static Configuration fromJSON(JSONObject jsonObject) {

        int modelId = jsonObject.optInt(Field.MODEL_ID);

        Configuration c = new Configuration(modelId);

        c.setUuid(UUID.fromString(jsonObject.optString(Field.UUID)));

        c.setInfo(Info.fromJSON(jsonObject.optJSONObject(Field.INFO)));
        c.setNetwork(Network.fromJSON(jsonObject.optJSONObject(Field.NETWORK)));

        JSONArray npAlarms = jsonObject.optJSONArray(Field.NP_ALARMS);
        // Alarms are appended to the list that the constructor left empty. An element that fails
        // to read is printed and skipped, so the rest still load.
        for (int i=0;i<npAlarms.length();i++) {
            try {
                c.getNpAlarms().add(NPAlarm.fromJSON((JSONObject) npAlarms.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        c.setpAlarm(PAlarm.fromJSON(jsonObject.optJSONObject(Field.P_ALARM)));

        JSONObject realtime = jsonObject.optJSONObject(Field.REALTIME);
        // Without a stored realtime section, the model's default from the constructor is kept.
        if(realtime != null) {
            c.setRealtime(Realtime.fromJSON(realtime));
        }

        // Stored outputs only update the defaults created for the model
        JSONArray outputs = jsonObject.optJSONArray(Field.OUTPUTS);
        for (int i=0;i<outputs.length();i++) {
            try {
                Output output = Output.fromJSON((JSONObject)outputs.get(i));
                // An output whose id has no default counterpart is dropped. Only logic, operators
                // and assignments are copied, so every other field keeps its model default.
                Output outputFound = c.getOutputs().findById(output.getId());
                if(outputFound != null) {
                    outputFound.setLogic(output.getLogic());
                    outputFound.setOperators(output.getOperators());
                    outputFound.setAssignments(output.getAssignments());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return c;
    }

    /**
     * Passes this configuration under CONFIGURATION with SHOW_DETAILS set to true.
     */
    public void show(Context context) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Configuration.CONFIGURATION, this);
        bundle.putBoolean(ConfigurationDetailsActivity.SHOW_DETAILS, true);
        Utils.startActivity(context, ConfigurationDetailsActivity.class, bundle);
    }

    /**
     * The shared list is only checked for a matching UUID; the activity receives this instance,
     * not the one found. A configuration that was never saved only logs an error.
     */
    public void edit(Context context) {
        Configuration configuration = configurations.findByUUID(getUuid());
        if (configuration != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Configuration.CONFIGURATION, this);
            Utils.startActivity(context, ConfigurationFormActivity.class, bundle);
        } else {
            DLog.e("CONFIG", "CONFIGURATION NOT FOUND!!");
        }
    }

    public interface DeleteConfigurationListener {
        void onConfigurationDeleted(int index);
    }

    /**
     * Nothing happens until the user confirms. The stored entry with the same UUID is then
     * removed, the list is written back to the cache and a toast is shown. Finally the listener,
     * if one was given, receives the index that delete returned.
     */
    public void delete(final Context context, final DeleteConfigurationListener listener) {
        Dialog.confirm(context, context.getString(R.string.configuration_delete_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Configuration configuration = configurations.findByUUID(getUuid());
                if (configuration != null) {
                    int index = configurations.delete(configuration);
                    configurations.saveToCache();
                    Utils.shortToast(context, R.string.configuration_successes_delete);
                    if(listener != null) {
                        listener.onConfigurationDeleted(index);
                    }
                } else {
                    DLog.e("CONFIG", "CONFIGURATION NOT FOUND!!");
                }
            }
        });

    }

    public interface DeleteNpAlarmConfigurationListener {
        void onDeleteNpAlarmConfigurationRequested(int npAlarmId);
    }

    /**
     * Only asks for confirmation and does not remove the alarm itself. The listener receives
     * npAlarmId once the user confirms, and it must not be null because it is called without a
     * check.
     */
    public void confirmDeleteNpAlarmConfiguration(Context context, final int npAlarmId, final DeleteNpAlarmConfigurationListener listener) {
        Dialog.confirm(context, context.getString(R.string.np_alarms_errors_configuration_lost) + "!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDeleteNpAlarmConfigurationRequested(npAlarmId);
            }
        });
    }

    /**
     * Every output first has this alarm's assignment reset to NOT_ASSOCIATED and its operator set
     * to 0; only then is the alarm removed from the list.
     */
    public void deleteNpAlarmConfiguration(int npAlarmId) {
        NPAlarm npAlarm = getNpAlarms().findById(npAlarmId);

        for (int o=0;o<getOutputs().size();o++) {
            Output output = getOutputs().get(o);
            output.setAssignment(npAlarmId, Output.Assignment.NOT_ASSOCIATED);
            output.setOperator(npAlarmId, 0);
        }

        getNpAlarms().delete(npAlarm);
    }

    /**
     * JSON keys read by fromJSON.
     */
    public static class Field {
        public static final String UUID = "uuid";
        public static final String MODEL_ID = "modelId";
        public static final String INFO = "info";
        public static final String NETWORK = "network";
        public static final String NP_ALARMS = "npAlarms";
        public static final String P_ALARM = "pAlarm";
        public static final String OUTPUTS = "outputs";
        public static final String REALTIME = "realtime";
        public static final String LAST_ALARM = "lastAlarm";
    }

    /**
     * Works like show but also carries serialNumber and sets no SHOW_DETAILS flag.
     */
    public void showAfterLoad(Context context, String serialNumber) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Configuration.CONFIGURATION, this);
        bundle.putString("serialNumber", serialNumber);
        Utils.startActivity(context, ConfigurationDetailsActivity.class, bundle);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other. this(modelId) builds the defaults first, and each is then replaced.
     * Unlike in fromJSON, the output list is cleared and refilled here, so parcelled outputs
     * replace the defaults entirely. sourceApp is not parcelled and therefore comes back as
     * SOURCE_APP_ANDROID.
     */
    protected Configuration(Parcel in) {
        this(in.readInt());
        this.uuid = ((ParcelUuid) in.readParcelable(ParcelUuid.class.getClassLoader())).getUuid();
        this.info = in.readParcelable(Info.class.getClassLoader());
        this.network = in.readParcelable(Network.class.getClassLoader());

        ArrayList<NPAlarm> npAlarmList = in.createTypedArrayList(NPAlarm.CREATOR);
        getNpAlarms().clear();
        getNpAlarms().addAll(npAlarmList);

        this.pAlarm = in.readParcelable(PAlarm.class.getClassLoader());

        ArrayList<Output> outputList = in.createTypedArrayList(Output.CREATOR);
        getOutputs().clear();
        getOutputs().addAll(outputList);

        this.realtime = in.readParcelable(Realtime.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.modelId);
        dest.writeParcelable(new ParcelUuid(uuid), flags);
        dest.writeParcelable(this.info, flags);
        dest.writeParcelable(this.network, flags);

        // Both lists are copied into ArrayLists, written as typed lists and read back with the
        // element CREATORs.
        ArrayList<NPAlarm> npAlarmList = new ArrayList<NPAlarm>();
        npAlarmList.addAll(getNpAlarms());
        dest.writeTypedList(npAlarmList);

        dest.writeParcelable(this.pAlarm, flags);

        ArrayList<Output> outputList = new ArrayList<Output>();
        outputList.addAll(getOutputs());
        dest.writeTypedList(outputList);

        dest.writeParcelable(this.realtime, flags);
    }

    public static final Parcelable.Creator<Configuration> CREATOR = new Parcelable.Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel source) {
            return new Configuration(source);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };
}
