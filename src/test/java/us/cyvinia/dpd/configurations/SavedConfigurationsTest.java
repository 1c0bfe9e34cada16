package us.cyvinia.dpd.configurations;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import us.cyvinia.dpd.DPD;
import us.cyvinia.dpd.R;
import us.cyvinia.dpd.activities.ConfigurationDetailsActivity;
import us.cyvinia.dpd.activities.ConfigurationFormActivity;
import us.cyvinia.dpd.activities.ListConfigurationsActivity;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.Output;
import us.cyvinia.dpd.models.PAlarm;
import us.cyvinia.dpd.utils.GsonUtils;
import us.cyvinia.dpd.utils.Preferences;
import us.cyvinia.dpd.widgets.HorizontalInputFieldWidget;

@RunWith(RobolectricTestRunner.class)
public class SavedConfigurationsTest {

    /**
     * Default asset of model 3 for Europe; its project name is "Europe default" and its
     * description is "400/230 V 3ph+N 50 Hz", as the tests assert.
     */
    static final String EUROPE_3 = "conf_default_europe_model_id_3.json";
    static final String USA_2 = "conf_default_usa_model_id_2.json";

    @Rule
    public TemporaryFolder outsideAppData = new TemporaryFolder();

    // The saved list is static: Robolectric keeps it from one test to the next, while each test
    // gets fresh preferences.
    @Before
    @After
    public void clearSavedList() {
        Configuration.getConfigurations().clear();
    }

    // ---- jobs ----

    @Test
    public void savedConfigurationsAreListedByNameAfterRestart() {
        // Saved as Zeta first and Alpha second, so Alpha being row 0 after the restart shows the
        // list is sorted by name, not by save order.
        Configuration usa = saved("Zeta", USA_2);
        Configuration europe = saved("Alpha", EUROPE_3);
        restart();

        ListConfigurationsActivity list = openList(new Intent());
        assertEquals(View.GONE, list.findViewById(R.id.empty_view_container).getVisibility());
        assertEquals(2, rows(list).getChildCount());
        View first = row(list, 0);
        assertEquals("Alpha", text(first, R.id.title));
        // The description line comes from the asset's own description, not from the network
        // values.
        assertEquals("400/230 V 3ph+N 50 Hz", text(first, R.id.description));
        assertEquals(list.getString(R.string.configuration_model_id) + ": 3", text(first, R.id.model_id));
        // The Europe default has 5 alarms set up, so the counter reads configured alarms over the
        // model's number of NP alarms.
        assertEquals("5/" + europe.getNumNpAlarms(), text(first, R.id.np_alarms_count));
        assertEquals("Zeta", text(row(list, 1), R.id.title));
        assertEquals(list.getString(R.string.configuration_model_id) + ": 2", text(row(list, 1), R.id.model_id));
        assertEquals(usa.getNpAlarms().size() + "/" + usa.getNumNpAlarms(), text(row(list, 1), R.id.np_alarms_count));
    }

