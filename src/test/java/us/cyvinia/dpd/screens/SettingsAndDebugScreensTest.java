/*
 * Robolectric tests for the settings, NFC debug, payload debug and place-phone screens.
 * Robolectric records started activities instead of launching them, so each test rebuilds the next
 * screen from the recorded intent and idles the main looper before reading views. The NFC tests
 * feed the screens intents that carry a mock tag built by ndefTag. The payload test compares the
 * table and byte grid with hand-worked offsets, then round-trips the payload. The remaining
 * helpers read text, search a view tree and unwrap exception causes.
 */
package us.cyvinia.dpd.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.activities.DiscoverRelayActivity;
import us.cyvinia.dpd.activities.ListConfigurationsActivity;
import us.cyvinia.dpd.activities.NFCInputOutputActivity;
import us.cyvinia.dpd.activities.PlacePhoneCloseToRelayActivity;
import us.cyvinia.dpd.activities.SettingsActivity;
import us.cyvinia.dpd.activities.TestingBuildingPayloadActivity;
import us.cyvinia.dpd.activities.TestingPayloadSerializerActivity;
import us.cyvinia.dpd.gavazzi.SupportedModel;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.utils.GsonUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndDebugScreensTest {

    /**
     * The one Application that the package manager shadow, the NFC adapter shadow and the explicit
     * intents all share.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsFromListMenuShowsVersionLicencesAndLinks() {
        // setup() runs the activity through create, start and resume, so its options menu exists
        // before a menu item is clicked.
        ListConfigurationsActivity list = Robolectric.buildActivity(ListConfigurationsActivity.class).setup().get();
        // Clicking the credits item only records an intent for SettingsActivity; the next lines
        // check that intent and then build the screen from it.
        shadowOf(list).clickMenuItem(R.id.action_credits);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        // Idling lets the pending fragment transaction commit; without it, findFragmentById on
        // android.R.id.content could return null.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("2.8.3", fragment.findPreference("app_version_number").getTitle().toString());

        // Rows in the order of preference_settings: libraries, privacy policy, terms, version.
        ListView rows = fragment.getView().findViewById(android.R.id.list);
        // The view argument is null and position and id are both 0, which selects the first row of
        // the list.
        rows.performItemClick(null, 0, 0);
        // The dialog is shown through the main looper, so it is idled before ShadowDialog is asked
        // for the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences.isShowing());
        // The decor view is the root searched both for the appcompat alert title and for the first
        // WebView in the tree.
        View dialogRoot = licences.getWindow().getDecorView();
        assertEquals(settings.getString(R.string.preferences_open_source_libraries),
                text(dialogRoot, androidx.appcompat.R.id.alertTitle));
        // The notices come from raw/open_source_libraries.
        assertTrue(shadowOf((WebView) findFirst(dialogRoot, WebView.class)).getLastLoadDataWithBaseURL().data.contains("Joda-Time"));

        // Rows 1 and 2 do not open dialogs; each starts an ACTION_VIEW intent, which assertView
        // checks by action and data string.
        rows.performItemClick(null, 1, 1);
        assertView(shadowOf(settings).getNextStartedActivity(), "http://www.vendor.example/UCSM/PRIVACY/DPD_Manager_Privacy_Policy.html");
        rows.performItemClick(null, 2, 2);
        assertView(shadowOf(settings).getNextStartedActivity(), "http://www.vendor.example/UCSM/PRIVACY/DPD_Manager_Terms_and_Conditions.html");
    }

    @Test
    public void nfcScreenShowsFirstNdefRecordPayloadAndToastsWithoutMessageOrNfc() {
        // With FEATURE_NFC reported, getDefaultAdapter returns an adapter whose shadow can be
        // switched off, so the screen sees NFC present but disabled.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        // Only create() runs; the toast and isFinishing show that the screen gives up during
        // creation when NFC is disabled.
        ActivityController<NFCInputOutputActivity> off = Robolectric.buildActivity(NFCInputOutputActivity.class).create();
        assertEquals("NFC Disabled!", ShadowToast.getTextOfLatestToast());
        assertTrue(off.get().isFinishing());

        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // Two records are sent, but the asserts expect only the first payload's bytes, and 0x55
        // from the second never appears.
        NdefMessage message = new NdefMessage(
                NdefRecord.createExternal("dpd", "externaltype", new byte[]{0x0A, (byte) 0xFF, 0x01, 0x02, 0x03}),
                NdefRecord.createExternal("dpd", "externaltype", new byte[]{0x55}));
        // The activity is fully set up first; newIntent then delivers the discovered tag as a
        // second intent to the running screen.
        ActivityController<NFCInputOutputActivity> nfc = Robolectric.buildActivity(NFCInputOutputActivity.class).setup();
        nfc.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, ndefTag(message))
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message}));
        shadowOf(Looper.getMainLooper()).idle();
        // Each table row holds several page cells: the first row's child 0 is page 0 and child 1
        // is page 1.
        TableLayout pages = nfc.get().findViewById(R.id.table_layout);
        ViewGroup firstRow = (ViewGroup) pages.getChildAt(0);
        assertEquals("0", text(firstRow.getChildAt(0), R.id.page_num));
        // Page 0 holds payload bytes 0 to 3, each shown as index, 8-bit binary and unsigned
        // decimal, so 0xFF reads 11111111 (255), not -1.
        assertEquals("0: 00001010 (10)\n1: 11111111 (255)\n2: 00000001 (1)\n3: 00000010 (2)\n",
                text(firstRow.getChildAt(0), R.id.page_content));
        // The fifth payload byte, 3, starts page 1 and the page's other three bytes are padded
        // with zeros.
        assertEquals("0: 00000011 (3)\n1: 00000000 (0)\n2: 00000000 (0)\n3: 00000000 (0)\n",
                text(firstRow.getChildAt(1), R.id.page_content));

        // DiscoverRelayActivity is the same screen: a tag with no NDEF message only toasts.
        ActivityController<DiscoverRelayActivity> discover = Robolectric.buildActivity(DiscoverRelayActivity.class).setup();
        // ndefTag(null) gives a tag with no message, and no EXTRA_NDEF_MESSAGES array is sent.
        discover.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ndefTag(null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No NDEF Messages Found", ShadowToast.getTextOfLatestToast());
        // With no message, nothing is put in the frame container.
        assertNull(discover.get().getSupportFragmentManager().findFragmentById(R.id.frame));
    }

    @Test
    public void payloadSerializerListsSectionsAndRoundTripsThePayload() {
        // Model 2 configuration built by hand: the alarms have ids 0 and 4, and output index 1
        // gets assignments 0x11, which shows as 17 under "Output 2".
        Configuration configuration = new Configuration(2);
        configuration.getNetwork().setLineVoltage(127);
        configuration.getNpAlarms().add(new NPAlarm(0, 1, 0, 140, 5, 3, 4, false));
        configuration.getNpAlarms().add(new NPAlarm(4, 2, 1, 4800, 2, 10, 20, true));
        configuration.getpAlarm().setPhaseLossThreshold(65);
        configuration.getOutputs().get(1).setAssignments(0x11);
        TestingPayloadSerializerActivity activity = Robolectric.buildActivity(TestingPayloadSerializerActivity.class,
                new Intent(app, TestingPayloadSerializerActivity.class).putExtra(Configuration.CONFIGURATION, configuration)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TableLayout table = activity.findViewById(R.id.table_layout);
        // Each table row is flattened to name|value|size twice over; section header rows fill only
        // name1, which gives the "Title|||||" lines.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            rows.append(text(row, R.id.name1)).append('|').append(text(row, R.id.value1)).append('|').append(text(row, R.id.size1))
                    .append('|').append(text(row, R.id.name2)).append('|').append(text(row, R.id.value2)).append('|')
                    .append(text(row, R.id.size2)).append('\n');
        }
        // Alarms are headed by list position (1 and 2), not by their ids 0 and 4; Neutral loss 20
        // is never set above, so it is the configuration's own value.
        assertEquals("Grid Type|||||\nLine type|1|1|Line voltage|127|2\n"
                + "Non Priority Alarm 1|||||\nMeasure|1|1|Logic|0|1\nThreshold|140|2|Hysteresis|5|2\nDelay on|3|2|Delay off|4|2\n"
                + "Non Priority Alarm 2|||||\nMeasure|2|1|Logic|1|1\nThreshold|4800|2|Hysteresis|2|2\nDelay on|10|2|Delay off|20|2\n"
                + "Priority Alarm|||||\nPhase loss|65|1|Neutral loss|20|1\n"
                + "Output 1|||||\nAssignments|0|2|Operators|0|2\nLogic|0|1|||\n"
                + "Output 2|||||\nAssignments|17|2|Operators|0|2\nLogic|0|1|||\n", rows.toString());

        // Page p starts at byte p * 4: line voltage on page 4 at offsets 2-3, alarm 4 on page
        // 8 + 4 * 3 = 20, output 1 on page 44 + 2 = 46.
        GridView grid = activity.findViewById(R.id.grid_view);
        // The grid has exactly one cell per payload byte.
        assertEquals(SupportedModel.PAYLOAD_SIZE, grid.getAdapter().getCount());
        // Bytes 18 and 19 are 16 + 2 and 16 + 3; alarm 4 starts at byte 80 with measure 2, and its
        // 2-byte threshold at 82 and 83 splits 4800 = 0x12C0 into 18 and 192; byte 185 = 46 * 4 +
        // 1 is the low byte of assignments 17.
        assertEquals("00000000 (0)|01111111 (127)|00000010 (2)|00010010 (18)|11000000 (192)|00010001 (17)",
                text(grid.getAdapter().getView(18, null, grid), R.id.value) + "|" + text(grid.getAdapter().getView(19, null, grid), R.id.value)
                        + "|" + text(grid.getAdapter().getView(80, null, grid), R.id.value) + "|" + text(grid.getAdapter().getView(82, null, grid), R.id.value)
                        + "|" + text(grid.getAdapter().getView(83, null, grid), R.id.value) + "|" + text(grid.getAdapter().getView(185, null, grid), R.id.value));

        // Round trip through toPayload and the model's own deSerialize, compared section by
        // section through toString.
        Configuration back = configuration.getSupportedModel().deSerialize(configuration.toPayload());
        assertEquals(configuration.getNetwork().toString(), back.getNetwork().toString());
        assertEquals(configuration.getNpAlarms().toString(), back.getNpAlarms().toString());
        assertEquals(configuration.getpAlarm().toString(), back.getpAlarm().toString());
        assertEquals(configuration.getOutputs().toString(), back.getOutputs().toString());

        // Without the CONFIGURATION extra there are no extras, and onCreate throws.
        assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(TestingPayloadSerializerActivity.class).setup());
    }

    @Test
    public void buildingPayloadAndPlacePhoneScreensOpenAndPlacePhoneNeedsItsExtras() {
        // The building-payload screen needs no extras and stays open after setup.
        assertFalse(Robolectric.buildActivity(TestingBuildingPayloadActivity.class).setup().get().isFinishing());

        // In LOAD_FROM_RELAY mode, all four action buttons start hidden.
        PlacePhoneCloseToRelayActivity load = Robolectric.buildActivity(PlacePhoneCloseToRelayActivity.class,
                placePhoneIntent().putExtra(PlacePhoneCloseToRelayActivity.MODE, PlacePhoneCloseToRelayActivity.LOAD_FROM_RELAY)).setup().get();
        for (int id : new int[]{R.id.change_relay_btn, R.id.load_configuration_btn, R.id.write_configuration_btn, R.id.write_configuration_another_time_btn}) {
            assertEquals(View.GONE, load.findViewById(id).getVisibility());
        }
        // A stored default model 3 configuration is the payload for WRITE_TO_RELAY mode.
        Configuration configuration = GsonUtils.getConfigurationFromAssetFile(app, "conf_default_usa_model_id_3.json");
        assertFalse(Robolectric.buildActivity(PlacePhoneCloseToRelayActivity.class, placePhoneIntent()
                .putExtra(PlacePhoneCloseToRelayActivity.MODE, PlacePhoneCloseToRelayActivity.WRITE_TO_RELAY)
                .putExtra(Configuration.CONFIGURATION, configuration)).setup().get().isFinishing());

        // The exception can arrive wrapped by the activity controller, so rootMessage digs to the
        // innermost cause to compare the screen's own message.
        RuntimeException noMode = assertThrows(RuntimeException.class,
                () -> Robolectric.buildActivity(PlacePhoneCloseToRelayActivity.class, placePhoneIntent()).setup());
        assertEquals("You must pass a mode into the intent of this activity", rootMessage(noMode));
        RuntimeException noConfiguration = assertThrows(RuntimeException.class,
                () -> Robolectric.buildActivity(PlacePhoneCloseToRelayActivity.class, placePhoneIntent()
                        .putExtra(PlacePhoneCloseToRelayActivity.MODE, PlacePhoneCloseToRelayActivity.WRITE_TO_RELAY)).setup());
        assertEquals("You must pass a configuration to be written setting mode == WRITE_TO_RELAY!", rootMessage(noConfiguration));
    }

    /**
     * An explicit intent for the place-phone screen, to which each case adds its own extras.
     */
    private Intent placePhoneIntent() {
        return new Intent(app, PlacePhoneCloseToRelayActivity.class);
    }

    /**
     * A tag listing the Ndef technology, holding message (or none), as a phone hands it over.
     */
    private static Tag ndefTag(NdefMessage message) {
        // Ndef reads the message, the maximum length, the card state and the tag type from this
        // bundle of tech extras.
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 868);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // A 7-byte id and a single NDEF technology whose extras come from the bundle at the same
        // index.
        return Tag.createMockTag(new byte[]{0x04, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06},
                new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 1);
    }

    private static void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /**
     * Casts to TextView, so an id that names another kind of view fails with ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Follows getCause to the innermost throwable and returns its message, which may be null.
     */
    private static String rootMessage(Throwable t) {
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t.getMessage();
    }

    /**
     * Depth-first, pre-order search; the root itself matches first, and null means no view in the
     * tree is of that type.
     */
    private static View findFirst(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
