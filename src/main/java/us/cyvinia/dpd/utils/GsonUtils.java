/*
 * Converts device configurations between the in-app Configuration model and the JSON file model in
 * the restore package, using Gson to parse and serialize. Loading from an asset or from imported
 * text parses a FileConfiguration, then the map helpers build each part of a Configuration.
 * Exporting runs the reverseMap helpers in the other direction and serializes the result. The
 * model id is passed to the alarm mappers because several alarm fields are only handled for models
 * above 1.
 */
package us.cyvinia.dpd.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.Info;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.Output;
import us.cyvinia.dpd.models.restore.FileConfiguration;
import us.cyvinia.dpd.models.restore.MeasureOutOfRange;
import us.cyvinia.dpd.models.restore.Network;
import us.cyvinia.dpd.models.restore.NeutralLossThreshold;
import us.cyvinia.dpd.models.restore.NpAlarm;
import us.cyvinia.dpd.models.restore.PAlarm;
import us.cyvinia.dpd.models.restore.PhaseLossThreshold;
import us.cyvinia.dpd.models.restore.PhaseSequence;

public class GsonUtils {

    public static Configuration getConfigurationFromAssetFile(Context context, String assetFileName) {
        // When an asset cannot be read, Gson gets an empty string from getJsonFile instead of an
        // exception.
        FileConfiguration fileConfiguration = new GsonBuilder().create().fromJson(getJsonFile(context.getAssets(), assetFileName), FileConfiguration.class);
        Configuration configuration = new Configuration(fileConfiguration.getModelId());
        configuration.setInfo(mapInfo(fileConfiguration.getName(), fileConfiguration.getDescription()));
        // Only the network step is guarded: if it throws, for example on a file without a network
        // section, the configuration keeps the network it was created with, while failures in
        // later steps reach the caller.
        try {
            configuration.setNetwork(mapNetwork(fileConfiguration.getNetwork()));
        } catch (Exception ignored) {

        }
        configuration.setNpAlarms(mapNpAlarms(fileConfiguration.getNpAlarms(), fileConfiguration.getModelId()));
        configuration.setpAlarm(mapPAlarms(fileConfiguration.getPAlarm()));
        configuration.setOutputs(mapOutputs(fileConfiguration.getOutputs()));

        return configuration;
    }

    public static Configuration getConfigurationFromImportedFile(String jsonString) {
        FileConfiguration fileConfiguration = new FileConfiguration();
        // Tries the Android restore format first, then the Windows model, then the iOS model, each
        // converted with toAndroidConfiguration. The first parse that throws nothing wins, so this
        // order decides how a file that fits several formats is read.
        try {
            fileConfiguration = new GsonBuilder().create().fromJson(jsonString, FileConfiguration.class);
        } catch (Exception e) {
            fileConfiguration = null;
            try {
                fileConfiguration = new GsonBuilder().create().fromJson(jsonString, us.cyvinia.dpd.models.windowsmodel.FileConfiguration.class).toAndroidConfiguration();
            } catch (Exception e1) {
                fileConfiguration = null;
                try {
                    fileConfiguration = new GsonBuilder().create().fromJson(jsonString, us.cyvinia.dpd.models.iosmodel.FileConfiguration.class).toAndroidConfiguration();
                } catch (Exception e2) {
                    fileConfiguration = null;
                }
            }
        }

        // Null means every format threw, or a parse succeeded but produced null.
        if (fileConfiguration == null) return null;

        Configuration configuration = new Configuration(fileConfiguration.getModelId());
        configuration.setInfo(mapInfo(fileConfiguration.getName(), fileConfiguration.getDescription()));
        // Unlike the asset path, a failure while mapping the network propagates to the caller
        // here.
        configuration.setNetwork(mapNetwork(fileConfiguration.getNetwork()));
        configuration.setNpAlarms(mapNpAlarms(fileConfiguration.getNpAlarms(), fileConfiguration.getModelId()));
        configuration.setpAlarm(mapPAlarms(fileConfiguration.getPAlarm()));
        configuration.setOutputs(mapOutputs(fileConfiguration.getOutputs()));

        return configuration;
    }

