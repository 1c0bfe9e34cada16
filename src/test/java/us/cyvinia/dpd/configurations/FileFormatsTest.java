/*
 * Checks how configurations survive storage and exchange: the preference cache across simulated
 * restarts, the app's own file, and the Windows and iOS files built by SavedConfigurationsTest's
 * helpers. Each test starts from a default asset, changes what the format must carry, then reloads
 * or imports it and compares summaries, which leave the uuid out.
 */
package us.cyvinia.dpd.configurations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.cyvinia.dpd.configurations.SavedConfigurationsTest.EUROPE_3;
import static us.cyvinia.dpd.configurations.SavedConfigurationsTest.USA_2;
import static us.cyvinia.dpd.configurations.SavedConfigurationsTest.fromAsset;
import static us.cyvinia.dpd.configurations.SavedConfigurationsTest.iosFile;
import static us.cyvinia.dpd.configurations.SavedConfigurationsTest.restart;
import static us.cyvinia.dpd.configurations.SavedConfigurationsTest.summary;
import static us.cyvinia.dpd.configurations.SavedConfigurationsTest.windowsFile;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.PAlarm;
import us.cyvinia.dpd.utils.GsonUtils;
import us.cyvinia.dpd.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class FileFormatsTest {

    @Before
    @After
    public void clearSavedList() {
        Configuration.getConfigurations().clear();
    }

    @Test
    public void cacheKeepsEveryPartAcrossRestartsAndAnUnreadableCacheLoadsNothing() {
        // Changing the thresholds, turning off all four protections and editing output 2's formula
        // means a reload that dropped any of these would change the summary.
        Configuration edited = withProtectionsChanged(fromAsset(EUROPE_3));
        edited.getOutputs().get(1).setLogic(1);
        edited.getOutputs().get(1).setAssignments(6);
        edited.getOutputs().get(1).setOperators(2);
        edited.save();
        // Built by the constructor rather than read from an asset, so the cache must also carry a
        // configuration that no file ever described.
        Configuration fromWizard = new Configuration(2);
        fromWizard.save();

        restart();
        assertEquals(2, Configuration.getConfigurations().size());
        // Looked up by uuid, because the order of the reloaded list is not what this test checks.
        assertEquals(summary(edited), summary(Configuration.getConfigurations().findByUUID(edited.getUuid())));
        assertEquals(summary(fromWizard), summary(Configuration.getConfigurations().findByUUID(fromWizard.getUuid())));

        // Storing a string that is not a list under the cache key shows that an unreadable cache
        // leaves the list empty after restart.
        Preferences.set(Configuration.CONFIGURATIONS, "not a list");
        restart();
        assertTrue(Configuration.getConfigurations().isEmpty());
    }

    @Test
    public void androidFileRoundTripKeepsDisabledProtections() {
        Configuration source = withProtectionsChanged(fromAsset(EUROPE_3));

        Configuration imported = GsonUtils.getConfigurationFromImportedFile(GsonUtils.getFileFromConfiguration(source));

        assertEquals(summary(source), summary(imported));
    }

    @Test
    public void windowsFileTruncatesDecimalsAndScalesHysteresisOnlyAboveModel2() {
        // Alarm 3 of the USA model-2 default measures frequency (measure 2), and with model id 2
        // the Windows helper leaves its hysteresis unscaled.
        Configuration source = fromAsset(USA_2);
        NPAlarm frequency = source.getNpAlarms().get(2);
        assertEquals(2, frequency.getMeasure());
        JsonObject file = JsonParser.parseString(windowsFile(source)).getAsJsonObject();
        JsonObject alarm = file.getAsJsonArray("npAlarms").get(2).getAsJsonObject();
        // Adding 0.9 and 0.7 puts fractions on whole values, so a hysteresis h is written as h +
        // 0.9; the import has to cut it back to h for the summaries to match.
        alarm.addProperty("hysteresis", frequency.getHysteresis() + 0.9);
        alarm.addProperty("delayOn", frequency.getDelayOn() + 0.7);

        assertEquals(summary(source), summary(GsonUtils.getConfigurationFromImportedFile(file.toString())));
    }

    @Test
    public void iosFileDropsUnsetAlarmsKeepingPositionsAsIdsAndNumbersOutputsByPosition() {
        Configuration source = fromAsset(EUROPE_3);
        JsonObject file = JsonParser.parseString(iosFile(source)).getAsJsonObject();
        JsonArray alarms = file.getAsJsonArray("npAlarms");
        // A copy of alarm 1 with measure 0, which marks it unset, goes in at file position 1 and
        // pushes every later alarm down one place.
        JsonObject unset = alarms.get(0).deepCopy().getAsJsonObject();
        unset.getAsJsonObject("measure").addProperty("value", 0);
        JsonArray withUnset = new JsonArray();
        withUnset.add(alarms.get(0));
        withUnset.add(unset);
        for (int i = 1; i < alarms.size(); i++) withUnset.add(alarms.get(i));
        file.add("npAlarms", withUnset);
        // Output 1's id in the file becomes 7, yet the imported outputs must still equal the
        // source's, so outputs are numbered by position.
        file.getAsJsonArray("outputs").get(0).getAsJsonObject().getAsJsonObject("id").addProperty("value", 7);

        Configuration imported = GsonUtils.getConfigurationFromImportedFile(file.toString());

        assertEquals(source.getNpAlarms().size(), imported.getNpAlarms().size());
        // Ids follow file positions: the first alarm keeps 0, position 1 is dropped, and imported
        // alarm i came from position i + 1, so the ids run 0, 2, 3 and on.
        assertEquals(0, imported.getNpAlarms().get(0).getId());
        for (int i = 1; i < imported.getNpAlarms().size(); i++) {
            assertEquals(i + 1, imported.getNpAlarms().get(i).getId());
            assertEquals(source.getNpAlarms().get(i).getThreshold(), imported.getNpAlarms().get(i).getThreshold());
        }
        assertEquals(source.getOutputs().toString(), imported.getOutputs().toString());
    }

    /**
     * Changes the given configuration in place and returns it: thresholds 65 and 25, all four
     * protection flags set to 0, and line voltage 220.
     */
    private static Configuration withProtectionsChanged(Configuration configuration) {
        PAlarm protections = configuration.getpAlarm();
        protections.setPhaseLossThreshold(65);
        protections.setNeutralLossThreshold(25);
        protections.setPhaseLossEnable(0);
        protections.setNeutralLossEnable(0);
        protections.setPhaseSequenceEnable(0);
        protections.setMeasureOutOfRangeEnable(0);
        configuration.getNetwork().setLineVoltage(220);
        return configuration;
    }
}
