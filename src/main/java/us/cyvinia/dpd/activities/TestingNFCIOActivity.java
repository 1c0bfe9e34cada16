/*
 * Abstract activity that arms one NFC read or write and then handles the next tag the system
 * delivers. readPayload() and writePayload(byte[]) record the mode, and for a write the bytes,
 * then show the "place phone" dialog. onResume turns on foreground dispatch so tag intents come
 * back to this instance through onNewIntent. onNewIntent routes by mode to the private Intent
 * overloads and hides the dialog. Outcomes go to overridable hooks that default to toasts, and
 * subclasses supply getActivity and onNFCAdapterIsReady.
 */
package us.cyvinia.dpd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import java.io.IOException;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.utils.Utils;

public abstract class TestingNFCIOActivity extends SimpleActivity {
    public static final String TAG = "NFC";
    protected NfcAdapter mNfcAdapter;
    /**
     * Selects the action the next tag triggers, either NFC.READ or NFC.WRITE; it starts at 0,
     * which equals NFC.READ, so a tag that arrives before either request is read.
     */
    private int mode;
    /**
     * Bytes stored by writePayload(byte[]) and kept until a tag intent arrives; a later call
     * replaces them.
     */
    private byte[] mPayload;
    private PlacePhoneCloseToRelayDialog mPlacePhoneCloseToRelay;
    private AlertDialog mNFCDisabledDialog;

    /**
     * Only arms the read and shows the prompt; the tag itself is read later in onNewIntent. When
     * NFC is off the call does nothing.
     */
    protected void readPayload() {
        if (Utils.isNFCEnabled(this)) {
            mode = NFC.READ;
            mPlacePhoneCloseToRelay.show();
        }
    }

    /**
     * Stores the payload and arms the write; the bytes are wrapped in an NDEF record only when a
     * tag is presented.
     */
    protected void writePayload(byte[] payload) {
        if (Utils.isNFCEnabled(this)) {
            mode = NFC.WRITE;
            mPayload = payload;
            mPlacePhoneCloseToRelay.show();
        }
    }

    /**
     * This and the three hooks below default to toasts; subclasses override them to act on the
     * outcome.
     */
    protected void onPayloadWritten() {
        Utils.shortToast(this, "Tag written!");
    }

    protected void onPayloadRead(byte[] payload) {
        Utils.shortToast(this, "Tag read!");
    }


    protected void onTagNotWritable() {
        Utils.shortToast(this, "Tag is not writable!");
    }