    public static String getFileFromConfiguration(Configuration configuration) {
        // Source app and model id are copied first; the model id also decides which alarm fields
        // reverseMapPAlarms writes.
        FileConfiguration fileConfiguration = new FileConfiguration();

        fileConfiguration.setSourceApp(configuration.getSourceApp());
        fileConfiguration.setModelId(configuration.getModelId());

        fileConfiguration.setName(configuration.getInfo().getProjectName());
        fileConfiguration.setDescription(configuration.getInfo().getDescription());

        fileConfiguration.setNetwork(reverseMapNetwork(configuration.getNetwork()));

        // The raw List cast reinterprets the configuration's list as List<NPAlarm> without copying
        // it or checking its elements; the outputs below are cast the same way.
        fileConfiguration.setNpAlarms(reverseMapNPAlarms((List<NPAlarm>) (List) configuration.getNpAlarms()));

        fileConfiguration.setPAlarm(reverseMapPAlarms(configuration.getpAlarm(), configuration.getModelId()));

        fileConfiguration.setOutputs(reverseMapOutput((List<Output>) (List) configuration.getOutputs()));



        return new GsonBuilder().create().toJson(fileConfiguration);
    }

    private static List<us.cyvinia.dpd.models.restore.Output> reverseMapOutput(List<Output> outputs) {
        List<us.cyvinia.dpd.models.restore.Output> list = new ArrayList<>();
        for (Output output : outputs) {
            us.cyvinia.dpd.models.restore.Output out = new us.cyvinia.dpd.models.restore.Output();
            out.setId(output.getId());
            out.setAssignments(output.getAssignments());
            out.setLogic(output.getLogic());
            out.setOperators(output.getOperators());

            list.add(out);
        }

        return list;
    }

    /**
     * For model 1, only the two threshold values are written, and the enable flags, phase sequence
     * and measure-out-of-range sections stay unset. For model 2 and above, all four enable flags
     * are copied.
     */
    private static PAlarm reverseMapPAlarms(us.cyvinia.dpd.models.PAlarm pAlarm, int modelId) {
        PAlarm alarm = new PAlarm();
        PhaseLossThreshold phaseLossThreshold = new PhaseLossThreshold();
        phaseLossThreshold.setValue(pAlarm.getPhaseLossThreshold());
        if (modelId > 1)
            phaseLossThreshold.setEnabled(pAlarm.getPhaseLossEnable());
        alarm.setPhaseLossThreshold(phaseLossThreshold);

        NeutralLossThreshold neutralLossThreshold = new NeutralLossThreshold();
        neutralLossThreshold.setValue(pAlarm.getNeutralLossThreshold());
        if (modelId > 1)
            neutralLossThreshold.setEnabled(pAlarm.getNeutralLossEnable());
        alarm.setNeutralLossThreshold(neutralLossThreshold);

        if (modelId > 1) {
            PhaseSequence phaseSequence = new PhaseSequence();
            phaseSequence.setEnabled(pAlarm.getPhaseSequenceEnable());
            MeasureOutOfRange measureOutOfRange = new MeasureOutOfRange();
            measureOutOfRange.setEnabled(pAlarm.getMeasureOutOfRangeEnable());
            alarm.setPhaseSequence(phaseSequence);
            alarm.setMeasureOutOfRange(measureOutOfRange);
        }

        return alarm;
    }

    /**
     * Copies the seven alarm fields one to one and keeps the list order.
     */
    private static List<NpAlarm> reverseMapNPAlarms(List<NPAlarm> npAlarms) {
        List<NpAlarm> alarms = new ArrayList<>();
        for (NPAlarm npAlarm : npAlarms) {
            NpAlarm npDomain = new NpAlarm();
            npDomain.setId(npAlarm.getId());
            npDomain.setMeasure(npAlarm.getMeasure());
            npDomain.setLogic(npAlarm.getLogic());
            npDomain.setThreshold(npAlarm.getThreshold());
            npDomain.setHysteresis(npAlarm.getHysteresis());
            npDomain.setDelayOn(npAlarm.getDelayOn());
            npDomain.setDelayOff(npAlarm.getDelayOff());

            alarms.add(npDomain);
        }

        return alarms;
    }

