/*
 * Drives the app's relay screens under Robolectric the way a user would, by clicking views,
 * picking action-bar menu items, pressing dialog buttons and handing a Relay's tag intent to the
 * activity in front. Each job is checked twice: by the text the dialogs show, and by reading the
 * relay's pages back through NFCIOManager or Relay.read and comparing them with expected(modelId).
 * Every helper that acts idles the main looper afterwards, so posted work and new dialogs exist
 * before the next assertion. Jobs that check the relay first need two taps with a dialog button
 * pressed between them, and the tests keep that order.
 */
package us.cyvinia.dpd.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.TagLostException;
import android.nfc.tech.MifareUltralight;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.IOException;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.activities.ConfigurationDetailsActivity;
import us.cyvinia.dpd.activities.ListConfigurationsActivity;
import us.cyvinia.dpd.gavazzi.FieldBlock;
import us.cyvinia.dpd.gavazzi.Parameters;
import us.cyvinia.dpd.gavazzi.SupportedModel;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.NfcCmd;
import us.cyvinia.dpd.services.NFCIOManager;
import us.cyvinia.dpd.utils.GsonUtils;
import us.cyvinia.dpd.utils.Preferences;

/**
 * The relay jobs run as a user does: screens, menu, dialog buttons and taps of a stand-in relay,
 * then the relay's pages read back through the app's own models.
 */
@RunWith(RobolectricTestRunner.class)
public class RelayJobsTest {

    /**
     * Preference key of the serial-number popup. When it is true, the first tap only shows a
     * dialog with the model id and serial, and the job runs on a later tap after a dialog button
     * is pressed.
     */
    private static final String POPUP = "action_showSerialNumberPopup";

    /**
     * Used to resolve the string resources whose text the helpers look for on screen.
     */
    private Application app;