    protected void onNoTagFound() {
        Utils.shortToast(this, "No tag found!");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlacePhoneCloseToRelay = buildPlacePhoneCloseToRelayDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent with no tag extra skips the dispatch but still hides the prompt below.
        if (intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            Utils.shortToast(this, "NfcIntent!");

            // Mode is never reset here, so each later tag repeats the last action, and a write
            // reuses the same mPayload.
            switch (mode) {
                case NFC.READ:
                    readPayload(intent);
                    break;
                case NFC.WRITE:
                    writePayload(intent);
                    break;
            }
        }

        // hide() keeps the dialog instance, so the next show() reuses it.
        mPlacePhoneCloseToRelay.hide();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // onResume, the only place mNfcAdapter gets assigned, enables dispatch only when NFC is on;
        // NFC may have been switched on since.
        if (mNfcAdapter != null)
            disableForegroundDispatchSystem();

        if (mNFCDisabledDialog != null && mNFCDisabledDialog.isShowing())
            mNFCDisabledDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is fetched on each resume that finds NFC on, and dispatch is enabled before
        // subclasses are told through onNFCAdapterIsReady.
        if (Utils.isNFCEnabled(this)) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            enableForegroundDispatchSystem();
            onNFCAdapterIsReady();
        }
        else {
            Utils.shortToast(this, "NFC Disabled!");
            // A new dialog is built on each resume with NFC off; onPause dismisses it when it is
            // showing.
            mNFCDisabledDialog = buildNFCDisabledDialog();
            mNFCDisabledDialog.show();
        }
    }

    /**
     * Reads only the first record of the first NDEF message. For example, a tag holding two
     * records yields just the payload of records[0]. No messages, or an empty first message, count
     * as no tag found.
     */
    private void readPayload(Intent intent) {
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs != null && rawMsgs.length > 0) {
            NdefMessage msg = (NdefMessage) rawMsgs[0];
            NdefRecord[] records = msg.getRecords();
            if (records != null && records.length > 0)
                onPayloadRead(records[0].getPayload());
            else
                onNoTagFound();
        }
        else
            onNoTagFound();
    }

    private void writePayload(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // createExternal joins domain and type into the external type "dpd:externaltype" and
        // carries mPayload as the record body.
        NdefRecord record = NdefRecord.createExternal("dpd", "externaltype", mPayload);
        NdefMessage message = new NdefMessage(new NdefRecord[]{record});
        writeNdefMessage(tag, message);
    }

    private void enableForegroundDispatchSystem() {
        // SINGLE_TOP makes the tag intent reach this running instance through onNewIntent instead
        // of starting a new activity.
        Intent intent = new Intent(this, getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare its mutability; it is mutable here so the
        // system can add the tag extras when it fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            pendingIntent = PendingIntent.getActivity(this, 0 , intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        else
            pendingIntent = PendingIntent.getActivity(this, 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);

        IntentFilter[] intentFilters = new IntentFilter[]{};

        mNfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, null);
    }

    private void disableForegroundDispatchSystem() {
        mNfcAdapter.disableForegroundDispatch(this);
    }


    /**
     * Handles tags that expose no Ndef technology by formatting the tag with the message in one
     * step. Success shows its own toast rather than calling onPayloadWritten, and any exception is
     * only logged.
     */
    private void formatTag(Tag tag, NdefMessage ndefMessage){
        try {

            NdefFormatable ndefFormatable = NdefFormatable.get(tag);

            if (ndefFormatable == null) {
                Toast.makeText(this, "Tag is not ndef formatable!", Toast.LENGTH_SHORT).show();
                return;
            }

            ndefFormatable.connect();
            try {
                ndefFormatable.format(ndefMessage);
            } finally {
                ndefFormatable.close();
            }

            Toast.makeText(this, "Tag formatted!", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e("formatTag", e.toString());
        }

    }

    private void writeNdefMessage(Tag tag, NdefMessage ndefMessage) {
        try {

            if(tag == null){
                Utils.shortToast(this, "Tag object cannot be null");
                return;
            }

            Ndef ndef = Ndef.get(tag);

            // Ndef.get returns null when the tag is not NDEF-formatted, so the message goes in
            // through formatting instead.
            if (ndef == null) {
                formatTag(tag, ndefMessage);
            } else {
                ndef.connect();

                // The connection is closed before returning so the tag is released; a writable tag
                // is closed in the finally block even if the write throws.
                if (!ndef.isWritable()) {
                    ndef.close();
                    onTagNotWritable();
                    return;
                }

                try {
                    ndef.writeNdefMessage(ndefMessage);
                } finally {
                    ndef.close();
                }

                onPayloadWritten();
            }

        } catch (IOException e) {
            // I/O and format failures are only logged; no result hook runs for them.
            Log.e("writeNdefMessage", e.toString());
        } catch (FormatException e) {
            Log.e("writeNdefMessage", e.toString());
        }
    }

    /**
     * The values that mode takes.
     */
    protected class NFC {
        protected static final int READ = 0x00;
        protected static final int WRITE = 0x01;
    }

    private AlertDialog buildNFCDisabledDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.nfc_errors_nfc_disabled))
            .setMessage(getString(R.string.nfc_errors_nfc_disabled_explaination))
            .setPositiveButton(getString(R.string.actions_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Opens the wireless settings so the user can switch NFC on; onResume checks
                    // again when they return.
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Declining leaves NFC unusable here, so the activity closes.
                    finish();
                }
            }).create();
        dialog.setOnKeyListener(buildDialogOnKeyListener(dialog));
        return dialog;
    }

    private PlacePhoneCloseToRelayDialog buildPlacePhoneCloseToRelayDialog(){
        PlacePhoneCloseToRelayDialog dialog = new PlacePhoneCloseToRelayDialog(this);
        dialog.setOnKeyListener(buildDialogOnKeyListener(dialog));
        return dialog;
    }

    /**
     * Shared by both dialogs. Back finishes the activity and dismisses the dialog, and because
     * onKey returns true for every key, other keys are also consumed while a dialog shows.
     */
    private DialogInterface.OnKeyListener buildDialogOnKeyListener(final Dialog dialog){
        return new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { //Hardware back button
                    finish();
                    dialog.dismiss();
                }
                return true;
            }
        };
    }

    /**
     * Its class is the target of the foreground dispatch intent.
     */
    protected abstract Activity getActivity();

    /**
     * Called from onResume each time NFC is on, after dispatch has been enabled.
     */
    protected abstract void onNFCAdapterIsReady();

    public static class PlacePhoneCloseToRelayDialog extends Dialog {
        Context mContext;

        public PlacePhoneCloseToRelayDialog(Context context) {
            super(context);
            this.mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Must come before setContentView, because window features cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_place_phone_close_to_relay);
        }
    }
}
