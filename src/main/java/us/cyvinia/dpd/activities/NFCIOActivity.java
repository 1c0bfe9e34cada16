/*
 * Drives NFC exchanges with a relay tag for the activities that extend it. An entry method picks a
 * flow, records it as a HeaderCallback value, arms an action code and shows the place-phone
 * dialog. Foreground dispatch, enabled in onResume and disabled in onPause, sends each tapped tag
 * to onNewIntent. That method connects to the tag as MIFARE Ultralight, runs the armed step
 * through the NFCIOManager singleton, closes the tag, vibrates and goes back to idle. Dialog
 * callbacks then arm the next step, so a header read and its follow-up take two taps unless the
 * serial number popup preference is off. The stored header, configuration and password carry over
 * between taps, and failures end in an alert dialog.
 */
package us.cyvinia.dpd.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.MifareUltralight;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.dialogs.AlertDialog;
import us.cyvinia.dpd.dialogs.PlacePhoneCloseToRelayDialog;
import us.cyvinia.dpd.exceptions.DeviceAlreadyLockedException;
import us.cyvinia.dpd.exceptions.DeviceAlreadyUnlockedException;
import us.cyvinia.dpd.gavazzi.Parameters;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.services.NFCIOManager;
import us.cyvinia.dpd.utils.GsonUtils;
import us.cyvinia.dpd.utils.Preferences;
import us.cyvinia.dpd.utils.Utils;

/**
 * Subclasses supply getActivity and may override the onConfigurationRead and onRealtimeRead hooks.
 * The class is the listener for its own PlacePhoneCloseToRelayDialog, whose callbacks arm the
 * later steps of each flow.
 */