    /**
     * Each test starts with NFC hardware, the system feature and the adapter all on.
     * nfcOffShowsTheNfcDisabledAlert switches the adapter off again itself.
     */
    @Before
    public void nfcOn() {
        app = RuntimeEnvironment.getApplication();
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    @Test
    public void readConfigurationShowsRelayThenLoadsAndSaves() {
        Preferences.set(POPUP, true);
        Relay relay = relayWithConfiguration(3, "SN000042");
        // setup() takes the list screen through create, start and resume, so it is in front when
        // tag intents arrive.
        ActivityController<ListConfigurationsActivity> list = Robolectric.buildActivity(ListConfigurationsActivity.class).setup();

        click(list.get().findViewById(R.id.read_configuration_btn));
        // This first tap shows the popup, filled from the relay's header: model id 3 and serial
        // SN000042.
        tap(list, relay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shown(dialog, app.getString(R.string.configuration_model_id) + ": 3"));
        assertTrue(shown(dialog, "SN000042"));
        // Pressing Load only arms the read. The second tap performs it and starts the details
        // screen.
        clickText(dialog, R.string.actions_load);
        tap(list, relay);

        Intent details = startedDetails(list.get());
        ConfigurationDetailsActivity activity = Robolectric.buildActivity(ConfigurationDetailsActivity.class, details).setup().get();
        assertTrue(shown(activity.getWindow().getDecorView(), app.getString(R.string.serial_number) + ": SN000042"));
        assertTrue(shown(activity.getWindow().getDecorView(), app.getString(R.string.configuration_model_id) + ": 3"));
        Menu menu = optionsMenu(activity);
        assertTrue(menu.findItem(R.id.action_save).isVisible());
        // The save item must be visible, and choosing it stores the configuration the details
        // screen received.
        menu.performIdentifierAction(R.id.action_save, 0);

        // The stored copy is found by the UUID of the configuration carried in the intent, so
        // saving has to keep that UUID.
        Configuration saved = Configuration.getConfigurations().findByUUID(
                ((Configuration) details.getParcelableExtra(Configuration.CONFIGURATION)).getUuid());
        assertNotNull(saved);
        // Passes only when the relay's stored values, decoded through the app's models, match
        // expected(3).
        assertSame(expected(3), saved);
    }

    @Test
    public void applyWritesTheConfigurationToTheCheckedRelay() throws Exception {
        Preferences.set(POPUP, true);
        // The test writes nothing to this relay, so readBack can match expected(3) only if the
        // apply job wrote it.
        Relay relay = new Relay(3, "SN000044");
        // Opens the details screen through the app's own intent, with the configuration to apply.
        ActivityController<ConfigurationDetailsActivity> details = details(expected(3));

        clickText(details.get().findViewById(R.id.apply_configuration_btn), R.string.actions_apply);
        tap(details, relay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shown(dialog, app.getString(R.string.configuration_model_id) + ": 3"));
        assertTrue(shown(dialog, "SN000044"));
        clickText(dialog, R.string.actions_apply);
        tap(details, relay);

        // The popup dialog itself shows the success text, since shown() also requires that dialog
        // to be still showing.
        assertTrue(shown(dialog, app.getString(R.string.configuration_applied_success)));
        assertSame(expected(3), readBack(relay));
    }

    @Test
    public void applyFailsWhenTheRelayIsLostBeforeTheConfirm() {
        Preferences.set(POPUP, true);
        // The relay is moved away once the configuration is written, at the read of the locking
        // block that comes before the confirm.
        Relay relay = new Relay(3, "SN000055") {
            @Override
            public byte[] readPages(int page) throws IOException {
                if (page == FieldBlock.getLastReadablePage()) throw new TagLostException();
                return super.readPages(page);
            }
        };
        // The lost-tag read comes only after the configuration pages are written.
        ActivityController<ConfigurationDetailsActivity> details = details(expected(3));

        clickText(details.get().findViewById(R.id.apply_configuration_btn), R.string.actions_apply);
        tap(details, relay);
        clickText(ShadowDialog.getLatestDialog(), R.string.actions_apply);
        tap(details, relay);

        // The lost tag ends the job with the generic failure alert.
        assertAlert(R.string.dpd_errors_operation_failed, R.string.dpd_errors_operation_failed_explanation);
        // The locking block's command item still reads 0, so no confirm was written after the
        // failed read.
        assertEquals(0, relay.read(Parameters.getParameters().getLocking(), 0, "command"));
    }

    @Test
    public void applyRefusesAnotherModelOrRelayAndUnlocksALockedOne() throws Exception {
        Preferences.set(POPUP, true);
        Relay otherModel = new Relay(3, "SN000054");
        Relay checked = new Relay(2, "SN000045");
        Relay other = new Relay(2, "SN000046");
        Relay locked = new Relay(2, "SN000047");
        // Locked with password 1234 before any screen is opened.
        lock(locked, 1234);
        // The configuration is for model 2, so the model-3 relay below is refused.
        ActivityController<ConfigurationDetailsActivity> details = details(expected(2));

        clickText(details.get().findViewById(R.id.apply_configuration_btn), R.string.actions_apply);
        // A model mismatch raises its alert on the first tap, before any popup.
        tap(details, otherModel);
        assertAlert(R.string.dpd_errors_wrong_model_id, R.string.dpd_errors_wrong_model_id_explanation);
        clickText(ShadowDialog.getLatestDialog(), android.R.string.ok);
        // After OK, a further tap writes nothing: lineVoltage of network item 0 is still 0.
        tap(details, otherModel);
        assertEquals(0, otherModel.read(SupportedModel.findByModelId(3).getNetwork(), 0, "lineVoltage"));

        clickText(details.get().findViewById(R.id.apply_configuration_btn), R.string.actions_apply);
        // The popup remembers SN000045, and the confirming tap below comes from SN000046 of the
        // same model.
        tap(details, checked);
        clickText(ShadowDialog.getLatestDialog(), R.string.actions_apply);
        tap(details, other);
        assertAlert(R.string.dpd_errors_wrong_relay, R.string.dpd_errors_wrong_relay_explanation);
        // The wrong relay is refused without being written to.
        assertEquals(0, other.read(SupportedModel.findByModelId(2).getNetwork(), 0, "lineVoltage"));
        clickText(ShadowDialog.getLatestDialog(), android.R.string.ok);

        clickText(details.get().findViewById(R.id.apply_configuration_btn), R.string.actions_apply);
        tap(details, locked);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On a locked relay, Apply leads to the password field of the same dialog. The right
        // password and the control button let the next tap unlock the relay and write it.
        clickText(dialog, R.string.actions_apply);
        ((EditText) dialog.findViewById(R.id.pass)).setText("1234");
        clickText(dialog, R.string.actions_control_password);
        tap(details, locked);

        // The relay ends unlocked and holds the configuration.
        assertEquals(Parameters.Header.IsLocked.UNLOCKED, locked.read(Parameters.getParameters().getHeader(), 0, "isLocked"));
        assertTrue(shown(dialog, app.getString(R.string.configuration_applied_success)));
        assertSame(expected(2), readBack(locked));
    }

    @Test
    public void restoreDefaultWritesTheRegionDefaultOfTheRelayModel() throws Exception {
        // No popup preference is set in this test, and a single tap runs the job.
        Relay relay = new Relay(3, "SN000048");
        ActivityController<ListConfigurationsActivity> list = Robolectric.buildActivity(ListConfigurationsActivity.class).setup();

        menu(list, R.id.action_default_europe);
        tap(list, relay);

        assertTrue(shown(ShadowDialog.getLatestDialog(), app.getString(R.string.configuration_applied_success)));
        // The expected values come from the asset named after the region item chosen and the
        // relay's model id 3.
        assertSame(GsonUtils.getConfigurationFromAssetFile(app, "conf_default_europe_model_id_3.json"), readBack(relay));
    }

    @Test
    public void lockThenUnlockWithThePassword() {
        Relay relay = new Relay(2, "SN000049");
        ActivityController<ListConfigurationsActivity> list = Robolectric.buildActivity(ListConfigurationsActivity.class).setup();

        // askPassword picks the menu item, taps once, fills in the password and presses the
        // button. The following tap performs the lock.
        askPassword(list, R.id.action_lock, relay, "2468", R.string.actions_lock_password);
        tap(list, relay);
        assertEquals(Parameters.Header.IsLocked.LOCKED, relay.read(Parameters.getParameters().getHeader(), 0, "isLocked"));
        assertTrue(shown(ShadowDialog.getLatestDialog(), app.getString(R.string.lock_applied_success)));
        clickText(ShadowDialog.getLatestDialog(), R.string.done);

        // The same password that locked the relay unlocks it.
        askPassword(list, R.id.action_unlock, relay, "2468", R.string.actions_control_password);
        tap(list, relay);
        assertEquals(Parameters.Header.IsLocked.UNLOCKED, relay.read(Parameters.getParameters().getHeader(), 0, "isLocked"));
        assertTrue(shown(ShadowDialog.getLatestDialog(), app.getString(R.string.lock_applied_success)));
    }

    @Test
    public void lockErrorsShowTheirAlerts() {
        Relay locked = new Relay(2, "SN000050");
        lock(locked, 1234);
        Relay unlocked = new Relay(3, "SN000051");
        ActivityController<ListConfigurationsActivity> list = Robolectric.buildActivity(ListConfigurationsActivity.class).setup();

        // 4321 is not the 1234 the relay was locked with, so the lock state must not change.
        askPassword(list, R.id.action_unlock, locked, "4321", R.string.actions_control_password);
        tap(list, locked);
        assertAlert(R.string.dpd_errors_wrong_lock_code, R.string.dpd_errors_wrong_lock_code_explanation);
        assertEquals(Parameters.Header.IsLocked.LOCKED, locked.read(Parameters.getParameters().getHeader(), 0, "isLocked"));
        clickText(ShadowDialog.getLatestDialog(), android.R.string.ok);

        // A second lock on a locked relay fails whatever the password.
        askPassword(list, R.id.action_lock, locked, "1111", R.string.actions_lock_password);
        tap(list, locked);
        assertAlert(R.string.dpd_errors_lock_failed, R.string.dpd_errors_already_locked_explanation);
        clickText(ShadowDialog.getLatestDialog(), android.R.string.ok);

        // Unlocking a relay that was never locked fails with its own explanation.
        askPassword(list, R.id.action_unlock, unlocked, "1234", R.string.actions_control_password);
        tap(list, unlocked);
        assertAlert(R.string.dpd_errors_unlock_failed, R.string.dpd_errors_already_unlocked_explanation);
    }

    @Test
    public void serialNumberPopupItemTogglesAndIsKeptAcrossRestarts() {
        Relay relay = relayWithConfiguration(2, "SN000052");
        ActivityController<ListConfigurationsActivity> list = Robolectric.buildActivity(ListConfigurationsActivity.class).setup();
        // The toggle is shown as the checkable item's state, read from the same MenuItem object
        // after the menu action.
        MenuItem item = optionsMenu(list.get()).findItem(R.id.action_showSerialNumberPopup);
        assertFalse(item.isChecked());
        menu(list, R.id.action_showSerialNumberPopup);
        assertTrue(item.isChecked());

        // A new activity instance has to rebuild the checked state from what was stored, not from
        // memory.
        list = restart(list);
        item = optionsMenu(list.get()).findItem(R.id.action_showSerialNumberPopup);
        assertTrue(item.isChecked());
        click(list.get().findViewById(R.id.read_configuration_btn));
        tap(list, relay);
        // With the popup on, a tap shows the serial and starts nothing.
        assertNull(startedDetails(list.get()));
        assertTrue(shown(ShadowDialog.getLatestDialog(), "SN000052"));
        // Back dismisses the popup without arming a read.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu(list, R.id.action_showSerialNumberPopup);
        assertFalse(item.isChecked());

        list = restart(list);
        item = optionsMenu(list.get()).findItem(R.id.action_showSerialNumberPopup);
        assertFalse(item.isChecked());
        // With the popup off the first tap reads the configuration.
        click(list.get().findViewById(R.id.read_configuration_btn));
        tap(list, relay);
        Intent details = startedDetails(list.get());
        // With the popup off, the details intent carries both the decoded configuration and the
        // serial as the "serialNumber" extra.
        assertSame(expected(2), details.getParcelableExtra(Configuration.CONFIGURATION));
        assertEquals("SN000052", details.getStringExtra("serialNumber"));
    }

    @Test
    public void modelOneIsUnsupported() {
        Preferences.set(POPUP, true);
        // Model id 1 is refused with the unsupported-model alert on the first tap.
        Relay relay = new Relay(1, "SN000053");
        ActivityController<ListConfigurationsActivity> list = Robolectric.buildActivity(ListConfigurationsActivity.class).setup();

        click(list.get().findViewById(R.id.read_configuration_btn));
        tap(list, relay);

        assertAlert(R.string.supported_models_unsupported_model, R.string.supported_models_unsupported_model_explaination);
    }

    @Test
    public void nfcOffShowsTheNfcDisabledAlert() {
        // Disabled before the list is built, so the alert appears during setup.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);

        ActivityController<ListConfigurationsActivity> list = Robolectric.buildActivity(ListConfigurationsActivity.class).setup();

        assertAlert(R.string.nfc_errors_nfc_disabled, R.string.nfc_errors_nfc_disabled_explaination);
        // Switched on from the quick settings, then the screen is left.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // Leaving the screen after NFC comes back on must pass without error.
        list.pause().stop();
    }

    /**
     * Builds a list screen only so that configuration.show can start the details screen. The
     * intent it started is used to build that screen, as the app would.
     */
    private static ActivityController<ConfigurationDetailsActivity> details(Configuration configuration) {
        ListConfigurationsActivity list = Robolectric.buildActivity(ListConfigurationsActivity.class).setup().get();
        configuration.show(list);
        Intent intent = startedDetails(list);
        return Robolectric.buildActivity(ConfigurationDetailsActivity.class, intent).setup();
    }

    /**
     * The intent that opened the details screen, skipping other started activities such as the
     * permission request of the list.
     */
    private static Intent startedDetails(Activity activity) {
        // getNextStartedActivity removes each intent it returns, so a later call on the same
        // activity no longer sees the details intent.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
             intent = shadowOf(activity).getNextStartedActivity()) {
            if (intent.getComponent() != null
                    && ConfigurationDetailsActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // null when no details screen was started, which
        // serialNumberPopupItemTogglesAndIsKeptAcrossRestarts asserts.
        return null;
    }

    private static ActivityController<ListConfigurationsActivity> restart(ActivityController<ListConfigurationsActivity> list) {
        // Full teardown, so whatever survives into the new instance must come from stored state.
        list.pause().stop().destroy();
        return Robolectric.buildActivity(ListConfigurationsActivity.class).setup();
    }

    private void askPassword(ActivityController<ListConfigurationsActivity> list, int menuId, Relay relay,
                             String password, int buttonId) {
        menu(list, menuId);
        tap(list, relay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pass)).setText(password);
        clickText(dialog, buttonId);
    }

    /**
     * The menu of the activity's action bar, whose items reach the activity as a user's taps do.
     */
    private static Menu optionsMenu(Activity activity) {
        // Idles first so work posted to the main looper has run before the action bar's views are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        ActionMenuView view = findMenuView(activity.getWindow().getDecorView());
        return view.getMenu();
    }

    /**
     * Depth-first search that returns the first ActionMenuView in child order, or null if the tree
     * holds none.
     */
    private static ActionMenuView findMenuView(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = findMenuView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void menu(ActivityController<? extends Activity> list, int id) {
        optionsMenu(list.get()).performIdentifierAction(id, 0);
        // Idles so dialogs or screens started by the item exist before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both the title and the message must be shown in the latest dialog while it is still showing.
     */
    private void assertAlert(int titleId, int messageId) {
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(shown(alert, app.getString(titleId)));
        assertTrue(shown(alert, app.getString(messageId)));
    }

    /**
     * Sends the lock command straight to the stand-in, as another phone would have done.
     */
    private static void lock(Relay relay, int password) {
        // The four bytes are the command, a zero, then the password's high and low bytes. For
        // example, 1234 is 0x04D2, written as 0x04 then 0xD2.
        relay.writePage(255, new byte[]{(byte) NfcCmd.Commands.LOCK, 0, (byte) (password >> 8), (byte) password});
    }

    private static Configuration readBack(Relay relay) throws IOException {
        // readHeader runs first and its result is passed to readConfiguration, both on one
        // connection. finally closes that connection even when a read throws.
        MifareUltralight nfc = MifareUltralight.get(relay.getTag());
        nfc.connect();
        try {
            return NFCIOManager.getInstance().readConfiguration(nfc, NFCIOManager.getInstance().readHeader(nfc));
        } finally {
            nfc.close();
        }
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(ActivityController<? extends Activity> controller, Relay relay) {
        // The relay's tag intent reaches the running activity through onNewIntent, and idling lets
        // its work and dialogs finish.
        controller.newIntent(relay.getTagIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickText(Dialog dialog, int textId) {
        clickText(dialog.getWindow().getDecorView(), textId);
    }

    private void clickText(View root, int textId) {
        // Asserts the text is on screen before clicking, so a missing button fails with its label
        // instead of a null pointer.
        View view = find(root, app.getString(textId));
        assertNotNull("nothing shows " + app.getString(textId), view);
        click(view);
    }

    private static boolean shown(Dialog dialog, String text) {
        // A dismissed dialog never counts as showing text, even if its views still hold it.
        return dialog.isShowing() && shown(dialog.getWindow().getDecorView(), text);
    }

    private static boolean shown(View root, String text) {
        return find(root, text) != null;
    }

    private static View find(View view, String text) {
        // Views that are not visible are skipped along with all their children, so hidden buttons
        // are neither clicked nor counted as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares the whole text, ignoring case only. So "Model: 3" must be the full text of one
        // view, and an upper-cased button label still matches its resource string.
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A relay of the model holding, as stored values, the configuration expected(modelId) gives.
     */
    private static Relay relayWithConfiguration(int modelId, String serial) {
        Relay relay = new Relay(modelId, serial);
        SupportedModel sm = SupportedModel.findByModelId(modelId);
        // Each call writes the named items of one block entry: here network entry 0.
        put(relay, sm.getNetwork(), 0, "lineType", 1, "lineVoltage", 230, "globalDelay", 5);
        // A model above 2 holds the hysteresis of measures other than 2 times ten.
        put(relay, sm.getNpAlarms(), 0, "measure", 1, "logic", 1, "threshold", 207,
                "hysteresis", modelId > 2 ? 30 : 3, "delayOn", 10, "delayOff", 20);
        // Entry 3 of the alarm block, matching the first argument of the second NPAlarm in
        // expected().
        put(relay, sm.getNpAlarms(), 3, "measure", 2, "logic", 0, "threshold", 510,
                "hysteresis", 4, "delayOn", 0, "delayOff", 600);
        put(relay, sm.getpAlarm(), 0, "phaseLossThreshold", 75, "neutralLossThreshold", 15,
                "phaseLossEnable", 1, "neutralLossEnable", 0, "phaseSequenceEnable", 1, "measureOutOfRangeEnable", 0);
        // Output entry 0 gets assignments 9, operators 8 and logic 1, the same as expected() sets
        // on output 0.
        put(relay, sm.getOutputs(), 0, "assignments", 9, "operators", 8, "logic", 1);
        return relay;
    }

    private static Configuration expected(int modelId) {
        Configuration c = new Configuration(modelId);
        c.getNetwork().setLineType(1);
        c.getNetwork().setLineVoltage(230);
        c.getNetwork().setGlobalDelay(5);
        // Arguments in order: entry 0, measure 1, logic 1, threshold 207, hysteresis 3, then
        // delays 10 and 20, as the relay holds them for model 2.
        c.getNpAlarms().add(new NPAlarm(0, 1, 1, 207, 3, 10, 20, false));
        c.getNpAlarms().add(new NPAlarm(3, 2, 0, 510, 4, 0, 600, true));
        c.setpAlarm(new us.cyvinia.dpd.models.PAlarm(75, 15, 1, 0, 1, 0));
        c.getOutputs().findById(0).setAssignments(9);
        c.getOutputs().findById(0).setOperators(8);
        c.getOutputs().findById(0).setLogic(1);
        return c;
    }

    private static void put(Relay relay, FieldBlock block, int item, Object... namesAndValues) {
        // Reads names and values as pairs. An odd-length list would fail on the missing last
        // value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            relay.write(block, item, (String) namesAndValues[i], namesAndValues[i + 1]);
        }
    }

    /**
     * Network is compared with equals, while alarms, phase alarm and outputs are compared through
     * their toString output, so only what those strings print is checked.
     */
    private static void assertSame(Configuration expected, Configuration actual) {
        assertEquals(expected.getModelId(), actual.getModelId());
        assertEquals(expected.getNetwork(), actual.getNetwork());
        assertEquals(expected.getNpAlarms().toString(), actual.getNpAlarms().toString());
        assertEquals(expected.getpAlarm().toString(), actual.getpAlarm().toString());
        assertEquals(expected.getOutputs().toString(), actual.getOutputs().toString());
    }
}