    /**
     * Throws NullPointerException if the configuration has no network.
     */
    private static Network reverseMapNetwork(us.cyvinia.dpd.models.Network network) {
        Network network1 = new Network();
        network1.setLineType(network.getLineType());
        network1.setLineVoltage(network.getLineVoltage());
        network1.setGlobalDelay(network.getGlobalDelay());

        return network1;
    }


    /**
     * The Output constructor takes logic before assignments, the reverse of the getter order used
     * in reverseMapOutput.
     */
    private static ValidableList<Output> mapOutputs(List<us.cyvinia.dpd.models.restore.Output> outputs) {
        ValidableList<Output> outputList = new ValidableList<>();
        for (us.cyvinia.dpd.models.restore.Output output : outputs) {
            outputList.add(new Output(output.getId(), output.getLogic(), output.getAssignments(), output.getOperators()));
        }

        return outputList;
    }

    /**
     * Missing enable flags and missing phase-sequence or measure-out-of-range sections default to
     * 1, so a model-1 file written by reverseMapPAlarms reads back with those flags set to 1. Both
     * threshold sections must be present, or a NullPointerException is thrown.
     */
    private static us.cyvinia.dpd.models.PAlarm mapPAlarms(PAlarm defaultPAlarm) {
        us.cyvinia.dpd.models.PAlarm pAlarm = new us.cyvinia.dpd.models.PAlarm(defaultPAlarm.getPhaseLossThreshold().getValue(),
                defaultPAlarm.getNeutralLossThreshold().getValue(),
                defaultPAlarm.getPhaseLossThreshold().getEnabled() == null ? 1 : defaultPAlarm.getPhaseLossThreshold().getEnabled(),
                defaultPAlarm.getNeutralLossThreshold().getEnabled() == null ? 1 : defaultPAlarm.getNeutralLossThreshold().getEnabled(),
                defaultPAlarm.getPhaseSequence() == null ? 1 : defaultPAlarm.getPhaseSequence().getEnabled(),
                defaultPAlarm.getMeasureOutOfRange() == null ? 1 : defaultPAlarm.getMeasureOutOfRange().getEnabled());

        return pAlarm;
    }

    private static Info mapInfo(String name, String description) {
        return new Info(name, description);
    }

    /**
     * The last constructor flag is true only for frequency on models above 1.
     */
    private static ValidableList<NPAlarm> mapNpAlarms(List<NpAlarm> npAlarms, int modelId) {
        // The loop iterates the parsed list directly, so a file without an alarm list throws
        // NullPointerException; otherwise source order is kept.
        ValidableList<NPAlarm> npAlarmList = new ValidableList<>();
        for (NpAlarm npAlarm : npAlarms) {
            NPAlarm alarm = new NPAlarm(npAlarm.getId(),
                    npAlarm.getMeasure(),
                    npAlarm.getLogic(),
                    npAlarm.getThreshold(),
                    npAlarm.getHysteresis(),
                    npAlarm.getDelayOn(),
                    npAlarm.getDelayOff(),
                        npAlarm.getMeasure() == NPAlarm.Measure.FREQUENCY && modelId > 1);

            npAlarmList.add(alarm);
        }

        return npAlarmList;
    }

    /**
     * Returns an empty string after printing the stack trace when the asset cannot be opened or
     * read.
     */
    private static String getJsonFile(AssetManager assetManager, String fileName) {
        try {
            return convertStreamToString(assetManager.open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Rejoins lines with a newline after each one, so CR LF endings become LF and non-empty output
     * always ends in a newline. Bytes are decoded with the platform's default charset.
     */
    private static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Copies line type, line voltage and global delay; a null argument throws
     * NullPointerException, which the asset path catches.
     */
    private static us.cyvinia.dpd.models.Network mapNetwork(Network defaultNetowrk) {
        us.cyvinia.dpd.models.Network network = new us.cyvinia.dpd.models.Network();
        network.setLineType(defaultNetowrk.getLineType());
        network.setLineVoltage(defaultNetowrk.getLineVoltage());
        network.setGlobalDelay(defaultNetowrk.getGlobalDelay());

        return network;
    }


}