public abstract class NFCIOActivity extends AppCompatActivity
        implements
        PlacePhoneCloseToRelayDialog.PlacePhoneCloseToRelayDialogListener {

    /**
     * Fetched lazily in onResume, and only while NFC is enabled, so it stays null until NFC has
     * been on at least once during a resume.
     */
    protected NfcAdapter mNfcAdapter = null;
    /**
     * Set by applyConfiguration, or loaded from an asset file by readHeaderFromNFC during a
     * restore default; it is read when the write step runs.
     */
    private Configuration mConfigurationToBeApplied;

    /**
     * Holds one of the action constants below; onNewIntent reads it to choose what to do with the
     * next tag, and NFC_IDLE makes it ignore tags.
     */
    private int action = NFC_IDLE;
    private PlacePhoneCloseToRelayDialog placePhoneCloseToRelayDialog;
    /**
     * Header from the last header read of the current flow; write, lock and unlock steps compare
     * the tapped tag against it through checkSameRelay, and a null value skips that check.
     */
    private Parameters.Header mMatchingHeader;
    protected abstract Activity getActivity();

    /**
     * Region whose default configuration restoreDefaultConfiguration loads; each value maps to its
     * own asset file name prefix in readHeaderFromNFC.
     */
    public enum Restore {EUROPE, USA, AUSTRALIAN}
    private Restore mRestore;

    /**
     * Tells readHeaderFromNFC which model checks to apply and tells onHeaderRead how to prepare
     * the dialog.
     */
    private HeaderCallback mHeaderCallbackAction;

    protected void readConfiguration() {
        // The flow must be recorded before readHeader, since the tag handlers read it when the tap
        // arrives.
        mHeaderCallbackAction = HeaderCallback.IS_READ;
        readHeader();

        // With the popup preference off there is no serial number confirmation, so READ_HEADER is
        // overwritten and the first tap reads the configuration directly.
        if (!Preferences.getBoolean("action_showSerialNumberPopup")) {
            performNFCAction(NFCIOActivity.READ_CONFIGURATION);
        }
    }

    protected void readRealtime() {
        mHeaderCallbackAction = HeaderCallback.IS_READ_REALTIME;
        readHeader();

        if (!Preferences.getBoolean("action_showSerialNumberPopup")) {
            performNFCAction(NFCIOActivity.READ_REALTIME);
        }
    }

    /**
     * Throws on a null configuration, after the flow has been recorded but before anything is
     * armed or shown.
     */
    protected void applyConfiguration(Configuration mConfigurationToBeApplied) {
        mHeaderCallbackAction = HeaderCallback.IS_APPLY;
        if (mConfigurationToBeApplied == null) {
            throw new RuntimeException("The configuration to be applied is null");
        }
        this.mConfigurationToBeApplied = mConfigurationToBeApplied;
        readHeader();

        if (!Preferences.getBoolean("action_showSerialNumberPopup")) {
            // No header is read first on this path, so clearing the stored header makes
            // checkSameRelay skip its comparison instead of matching a header left over from an
            // earlier flow.
            mMatchingHeader = null;
            performNFCAction(NFCIOActivity.APPLY_CONFIGURATION);
        }
    }

    /**
     * Only the region is stored here; the configuration itself is loaded once the relay's model id
     * is known from its header.
     */
    protected void restoreDefaultConfiguration(Restore restore) {
        mHeaderCallbackAction = HeaderCallback.IS_RESTORE_DEFAULT;
        mRestore = restore;
        readHeader();

        if (!Preferences.getBoolean("action_showSerialNumberPopup")) {
            mMatchingHeader = null;
            // The APPLY_CONFIGURATION branch of onNewIntent reads the header first for a restore,
            // so the region's default file is loaded and written in this same tap.
            performNFCAction(NFCIOActivity.APPLY_CONFIGURATION);
        }
    }

    /**
     * Starts the lock flow: the next tap reads the header, and the dialog then asks for the
     * password.
     */
    protected void applyNewLockConfiguration() {
        readLock();
    }

    protected void applyNewUnlockConfiguration() {
        readUnlock();
    }

    // Actions
    private static final int NFC_IDLE = 0;
    private static final int READ_HEADER = 1;
    private static final int READ_CONFIGURATION = 2;
    private static final int APPLY_CONFIGURATION = 3;
    private static final int APPLY_CONFIGURATION_W_LOCK = 4;
    private static final int READ_LOCK = 5;
    private static final int READ_UNLOCK = 6;
    private static final int DO_LOCK_DEVICE = 7;
    private static final int DO_UNLOCK_DEVICE = 8;
    private static final int CHECK_PWD = 9;
    private static final int READ_REALTIME = 10;
    private static final int INITIALIZE = 100;

    private void nfcIdle() {
        action = NFC_IDLE;
    }

    /**
     * Arms the action before showing the dialog. A dialog already on screen is reset for a new
     * exchange rather than stacked, which keeps one dialog instance as the target of all the
     * prepare and dismiss calls.
     */
    private void readHeader() {
        performNFCAction(READ_HEADER);
        if(placePhoneCloseToRelayDialog != null && placePhoneCloseToRelayDialog.isShowing()) {
            placePhoneCloseToRelayDialog.prepareForNFCIO();
        } else {
            placePhoneCloseToRelayDialog = new PlacePhoneCloseToRelayDialog(this);
            placePhoneCloseToRelayDialog.show();
        }
    }

    private void readLock() {
        performNFCAction(READ_LOCK);
        if(placePhoneCloseToRelayDialog != null && placePhoneCloseToRelayDialog.isShowing()) {
            placePhoneCloseToRelayDialog.prepareForNFCIO();
        } else {
            placePhoneCloseToRelayDialog = new PlacePhoneCloseToRelayDialog(this);
            placePhoneCloseToRelayDialog.show();
        }
    }

    private void readUnlock() {
        performNFCAction(READ_UNLOCK);
        if(placePhoneCloseToRelayDialog != null && placePhoneCloseToRelayDialog.isShowing()) {
            placePhoneCloseToRelayDialog.prepareForNFCIO();
        } else {
            placePhoneCloseToRelayDialog = new PlacePhoneCloseToRelayDialog(this);
            placePhoneCloseToRelayDialog.show();
        }
    }

    /**
     * Nothing is armed while NFC is off, so a previously armed action, or idle, stays in place.
     */
    private void performNFCAction(int nfcAction) {
        if (Utils.isNFCEnabled(this))  {
            action = nfcAction;
        }
    }
    
    /**
     * Requires the dialog created by readHeader. Read flows move the dialog to their own
     * confirmation step, while apply and restore get the generic header step whose button calls
     * onApplyConfigurationDialogRequest.
     */
    protected void onHeaderRead(Parameters.Header header) {
        if(mHeaderCallbackAction == HeaderCallback.IS_READ) {
            placePhoneCloseToRelayDialog.prepareForConfigurationRead(header);
        } else if(mHeaderCallbackAction == HeaderCallback.IS_READ_REALTIME) {
            placePhoneCloseToRelayDialog.prepareForRealtimeRead(header);
        }

        else {
            placePhoneCloseToRelayDialog.prepareForHeaderRead(header);
        }
        this.mMatchingHeader = header;
    }

    /**
     * The dialog is moved to password entry, and the header is kept so lockDevice can check that
     * the same relay is tapped again.
     */
    protected void onHeaderLockDevice(Parameters.Header header) {

        placePhoneCloseToRelayDialog.prepareForLockDevice(header);
        this.mMatchingHeader = header;

        performNFCAction(NFCIOActivity.DO_LOCK_DEVICE);
    }

    protected void onHeaderUnlockDevice(Parameters.Header header) {

        placePhoneCloseToRelayDialog.prepareForUnlockDevice(header);
        this.mMatchingHeader = header;

        performNFCAction(NFCIOActivity.DO_UNLOCK_DEVICE);
    }

    /**
     * Hook for subclasses to consume the read configuration; this base version only closes the
     * dialog.
     */
    protected void onConfigurationRead(Configuration configuration, String serialNumber) {
        // Close the placePhoneCloseToRelay dialog
        placePhoneCloseToRelayDialog.dismiss();
    }

    protected void onRealtimeRead(Configuration configuration, String serialNumber) {
        // Close the placePhoneCloseToRelay dialog
        placePhoneCloseToRelayDialog.dismiss();
    }

    /**
     * The flag carries the result of writeConfiguration, and the dialog chooses its next state
     * from it.
     */
    protected void onConfigurationApplied(boolean reapply) {
        placePhoneCloseToRelayDialog.prepareForOnConfigurationApplied(reapply);
        Utils.shortToast(this, R.string.configuration_applied_success);
    }

    protected void onLockApplied() {
        placePhoneCloseToRelayDialog.prepareForOnChangePasswordCorrect();
        Utils.shortToast(this, R.string.lock_applied_success);
    }

    /**
     * Activity instances are launched single-top by the dispatch intent, so every tap arrives here
     * with the tag in the EXTRA_TAG extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Returning early also skips the vibration, so tags tapped while nothing is armed give no
        // feedback.
        if(action == NFC_IDLE)
            return;

        if(intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            MifareUltralight mifareUltralight = null;
            try {
                // MifareUltralight.get returns null for a tag without that technology; the connect
                // call then throws, and the catch below turns that into the operation-failed
                // alert.
                mifareUltralight = MifareUltralight.get(tag);
                mifareUltralight.connect();
                switch(action) {
                    case INITIALIZE:
                        NFCIOManager.getInstance().initializeRelay(mifareUltralight);
                        break;
                    case READ_HEADER:
                        readHeaderFromNFC(mifareUltralight);
                        break;
                    case READ_CONFIGURATION:
                        readConfigurationFromNFC(mifareUltralight);
                        break;
                    case READ_REALTIME:
                        readRealtimeFromNFC(mifareUltralight);
                        break;
                    case READ_LOCK:
                        readHeaderFromNFC_Lock(mifareUltralight);
                        break;
                    case READ_UNLOCK:
                        readHeaderFromNFC_Unlock(mifareUltralight);
                        break;
                    case APPLY_CONFIGURATION:
                        // A restore with the popup off has no earlier header read, so the header
                        // is read here to load the default file before it is written.
                        if (mHeaderCallbackAction == HeaderCallback.IS_RESTORE_DEFAULT
                                && !Preferences.getBoolean("action_showSerialNumberPopup")) {
                            readHeaderFromNFC(mifareUltralight);
                        }
                        applyConfigurationWithNFC(mifareUltralight, mMatchingHeader, mConfigurationToBeApplied);
                        break;
                    case APPLY_CONFIGURATION_W_LOCK:
                        unlockAndApplyConfigurationWithNFC(mifareUltralight, mMatchingHeader, currentPassword);
                        break;
                    case DO_LOCK_DEVICE:
                        lockDevice(mifareUltralight, mMatchingHeader, currentPassword);
                        break;
                    case DO_UNLOCK_DEVICE:
                        unlockDevice(mifareUltralight, mMatchingHeader, currentPassword);
                        break;
                }
            }
            catch(Exception e) {
                // Any exception from a step, including unchecked ones, ends in the generic
                // operation-failed alert and a dismissed dialog.
                e.printStackTrace();
                onOperationFailed();
            } finally {
                // The tag is closed even after a failure, so the next tap can connect again.
                try {
                    if(mifareUltralight != null) {
                        mifareUltralight.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onOperationFailed();
                }
            }


        }

        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(150L);

        // Each tap that reaches here, successful or not, resets to idle; the next step has to be
        // armed again by a dialog callback or an entry method.
        nfcIdle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume fetches the adapter, and enables dispatch, only when NFC is on; NFC may have
        // been switched on since.
        if (mNfcAdapter != null) {
            disableForegroundDispatchSystem();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When NFC is off, the alert's settings button opens the wireless settings and its other
        // button finishes the activity; dispatch is enabled on the next resume once NFC is on.
        if (Utils.isNFCEnabled(this)) {
            if (mNfcAdapter == null) {
                mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            }
            enableForegroundDispatchSystem();
        } else {
            showAlertDialog(Alert.NFC_DISABLED);
        }
    }

    /**
     * Requires mNfcAdapter to be set, which onResume does right before calling this.
     */
    private void enableForegroundDispatchSystem() {

        // Targets the concrete subclass returned by getActivity, and single-top delivers the tag
        // to the running instance through onNewIntent instead of starting a new one.
        Intent intent = new Intent(this, getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = null;
        // From Android 12 a PendingIntent must declare its mutability, and it has to be mutable
        // here so the system can add the tag extra.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        IntentFilter[] intentFilters = new IntentFilter[]{};
        mNfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, null);
    }

    private void disableForegroundDispatchSystem() {
        mNfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onApplyConfigurationDialogRequest() {

        // When the header reports LOCKED, nothing is armed yet; the dialog first asks for a
        // password, whose callback arms APPLY_CONFIGURATION_W_LOCK. mMatchingHeader must already
        // be set by onHeaderRead.
        if ((mMatchingHeader.getIsLocked() == Parameters.Header.IsLocked.LOCKED))
            placePhoneCloseToRelayDialog.prepareForInsertPassword(mMatchingHeader);
        else {
            performNFCAction(NFCIOActivity.APPLY_CONFIGURATION);
        }

    }

    /**
     * The header was already read on the first tap, so the second tap goes straight to the
     * configuration read.
     */
    @Override
    public void onReadConfigurationDialogRequest() {
        performNFCAction(NFCIOActivity.READ_CONFIGURATION);
    }

    @Override
    public void onReadRealtimeDialogRequest() {
        performNFCAction(NFCIOActivity.READ_REALTIME);
    }

    @Override
    public void onReadHeaderDialogRequest() {
        readHeader();
    }

    /**
     * readHeader resets or reopens the dialog and arms READ_HEADER, and the call after it
     * overwrites that with APPLY_CONFIGURATION, so the next tap writes the configuration.
     */
    @Override
    public void onReApplyConfigurationRequest() {
        readHeader();
        performNFCAction(NFCIOActivity.APPLY_CONFIGURATION);
    }

    /**
     * Password from the latest lock, unlock or unlock-and-apply request; onNewIntent passes it to
     * the step the next tap triggers.
     */
    private int currentPassword;

    @Override
    public void onLockDialogRequest(Integer password) {
        // Unboxing means a null password throws NullPointerException here, before anything is
        // armed.
        currentPassword = password;
        performNFCAction(NFCIOActivity.DO_LOCK_DEVICE);
    }

    @Override
    public void onUnlockDialogRequest(Integer password) {

        currentPassword = password;
        performNFCAction(NFCIOActivity.DO_UNLOCK_DEVICE);
    }

    @Override
    public void onUnlockAndApplyDialogRequest(Integer password) {

        currentPassword = password;
        performNFCAction(NFCIOActivity.APPLY_CONFIGURATION_W_LOCK);
    }

    /**
     * Disarming means a tag tapped after the dialog is dismissed with back is ignored by
     * onNewIntent.
     */
    @Override
    public void onBackPressedOnPlacePhoneDialog() {
        nfcIdle();
    }

    /**
     * Codes accepted by buildAlert; each one selects a title and explanation string pair.
     */
    private class Alert {
        private static final int NFC_DISABLED = 0;
        private static final int UNSUPPORTED_MODEL = 1;
        private static final int WRONG_RELAY = 2;
        private static final int WRONG_MODEL_ID = 3;
        private static final int CORRUPTED_CONFIGURATION = 4;
        private static final int OPERATION_FAILED = 5;
        private static final int WRONG_LOCK_CODE = 6;
        private static final int LOCK_FAILED = 7;
        private static final int UNLOCK_FAILED = 8;
        private static final int LOCK_TAG_LOST = 9;
        private static final int UNLOCK_TAG_LOST = 10;
        private static final int ALREADY_LOCKED = 11;
        private static final int ALREADY_UNLOCKED = 12;
        private static final int REALTIME_NOT_SUPPORTED = 13;
    }

    private void showAlertDialog(int alert) {
        buildAlert(alert).show();
    }

    /**
     * Returns null for a code with no case, and showAlertDialog would then throw, so callers pass
     * only Alert constants. Apart from NFC_DISABLED, every alert has only an OK button and no
     * click action.
     */
    private AlertDialog buildAlert(int alert) {
        AlertDialog retAlert = null;

        switch(alert) {
            case Alert.NFC_DISABLED:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.nfc_errors_nfc_disabled,
                        R.string.nfc_errors_nfc_disabled_explaination,
                        R.string.actions_settings,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        }
                );
                break;

            case Alert.UNSUPPORTED_MODEL:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.supported_models_unsupported_model,
                        R.string.supported_models_unsupported_model_explaination,
                        android.R.string.ok,
                        null
                );
                break;

            case Alert.WRONG_RELAY:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.dpd_errors_wrong_relay,
                        R.string.dpd_errors_wrong_relay_explanation,
                        android.R.string.ok,
                        null
                );
                break;

            case Alert.WRONG_MODEL_ID:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.dpd_errors_wrong_model_id,
                        R.string.dpd_errors_wrong_model_id_explanation,
                        android.R.string.ok,
                        null
                );
                break;

            case Alert.CORRUPTED_CONFIGURATION:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.dpd_errors_corrupted_configuration,
                        R.string.dpd_errors_corrupted_configuration_explanation,
                        android.R.string.ok,
                        null
                );
                break;

            case Alert.OPERATION_FAILED:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.dpd_errors_operation_failed,
                        R.string.dpd_errors_operation_failed_explanation,
                        android.R.string.ok,
                        null
                );
                break;

            case Alert.WRONG_LOCK_CODE:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.dpd_errors_wrong_lock_code,
                        R.string.dpd_errors_wrong_lock_code_explanation,
                        android.R.string.ok,
                        null
                );
                break;

            case Alert.LOCK_FAILED:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.dpd_errors_lock_failed,
                        R.string.dpd_errors_lock_failed_explanation,
                        android.R.string.ok,
                        null
                );
                break;

            // Tag-lost and already-locked alerts reuse the lock-failed title and differ only in
            // their explanation text.
            case Alert.LOCK_TAG_LOST:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.dpd_errors_lock_failed,
                        R.string.dpd_errors_lock_tag_lost_explanation,
                        android.R.string.ok,
                        null
                );
                break;

            case Alert.UNLOCK_TAG_LOST:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.dpd_errors_unlock_failed,
                        R.string.dpd_errors_unlock_tag_lost_explanation,
                        android.R.string.ok,
                        null
                );
                break;

            case Alert.ALREADY_LOCKED:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.dpd_errors_lock_failed,
                        R.string.dpd_errors_already_locked_explanation,
                        android.R.string.ok,
                        null
                );
                break;

            case Alert.ALREADY_UNLOCKED:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.dpd_errors_unlock_failed,
                        R.string.dpd_errors_already_unlocked_explanation,
                        android.R.string.ok,
                        null
                );
                break;

            case Alert.UNLOCK_FAILED:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.dpd_errors_unlock_failed,
                        R.string.dpd_errors_unlock_failed_explanation,
                        android.R.string.ok,
                        null
                );
                break;

            // Shares the unsupported-model title with UNSUPPORTED_MODEL but explains that realtime
            // reading is the part that is missing.
            case Alert.REALTIME_NOT_SUPPORTED:
                retAlert = new us.cyvinia.dpd.dialogs.AlertDialog(
                        this,
                        R.string.supported_models_unsupported_model,
                        R.string.supported_models_realtime_not_supported_explaination,
                        android.R.string.ok,
                        null
                );
                break;
        }

        return retAlert;
    }


    /**
     * Dismiss the "place your phone close to the relay" dialog if it is visible
     */
    private void dismissPlacePhoneCloseToRelay() {
        // Guarded because the failure paths can run before any dialog has been created.
        if(placePhoneCloseToRelayDialog != null) {
            placePhoneCloseToRelayDialog.dismiss();
        }
    }

    // Methods to be performed when an NFC intent is received
    /**
     * Read Header from NFC
     * Checks for Model ID and displays a meaningful errorDialog if needed
     * @throws IOException
     */
    private void readHeaderFromNFC(MifareUltralight mifareUltralight) throws IOException {

        // The header is read on every header tap, so a different relay tapped after the first one
        // replaces the stored header.
        Parameters.Header header = NFCIOManager.getInstance().readHeader(mifareUltralight);

        // Model ids below 2 are rejected for realtime, read and apply, and an apply also needs the
        // relay's model id to be the configuration's. A restore default skips these checks.
        if ((mHeaderCallbackAction == HeaderCallback.IS_READ_REALTIME) && (header.getModelId() < 2)) {
            // If modelId is 1 and realtime is not supported
            dismissPlacePhoneCloseToRelay();
            showAlertDialog(Alert.REALTIME_NOT_SUPPORTED);
        } else if (((mHeaderCallbackAction == HeaderCallback.IS_READ) || (mHeaderCallbackAction == HeaderCallback.IS_APPLY))
                && (header.getModelId() < 2)) {
            // If modelId is 1
            dismissPlacePhoneCloseToRelay();
            showAlertDialog(Alert.UNSUPPORTED_MODEL);
        } else if ((mHeaderCallbackAction == HeaderCallback.IS_APPLY)
                && (this.mConfigurationToBeApplied.getModelId() != header.getModelId())) {
            // If the configuration was built for another model
            dismissPlacePhoneCloseToRelay();
            showAlertDialog(Alert.WRONG_MODEL_ID);
        } else {

            // The file name is built from the model id, so a Europe restore on a model 2 header
            // loads conf_default_europe_model_id_2.json.
            if (mHeaderCallbackAction == HeaderCallback.IS_RESTORE_DEFAULT) {

                switch (mRestore) {
                    case EUROPE:
                        mConfigurationToBeApplied = GsonUtils.getConfigurationFromAssetFile(this,
                                "conf_default_europe_model_id_" + header.getModelId() + ".json");
                        break;
                    case USA:
                        mConfigurationToBeApplied = GsonUtils.getConfigurationFromAssetFile(this,
                                "conf_default_usa_model_id_" + header.getModelId() + ".json");
                        break;
                    case AUSTRALIAN:
                        mConfigurationToBeApplied = GsonUtils.getConfigurationFromAssetFile(this,
                                "conf_default_australian_model_id_" + header.getModelId() + ".json");
                        break;
                }

                // If the flag to show the Serial Number popup is true then show the window to
                // comfirm the Serial Number when the default configuration is requested
                if (Preferences.getBoolean("action_showSerialNumberPopup"))
                    onHeaderRead(header);

            } else
                onHeaderRead(header);
        }
    }

    /**
     * Read Header from NFC and prepare for the lock operation
     * @throws IOException
     */
    private void readHeaderFromNFC_Lock(MifareUltralight mifareUltralight) throws IOException {

        // A null header does nothing; the dialog stays where it is until the next tap.
        Parameters.Header header = NFCIOManager.getInstance().readHeader(mifareUltralight);
        if (header != null) {
            if (header.getIsLocked() == Parameters.Header.IsLocked.LOCKED)
                onHeaderLockDevice(header);
            else
                onHeaderLockDevice(header);
        }
    }

    /**
     * Read Header from NFC and prepare for the unlock operation
     * @throws IOException
     */
    private void readHeaderFromNFC_Unlock(MifareUltralight mifareUltralight) throws IOException {

        Parameters.Header header = NFCIOManager.getInstance().readHeader(mifareUltralight);
        if (header != null) {
            /*
             * Prepare for the unlock operation
             */
            onHeaderUnlockDevice(header);
        }
    }

    /**
     * Method to read the configuration from NFC tag
     */
    private void readConfigurationFromNFC(MifareUltralight mifareUltralight) throws IOException {
        // The header is read again because readConfiguration needs it, even though a header was
        // already read on the first tap.
        Parameters.Header header = NFCIOManager.getInstance().readHeader(mifareUltralight);
        if(header != null) {
            Configuration configuration = NFCIOManager.getInstance().readConfiguration(mifareUltralight, header);
            // A configuration that parsed with errors is reported as corrupted instead of being
            // passed to the hook.
            if(configuration.getErrors().isEmpty()) {
                onConfigurationRead(configuration, header.getSerialNumber());
            } else {
                dismissPlacePhoneCloseToRelay();
                showAlertDialog(Alert.CORRUPTED_CONFIGURATION);
            }
        }
    }

    /**
     * Method to read the realtime datas from the NFC tag
     */
    private void readRealtimeFromNFC(MifareUltralight mifareUltralight) throws IOException {
        Parameters.Header header = NFCIOManager.getInstance().readHeader(mifareUltralight);
        if(header != null) {
            // Realtime must be enabled on the device before it can be read. If enabling fails,
            // the operation is reported as failed.
            if(NFCIOManager.getInstance().enableRealtimeOnDevice(mifareUltralight)) {
                // readRealtime runs only after enableRealtimeOnDevice returns true; a false result
                // goes to the generic failure path.
                Configuration realtimeConfiguration = NFCIOManager.getInstance().readRealtime(mifareUltralight, header);
                if (realtimeConfiguration.getErrors().isEmpty()) {
                    onRealtimeRead(realtimeConfiguration, header.getSerialNumber());
                } else {
                    dismissPlacePhoneCloseToRelay();
                    showAlertDialog(Alert.CORRUPTED_CONFIGURATION);
                }
            } else {
                onOperationFailed();
            }
        }
    }

    /**
     * Method to apply the configuration to the NFC tag
     */
    private void applyConfigurationWithNFC(MifareUltralight mifareUltralight,
                                           Parameters.Header oldHeader, Configuration newConfiguration) throws IOException {
        // When the tag differs from the stored header, checkSameRelay has already shown
        // WRONG_RELAY, so nothing is written.
        if(checkSameRelay(mifareUltralight, oldHeader)) {
            if (NFCIOManager.getInstance().writeConfiguration (mifareUltralight, newConfiguration))
                onConfigurationApplied(true);
            else
                onConfigurationApplied(false);
        }
    }

    /**
     * Method to unlock and apply the configuration to the NFC tag
     */
    private void unlockAndApplyConfigurationWithNFC(MifareUltralight mifareUltralight,
                                                    Parameters.Header oldHeader, int password) throws IOException {
        if(checkSameRelay(mifareUltralight, oldHeader)) {
            try {

                // The write goes through applyConfigurationWithNFC, which compares the header once
                // more, now after the unlock.
                if (NFCIOManager.getInstance().unlockDevice(mifareUltralight, password))
                    applyConfigurationWithNFC(mifareUltralight, oldHeader, mConfigurationToBeApplied);
                else {
                    dismissPlacePhoneCloseToRelay();
                    showAlertDialog(Alert.WRONG_LOCK_CODE);
                }
            }
            catch (TagLostException tle) {
                dismissPlacePhoneCloseToRelay();
                showAlertDialog(Alert.UNLOCK_TAG_LOST);
            }
            catch(IOException ioe) {
                dismissPlacePhoneCloseToRelay();
                showAlertDialog(Alert.UNLOCK_FAILED);
            }
            catch (DeviceAlreadyUnlockedException e) {

                dismissPlacePhoneCloseToRelay();
                showAlertDialog(Alert.ALREADY_UNLOCKED);
            }
        }
    }

    /**
     * Method to lock the device
     */
    private void lockDevice(MifareUltralight mifareUltralight, Parameters.Header oldHeader, int password)
            throws IOException {
        if(checkSameRelay(mifareUltralight, oldHeader)) {
            try {
                // A false result and a plain IOException both show LOCK_FAILED, while a lost tag
                // and an already locked device get their own explanations.
                if (NFCIOManager.getInstance().lockDevice(mifareUltralight, password))
                    onLockApplied();
                else {
                    dismissPlacePhoneCloseToRelay();
                    showAlertDialog(Alert.LOCK_FAILED);
                }
            }
            catch (TagLostException tle) {
                dismissPlacePhoneCloseToRelay();
                showAlertDialog(Alert.LOCK_TAG_LOST);
            } catch (IOException e) {
                dismissPlacePhoneCloseToRelay();
                showAlertDialog(Alert.LOCK_FAILED);
            } catch (DeviceAlreadyLockedException e) {
                dismissPlacePhoneCloseToRelay();
                showAlertDialog(Alert.ALREADY_LOCKED);
            }
        }
    }

    /**
     * Method to unlock the device
     */
    private void unlockDevice(MifareUltralight mifareUltralight, Parameters.Header oldHeader, int password)
            throws IOException {
        if(checkSameRelay(mifareUltralight, oldHeader)) {
            try {

                // Success shares onLockApplied with the lock flow, so the dialog and the toast are
                // the same for both.
                if (NFCIOManager.getInstance().unlockDevice(mifareUltralight, password))
                    onLockApplied();
                else {

                    dismissPlacePhoneCloseToRelay();
                    showAlertDialog(Alert.WRONG_LOCK_CODE);
                }
            }
            catch (TagLostException tle) {
                dismissPlacePhoneCloseToRelay();
                showAlertDialog(Alert.UNLOCK_TAG_LOST);
            } catch (IOException e) {
                dismissPlacePhoneCloseToRelay();
                showAlertDialog(Alert.UNLOCK_FAILED);
            } catch (DeviceAlreadyUnlockedException e) {

                dismissPlacePhoneCloseToRelay();
                showAlertDialog(Alert.ALREADY_UNLOCKED);
            }
        }
    }

    /**
     * Reads the header again and compares it with the previous one;
     * if the relay differs from the one previously read, an error is shown
     */
    private boolean checkSameRelay(MifareUltralight mifareUltralight, Parameters.Header oldHeader)
    throws IOException {
        // The header is read even when there is nothing to compare it with, so a failing tag still
        // throws IOException here. Equality is whatever Parameters.Header.equals defines.
        Parameters.Header checkHeader = NFCIOManager.getInstance().readHeader(mifareUltralight);
        if (oldHeader == null) {
            return true;
        }
        if (!oldHeader.equals(checkHeader)) {
            dismissPlacePhoneCloseToRelay();
            showAlertDialog(Alert.WRONG_RELAY);
            return false;
        }
        return true;
    }

    /**
     * Disarms first, so a tag tapped while the alert is showing is ignored.
     */
    private void onOperationFailed() {
        nfcIdle();
        showAlertDialog(Alert.OPERATION_FAILED);
        dismissPlacePhoneCloseToRelay();
    }

    /**
     * Flow chosen by the entry methods. It stays set after the flow ends and is only replaced by
     * the next entry method, so later dialog callbacks keep using it.
     */
    private enum HeaderCallback{
        IS_READ,
        IS_APPLY,
        IS_READ_REALTIME,
        IS_RESTORE_DEFAULT
    };
}
