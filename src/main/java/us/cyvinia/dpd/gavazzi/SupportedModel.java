/*
 * Describes one supported device model: its id plus FieldBlock layouts for network, npAlarms,
 * pAlarm, outputs and realtime data, parsed from raw JSON resources named conf_model_id_<n>. The
 * static loadFromRaw scans R.raw for those names, parses each one with Gson, takes the id from the
 * name's numeric suffix and keeps the models in a shared SortedList ordered by title. deSerialize
 * turns a payload byte array into a Configuration block by block. serialize writes a Configuration
 * into a fixed-size buffer using the same layouts.
 */
package us.cyvinia.dpd.gavazzi;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import us.cyvinia.dpd.DPD;
import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.Network;
import us.cyvinia.dpd.models.Output;
import us.cyvinia.dpd.utils.ByteBuffer;
import us.cyvinia.dpd.utils.DLog;
import us.cyvinia.dpd.utils.SortedList;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.dpd.utils.ValidableList;

public class SupportedModel implements Comparable<SupportedModel>{

    private static final String CONF_PREFIX = "conf_model_id_";
    private static final String ICON_PREFIX = "icon_model_id_";



    public static final int PAYLOAD_SIZE = 700;

    /**
     * SUPPORTED_MODELS is a compile-time constant, so it has its value here even though it is
     * declared further down.
     */
    private static SortedList<SupportedModel> supportedModels = new SortedList<SupportedModel>(SupportedModel.class, "/", SupportedModel.SUPPORTED_MODELS);

    public static SortedList<SupportedModel> getSupportedModels() {
        return supportedModels;
    }

    /**
     * Throws instead of returning null, so callers skip the null check but must only pass ids of
     * models already loaded.
     */
    public static SupportedModel findByModelId(int modelId) {
        SupportedModel sm = supportedModels.findById(modelId);
        if(sm == null) {
            throw new RuntimeException("Model not found");
        }
        return sm;
    }
    private static final String SUPPORTED_MODELS = "SUPPORTED_MODELS";
        // Model id.
    private int id;

    public int getId() {
        return id;
    }

    private FieldBlock network; // read
    public FieldBlock getNetwork() {
        return network;
    }

    private FieldBlock npAlarms; // read
    public FieldBlock getNpAlarms() {
        return npAlarms;
    }

    private FieldBlock pAlarm; // read
    public FieldBlock getpAlarm() {
        return pAlarm;
    }

    private FieldBlock outputs; // read
    public FieldBlock getOutputs() {
        return outputs;
    }

    private FieldBlock realtime; // read
    public FieldBlock getRealtime() {
        return realtime;
    }

