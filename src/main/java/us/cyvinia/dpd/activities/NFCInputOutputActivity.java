/*
 * An NFC screen that reads or writes one NDEF record on a tag, depending on the mode field. While
 * the activity is resumed, foreground dispatch sends every scanned tag back to this same instance
 * through onNewIntent. In READ mode, the payload of the first record of the first message is shown
 * as a byte table in R.id.frame. After writeConfiguration, the next tag receives the configuration
 * text as an external-type record. Tags that do not yet hold NDEF data are formatted with that
 * message instead. Only a successful write to an already-NDEF tag calls onConfigurationWritten and
 * switches back to READ.
 */
package us.cyvinia.dpd.activities;

import android.app.PendingIntent;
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
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.fragments.MemoryPagesTableFragment;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.utils.DLog;
import us.cyvinia.dpd.utils.GsonUtils;
import us.cyvinia.dpd.utils.Utils;

public class NFCInputOutputActivity extends AppCompatActivity {

    public static final String TAG = "nfc";

    NfcAdapter mNfcAdapter;

    /**
     * Selects what onNewIntent does with the next tag; it stays READ until writeConfiguration is
     * called.
     */
    private int mode = NFC.READ;

    /**
     * Off-screen holder of the text to write; it is only set by writeConfiguration, together with
     * mode WRITE, so onNewIntent never reads it in READ mode.
     */
    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Utils.isNFCEnabled(this)) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        } else {
            Utils.shortToast(this, "NFC Disabled!");
            this.finish();
        }

        setContentView(R.layout.activity_nfc_input_output);

    }

    @Override
    protected void onResume() {
        // Foreground dispatch may only be enabled while the activity is resumed, so it is paired
        // with the disable call in onPause.
        super.onResume();

        enableForegroundDispatchSystem();
    }

    @Override
    protected void onPause() {
        // The dispatch is released here, before the activity stops being in the foreground.
        super.onPause();

        disableForegroundDispatchSystem();
    }

    /**
     * The next tag gets the configuration as the text of its shared file.
     */
    protected void writeConfiguration(Configuration data){
        mode = NFC.WRITE;
        edit = new EditText(this);
        edit.setText(GsonUtils.getFileFromConfiguration(data));
    }

    protected void onConfigurationWritten(){
        mode = NFC.READ;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only intents that carry a tag are handled; other new intents pass through with no
        // effect.
        if(intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            Toast.makeText(this, "NfcIntent!", Toast.LENGTH_SHORT).show();

            switch(mode) {

                case NFC.READ:
                    readPayload(intent);
                    break;

                case NFC.WRITE:
                    writePayload(intent, edit.getText().toString());
                    break;

            }
        }
    }

    private void readPayload(Intent intent){
        // The platform delivers already-parsed NDEF messages in this extra; it is absent when the
        // tag holds no NDEF data.
        Parcelable[] rawMessage = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        if(rawMessage != null && rawMessage.length > 0){
            NdefMessage msg = (NdefMessage) rawMessage[0];

            NdefRecord[] records = msg.getRecords();

            if(records != null && records.length > 0){
                NdefRecord record = records[0];

                DLog.w(NFCInputOutputActivity.TAG, "!!READ!!");

                printByteArray(record.getPayload());
            } else {
                Utils.shortToast(this, "No NDEF Records Found");
            }
        } else {
            Utils.shortToast(this, "No NDEF Messages Found");
        }
    }

    private void publishConfiguration(String payload){
        Utils.shortToast(this, payload);
    }

    private void writePayload(Intent intent, String payload){
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Converts with the platform default charset, which is UTF-8 on Android.
        byte[] bytes = payload.getBytes();

        printByteArray(bytes);

        // createExternal builds an NFC Forum external-type record whose type is
        // "dpd:externaltype".
        NdefRecord[] records = {
                NdefRecord.createExternal("dpd", "externaltype", bytes)
        };

        NdefMessage message = new NdefMessage(records);

        writeNdefMessage(tag, message);
    }

    private void printByteArray(final byte[] bytes){

        // The fragment manager takes only public static fragment classes, so the array goes in
        // the arguments. Each call replaces the previous table in R.id.frame.
        MemoryPagesTableFragment fragment = new PayloadFragment();
        Bundle arguments = new Bundle();
        arguments.putByteArray(PayloadFragment.PAYLOAD, bytes);
        fragment.setArguments(arguments);

        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }

    /**
     * Shows the bytes given in the PAYLOAD argument.
     */
    public static class PayloadFragment extends MemoryPagesTableFragment {
        /**
         * Argument key under which printByteArray stores the bytes to show.
         */
        static final String PAYLOAD = "payload";

        @Override
        public byte[] getPayload() {
            return getArguments().getByteArray(PAYLOAD);
        }
    }

    private void enableForegroundDispatchSystem(){
        // SINGLE_TOP makes the dispatched tag reach onNewIntent of the running instance instead of
        // starting a new one.
        Intent intent = new Intent(this, NFCInputOutputActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent;

        // From Android 12 on, a mutability flag must be given; the intent has to be mutable so the
        // system can add the tag extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        IntentFilter[] intentFilters = new IntentFilter[]{};

        mNfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, null);
    }

    private void disableForegroundDispatchSystem(){
        mNfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * For tags without NDEF support: connects, formats the tag, and writes the message in the same
     * call, then always closes the connection. Any exception is logged, and the caller is not told
     * whether it worked.
     */
    private void formatTag(Tag tag, NdefMessage message){

        try {
            NdefFormatable ndefFormatable = NdefFormatable.get(tag);
            if(ndefFormatable == null){
                Toast.makeText(this, "Tag is not ndef formatable!", Toast.LENGTH_SHORT).show();
                return;
            }

            ndefFormatable.connect();
            try {
                ndefFormatable.format(message);
            } finally {
                ndefFormatable.close();
            }

            Toast.makeText(this, "Tag writen!", Toast.LENGTH_SHORT).show();
        } catch (Exception e){
            Log.e("formatTag", e.toString());
        }

    }

    private void writeNdefMessage(Tag tag, NdefMessage message){

        try {

            // A missing EXTRA_TAG ends the write here, and the mode stays WRITE.
            if(tag == null){
                Toast.makeText(this, "Tag object cannot be null", Toast.LENGTH_SHORT).show();
                return;
            }

            Ndef ndef = Ndef.get(tag);
            if(ndef != null){
                DLog.w("NFC", ndef.getType());
            }

            if(ndef == null){
                formatTag(tag, message);
            } else {

                ndef.connect();

                // A read-only tag is rejected after connecting, so the connection is closed before
                // returning.
                if(!ndef.isWritable()){
                    Toast.makeText(this, "Tag is not writable!", Toast.LENGTH_SHORT).show();
                    ndef.close();
                    return;
                }

                // The finally block closes the connection even when the write throws; the
                // exception then reaches the catch blocks below, and the success toast and mode
                // reset are skipped.
                try {
                    ndef.writeNdefMessage(message);
                } finally {
                    ndef.close();
                }

                Toast.makeText(this, "Tag written!", Toast.LENGTH_SHORT).show();

                onConfigurationWritten();
            }

        } catch (IOException e) {
            Log.e("writeNdefMessage", e.toString());
        } catch (FormatException e) {
            Log.e("writeNdefMessage", e.toString());
        }
    }

    //TODO Move this to some class
    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Each byte becomes two uppercase hex digits, high nibble first. Example: byte 0xAF is -81 as
     * a signed byte; masking gives v = 175; 175 >>> 4 = 10 picks 'A', and 175 & 0x0F = 15 picks
     * 'F', giving "AF". Without the mask, negative bytes would index outside hexArray. An empty
     * array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static int byteToInt (byte b) {
        // Reads the byte as unsigned: (byte) 0xFF, which is -1, returns 255.
        return b & 0xFF;
    }

    /**
     * Values for the mode field; onNewIntent switches on them.
     */
    protected class NFC {
        protected static final int READ = 0;
        protected static final int WRITE = 1;
    }

}