    @Test
    public void tappingAnItemOpensItsDetailsWithEditAndDelete() {
        saved("Alpha", EUROPE_3);
        ListConfigurationsActivity list = openList(new Intent());
        row(list, 0).performClick();
        // follow checks that the tap started the details screen and builds it from that intent, so
        // the configuration reaches it through the intent extras.
        ConfigurationDetailsActivity details = follow(list, ConfigurationDetailsActivity.class);

        assertEquals("Alpha", details.getTitle().toString());
        View screen = details.getWindow().getDecorView();
        assertEquals(details.getString(R.string.configuration_model_id) + ": 3", text(screen, R.id.model_id));
        assertEquals("400/230 V 3ph+N 50 Hz", text(screen, R.id.description));
        // The network line joins the 3-phase-plus-neutral label with the 230 V phase voltage.
        assertEquals(details.getString(R.string.configuration_network_line_type_3ph_plus_n) + " 230V", text(screen, R.id.network));
        // The Europe default's phase-loss threshold is 70, shown as a percentage on the bar.
        assertEquals(details.getString(R.string.p_alarm_phase_loss_threshold) + ": 70%", text(screen, R.id.phase_loss_threshold_bar));
        LinearLayout outputs = details.findViewById(R.id.outputs_container);
        assertEquals(2, outputs.getChildCount());
        assertFalse(details.getString(R.string.outputs_only_priority_alarm).equals(text(outputs.getChildAt(0), R.id.output_formula)));
        // The second output has no alarm assigned beyond the priority ones, so its formula reads
        // as the priority-only text, unlike the first.
        assertEquals(details.getString(R.string.outputs_only_priority_alarm), text(outputs.getChildAt(1), R.id.output_formula));

        // A bare MenuBuilder lets the test run the activity's menu callbacks itself and read which
        // actions are visible in view mode.
        Menu menu = new MenuBuilder(details);
        details.onCreateOptionsMenu(menu);
        details.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_edit).isVisible());
        assertTrue(menu.findItem(R.id.action_delete).isVisible());
        assertFalse(menu.findItem(R.id.action_save).isVisible());
        assertFalse(menu.findItem(R.id.action_done).isVisible());
    }

    @Test
    public void editingFromDetailsSavesUnderTheSameUuid() {
        Configuration alpha = saved("Alpha", EUROPE_3);
        ListConfigurationsActivity list = openList(new Intent());
        row(list, 0).performClick();
        ConfigurationDetailsActivity details = follow(list, ConfigurationDetailsActivity.class);
        shadowOf(details).clickMenuItem(R.id.action_edit);
        ConfigurationFormActivity form = follow(details, ConfigurationFormActivity.class);

        HorizontalInputFieldWidget description = form.findViewById(R.id.description);
        assertEquals("400/230 V 3ph+N 50 Hz", description.getText());
        description.getEditText().setText("Edited");
        // Each Next moves one page once the current step validates, so numOutputs + 3 clicks go
        // from page 0 to the last page; with 2 outputs, 5 clicks end on page 5.
        for (int page = 1; page < alpha.getNumOutputs() + 4; page++) {
            shadowOf(form).clickMenuItem(R.id.action_next);
            // Idling after every click lets the posted page change finish before the next click
            // checks the new page.
            idle();
        }
        assertEquals(alpha.getNumOutputs() + 3, ((ViewPager) form.findViewById(R.id.view_pager)).getCurrentItem());
        shadowOf(form).clickMenuItem(R.id.action_done);
        idle();

        // After the restart exactly one entry with the old uuid must remain, so Done replaced the
        // saved configuration instead of adding a copy.
        restart();
        assertEquals(1, Configuration.getConfigurations().size());
        assertEquals(alpha.getUuid(), Configuration.getConfigurations().get(0).getUuid());
        assertEquals("Edited", Configuration.getConfigurations().get(0).getInfo().getDescription());
    }

    @Test
    public void deletingFromTheItemOrTheDetailsMenuRemovesItFromListAndCache() {
        saved("Alpha", EUROPE_3);
        saved("Beta", USA_2);
        ListConfigurationsActivity list = openList(new Intent());

        // The row's delete button opens a confirmation; nothing is removed until confirm presses
        // its positive button.
        row(list, 0).findViewById(R.id.delete).performClick();
        confirm();
        assertEquals(1, rows(list).getChildCount());
        assertEquals("Beta", text(row(list, 0), R.id.title));

        row(list, 0).performClick();
        ConfigurationDetailsActivity details = follow(list, ConfigurationDetailsActivity.class);
        shadowOf(details).clickMenuItem(R.id.action_delete);
        confirm();
        // Deleting from the details menu also finishes the details screen.
        assertTrue(details.isFinishing());

        restart();
        assertTrue(Configuration.getConfigurations().isEmpty());
        // Both deletions reached the preference cache, so a fresh list after restart shows the
        // empty view.
        assertEquals(View.VISIBLE, openList(new Intent()).findViewById(R.id.empty_view_container).getVisibility());
    }

    @Test
    public void sharingWritesTheCgFileAndStartsTheChooserWithItsProviderUri() throws Exception {
        Configuration alpha = saved("Alpha", EUROPE_3);
        ListConfigurationsActivity list = openList(new Intent());
        row(list, 0).findViewById(R.id.share_button).performClick();

        // Sharing writes the configuration in the Android file format to dpd_configs/<project
        // name>.cg under the app's external files directory.
        File file = new File(list.getExternalFilesDir(null), "dpd_configs/Alpha.cg");
        assertEquals(GsonUtils.getFileFromConfiguration(alpha), new String(Files.readAllBytes(file.toPath()), UTF_8));
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps an ACTION_SEND whose stream is the provider's content URI for that
        // same path.
        assertEquals(Uri.parse("content://us.cyvinia.dpd.provider/dpd_configs/Alpha.cg"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A slash in the name stays in the file name.
        Configuration halves = saved("Line 1/2", EUROPE_3);
        list = openList(new Intent());
        row(list, 1).findViewById(R.id.share_button).performClick();
        file = new File(list.getExternalFilesDir(null), "dpd_configs/Line 1_2.cg");
        assertEquals(GsonUtils.getFileFromConfiguration(halves), new String(Files.readAllBytes(file.toPath()), UTF_8));
        send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://us.cyvinia.dpd.provider/dpd_configs/Line%201_2.cg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void importingAndroidWindowsAndIosFilesAsksAndThenSavesThem() throws Exception {
        Configuration source = fromAsset(EUROPE_3);
        Uri[] files = {
                fileUri("android.cg", GsonUtils.getFileFromConfiguration(source)),
                fileUri("windows.cg", windowsFile(source)),
                contentUri("ios.cg", iosFile(source))};

        for (int i = 0; i < files.length; i++) {
            ListConfigurationsActivity list = openList(new Intent(Intent.ACTION_VIEW, files[i]));
            // Opening the list with ACTION_VIEW on a file asks first, naming the imported project
            // in the dialog.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(String.format(list.getString(R.string.save_imported_config_message), "Europe default"),
                    shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // Confirming saves the import, so after file i the list holds i + 1 rows and entry i
            // matches the source in every part but the uuid.
            assertEquals(i + 1, rows(list).getChildCount());
            assertEquals("Europe default", text(row(list, i), R.id.title));
            assertEquals(summary(source), summary(Configuration.getConfigurations().get(i)));
        }

        // Letters beyond ASCII arrive whole.
        source.getInfo().setProjectName("Z\u00fcrich S\u00fcd");
        // This file is not confirmed; only the dialog text is checked, to show the UTF-8 bytes
        // were read back as the same letters.
        ListConfigurationsActivity list = openList(new Intent(Intent.ACTION_VIEW,
                contentUri("zurich.cg", GsonUtils.getFileFromConfiguration(source))));
        assertEquals(String.format(list.getString(R.string.save_imported_config_message), "Z\u00fcrich S\u00fcd"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void importingPlainTextOrAnEmptyFileShowsTheCorruptedToastAndSavesNothing() throws Exception {
        // Two unreadable inputs: prose that is not JSON, and a file with no bytes at all.
        for (Uri file : new Uri[]{fileUri("notes.cg", "These are not the settings you are looking for."), fileUri("empty.cg", "")}) {
            // Resetting the toasts each round keeps the first file's toast from answering for the
            // second.
            ShadowToast.reset();
            openList(new Intent(Intent.ACTION_VIEW, file));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dpd_errors_corrupted_configuration), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        assertTrue(Configuration.getConfigurations().isEmpty());
        // The cache key was never written, so nothing was saved even as an empty list.
        assertNull(Preferences.get(Configuration.CONFIGURATIONS));
    }

    // ---- helpers ----

    static Configuration fromAsset(String asset) {
        // Parses a JSON asset shipped with the app into a configuration.
        return GsonUtils.getConfigurationFromAssetFile(RuntimeEnvironment.getApplication(), asset);
    }

    /**
     * The project name is set before saving because the list shows it as the title and sorts by
     * it.
     */
    private static Configuration saved(String name, String asset) {
        Configuration configuration = fromAsset(asset);
        configuration.getInfo().setProjectName(name);
        configuration.save();
        return configuration;
    }

    /** A new process: the in-memory list starts empty and is read back from the preferences. */
    static void restart() {
        // Clearing first means the list afterwards holds only what DPD.initialize reads back.
        Configuration.getConfigurations().clear();
        DPD.initialize();
    }

    /** Everything a configuration carries but its uuid. */
    static String summary(Configuration c) {
        // Built from each part's toString, so two configurations compare equal only as far as
        // those toString methods print their fields.
        return c.getModelId() + " " + c.getInfo() + " " + c.getNetwork() + " " + c.getNpAlarms() + " " + c.getpAlarm() + " " + c.getOutputs();
    }

    /** A Windows file keeps the Android keys but writes delays and hysteresis as decimals, frequency hysteresis in Hz. */
    static String windowsFile(Configuration c) {
        JsonObject file = JsonParser.parseString(GsonUtils.getFileFromConfiguration(c)).getAsJsonObject();
        for (JsonElement alarm : file.getAsJsonArray("npAlarms")) {
            JsonObject a = alarm.getAsJsonObject();
            // Frequency hysteresis (measure 2) on models above 2 is divided by 10, so a stored 5
            // is written as 0.5 Hz; all other hysteresis stays as it was.
            double hysteresis = a.get("hysteresis").getAsInt();
            a.addProperty("hysteresis", a.get("measure").getAsInt() == 2 && c.getModelId() > 2 ? hysteresis / 10 : hysteresis);
            // Rewriting the delays as doubles makes Gson print them with a decimal point, e.g. 20
            // becomes 20.0.
            a.addProperty("delayOn", a.get("delayOn").getAsDouble());
            a.addProperty("delayOff", a.get("delayOff").getAsDouble());
        }
        return file.toString();
    }

    /** An iOS file wraps every number in a field object {"value": ...} and names the description "desc". */
    static String iosFile(Configuration c) {
        JsonObject file = new JsonObject();
        file.addProperty("name", c.getInfo().getProjectName());
        file.addProperty("desc", c.getInfo().getDescription());
        // The sourceApp marker is how the file identifies itself as an iOS export.
        file.addProperty("sourceApp", "ios");
        file.addProperty("modelId", c.getModelId());
        file.add("network", fields("lineType", c.getNetwork().getLineType(), "lineVoltage", c.getNetwork().getLineVoltage(),
                "globalDelay", c.getNetwork().getGlobalDelay()));
        JsonArray alarms = new JsonArray();
        for (int i = 0; i < c.getNpAlarms().size(); i++) {
            NPAlarm a = c.getNpAlarms().get(i);
            // Dividing by 10.0 rather than 10 keeps the fraction, e.g. 5 becomes 0.5 instead of 0.
            alarms.add(fields("id", a.getId(), "measure", a.getMeasure(), "logic", a.getLogic(), "threshold", a.getThreshold(),
                    "hysteresis", a.getMeasure() == 2 && c.getModelId() > 2 ? a.getHysteresis() / 10.0 : a.getHysteresis(),
                    "delayOn", a.getDelayOn(), "delayOff", a.getDelayOff()));
        }
        file.add("npAlarms", alarms);
        PAlarm p = c.getpAlarm();
        file.add("pAlarm", fields("neutralLossThreshold", p.getNeutralLossThreshold(), "phaseLossThreshold", p.getPhaseLossThreshold(),
                "phaseSequenceEnable", p.getPhaseSequenceEnable(), "measureOutOfRangeEnable", p.getMeasureOutOfRangeEnable(),
                "phaseLossEnable", p.getPhaseLossEnable(), "neutralLossEnable", p.getNeutralLossEnable()));
        JsonArray outputs = new JsonArray();
        for (int i = 0; i < c.getOutputs().size(); i++) {
            Output o = c.getOutputs().get(i);
            outputs.add(fields("id", o.getId(), "assignments", o.getAssignments(), "operators", o.getOperators(), "logic", o.getLogic()));
        }
        file.add("outputs", outputs);
        return file.toString();
    }

    /**
     * Takes alternating names and values, so fields("id", 3) gives {"id":{"value":3}}; an odd
     * count, a non-String name or a non-Number value throws.
     */
    private static JsonObject fields(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            JsonObject field = new JsonObject();
            field.addProperty("value", (Number) namesAndValues[i + 1]);
            object.add((String) namesAndValues[i], field);
        }
        return object;
    }

    private Uri fileUri(String name, String content) throws Exception {
        // The content is written as UTF-8 bytes so the import has to decode UTF-8 to read it back.
        File file = outsideAppData.newFile(name);
        Files.write(file.toPath(), content.getBytes(UTF_8));
        return Uri.fromFile(file);
    }

    private static Uri contentUri(String name, String content) {
        // The shadow resolver answers reads of this URI with the registered stream; a
        // ByteArrayInputStream can be read through only once.
        Uri uri = Uri.parse("content://com.example.files/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(content.getBytes(UTF_8)));
        return uri;
    }

    private static ListConfigurationsActivity openList(Intent intent) {
        // setup runs the whole create-start-resume sequence, and the idle that follows lets posted
        // work such as the import dialog or toast appear.
        ListConfigurationsActivity list = Robolectric.buildActivity(ListConfigurationsActivity.class, intent).setup().get();
        idle();
        return list;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> to) {
        // Fails if the last action started a different screen or none at all, which would throw on
        // the null intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(to, next).setup().get();
        idle();
        return activity;
    }

    private static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static RecyclerView rows(Activity list) {
        // A RecyclerView creates its rows only on layout, so it is measured and laid out at 1080
        // by 1920 before children are counted.
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    private static View row(Activity list, int position) {
        // Child index equals list position only because nothing has been scrolled and all rows fit
        // on the screen.
        return rows(list).getChildAt(position);
    }

    private static String text(View parent, int id) {
        // Throws if the view has no child with that id or it is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so clicks and dialogs finish before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