    @Override
    public String toString() {
        return "SupportedModel{" +
                "id=" + id +
                ", network=" + network +
                ", npAlarms=" + npAlarms +
                ", pAlarm=" + pAlarm +
                ", outputs=" + outputs +
                ", realtime=" + realtime +
                '}';
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Looks up a drawable named icon_model_id_<id>, such as icon_model_id_3 for id 3.
     * getIdentifier returns 0 when no such resource exists, and the placeholder is used then.
     */
    public int getIcon(Context context) {
        int id = context.getResources().getIdentifier(ICON_PREFIX + getId(), "drawable", context.getPackageName());
        /*
            default value.
         */
        if(id == 0) {
            id = R.drawable.model_supported_image_placeholder;
        }
        return id;
    }

    public String getTitle() {
        return Utils.getString(R.string.dpd).toUpperCase() + " - " + getId();
    }

    /**
     * Titles share a prefix followed by the id, so ids compare as text: "- 10" sorts before "- 9".
     */
    @Override
    public int compareTo(SupportedModel another) {
        return getTitle().compareTo(another.getTitle());
    }

    /**
     * Fills each part of a fresh Configuration from the same payload through its FieldBlock. The
     * item index passed to readFromPayload selects which repeated item's pages are read.
     */
    public Configuration deSerialize(byte[] array) {
        Configuration c = new Configuration(getId());

        FieldBlock fb;

        Network net = c.getNetwork();
        net.readFromPayload(array, getNetwork(), 0);
        fb = getNpAlarms();
        ValidableList<NPAlarm> npAlarms = c.getNpAlarms();

        for(int i = 0; i < fb.getNumItems(); i++) {
            // Slots with measure 0 hold no alarm; each kept alarm takes its slot index as id.
            NPAlarm npa = (NPAlarm) new NPAlarm().readFromPayload(array, fb, i);
            if(npa.getMeasure() > 0) {
                npa.setId(i);
                // Frequency alarms are marked as float only for model ids above 1.
                npa.setFloat(npa.getMeasure() == NPAlarm.Measure.FREQUENCY && c.getModelId() > 1);
                npAlarms.add(npa);
            }
        }

        fb = getpAlarm();
        c.getpAlarm().readFromPayload(array, fb, 0);
        fb = getOutputs();
        ValidableList<Output> outputsList = c.getOutputs();
        for(int i = 0; i < fb.getNumItems(); i++) {
            // Outputs must already exist in the new Configuration with ids 0 to numItems - 1, and
            // a missing one aborts the whole read.
            Output output = outputsList.findById(i);

            if(output == null) {
                throw new RuntimeException("Output is NULL!!");
            }
            output.readFromPayload(array, fb, i);
        }

        c.setNetwork(net);
        c.setNpAlarms(npAlarms);
        c.setOutputs(outputsList);

        return c;
    }

    public byte[] serialize(Configuration configuration) {
        // The payload buffer has a fixed size of 700 bytes.
        // Each item lands where NFCIOModel.write puts it on a relay, page p at byte p * 4.
        ByteBuffer buffer = new ByteBuffer(PAYLOAD_SIZE);
        FieldBlock fb;


        // Network data
            fb = getNetwork();
            Network network = configuration.getNetwork();
            network.writeToPayload(buffer.toArray(), fb, 0);

        // NpAlarms data
            fb = getNpAlarms();
            ArrayList<NPAlarm> npAlarms = configuration.getNpAlarms();
            NPAlarm npAlarm = null;


            for(int i = 0; i < npAlarms.size(); i++) {
                npAlarm = npAlarms.get(i);
                // Alarms are placed by their own id, not by list position. deSerialize sets id to
                // the slot index, so a read-then-written alarm returns to the slot it came from.
                npAlarm.writeToPayload(buffer.toArray(), fb, npAlarm.getId());
            }
        // PAlarms data
            fb = getpAlarm();
            configuration.getpAlarm().writeToPayload(buffer.toArray(), fb, 0);

        // Outputs data
            ArrayList<Output> outputs = configuration.getOutputs();
            fb = getOutputs();
            Output output = null;


            for(int i = 0; i < outputs.size(); i++) {
                output = outputs.get(i);
                // Outputs are also placed by id, which matches the index that deSerialize used to
                // look them up.
                output.writeToPayload(buffer.toArray(), fb, output.getId());
            }
            return buffer.toArray();
    }


    /**
     * Parses one raw JSON resource into a model. The id is not set here, so the caller assigns it.
     * The stream is closed even if reading or parsing throws.
     */
    public static SupportedModel loadFromRaw(int id) throws IOException {
        InputStream is = DPD.getContext().getResources().openRawResource(id);
        try {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String text = new String(buffer);
            return DPD.getGson().fromJson(text, SupportedModel.class);
        } finally {
            is.close();
        }
    }
    /**
     * Rebuilds the shared list: it clears it, loads every conf_model_id_ resource, logs and skips
     * any that fail with IOException, and sorts by title at the end. Only IOException is caught,
     * so any other exception from parsing leaves this method.
     */
    public static void loadFromRaw() {
        Resources resources = DPD.getContext().getResources();
        HashMap<String, Integer> listOfModels = getModelsSupportedNames();

        getSupportedModels().clear();
        for(Map.Entry<String, Integer> e : listOfModels.entrySet()) {
            // The key is the raw resource name, such as conf_model_id_3, and resolves to its
            // resource id.
            int id = resources.getIdentifier(e.getKey(), "raw", DPD.getContext().getPackageName());
            SupportedModel sm;

            try {
                sm = loadFromRaw(id);
                sm.setId(e.getValue());
                getSupportedModels().add(sm);
            } catch (IOException exc) {
                DLog.e("FM", "IMPOSSIBLE TO PARSE THE RAW JSON");
                exc.printStackTrace();
            }
        }

        getSupportedModels().sort();
    }


    /**
     * Collects public fields of R.raw whose names start with the prefix and are longer than it.
     * Each name maps to the text after the prefix as parsed by Utils.parseInt, for example "12"
     * from conf_model_id_12.
     */
    private static HashMap<String, Integer> getModelsSupportedNames() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        java.lang.reflect.Field[] fields = R.raw.class.getFields();
        String name;
        int prefixLength = CONF_PREFIX.length();
        for(int i = 0; i < fields.length; i++) {
            name = fields[i].getName();
            if(name.length() > prefixLength && name.substring(0, prefixLength).equals(CONF_PREFIX)) {
                map.put(name, Utils.parseInt(name.substring(prefixLength, name.length())));
            }
        }

        return map;
    }
}
