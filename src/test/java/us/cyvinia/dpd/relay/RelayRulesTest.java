package us.cyvinia.dpd.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.nfc.tech.MifareUltralight;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import us.cyvinia.dpd.DPD;
import us.cyvinia.dpd.gavazzi.FieldBlock;
import us.cyvinia.dpd.gavazzi.Parameters;
import us.cyvinia.dpd.gavazzi.SupportedModel;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.NfcCmd;
import us.cyvinia.dpd.services.NFCIOManager;
import us.cyvinia.dpd.utils.GsonUtils;

/**
 * The rules the relay jobs rest on: where FieldBlocks put each field, how hysteresis is scaled
 * between models, how the lock state is read, and the default configurations to restore.
 */
@RunWith(RobolectricTestRunner.class)
public class RelayRulesTest {

    private final NFCIOManager manager = NFCIOManager.getInstance();
    private final List<MifareUltralight> connected = new ArrayList<MifareUltralight>();

    @After
    public void close() throws IOException {
        for (MifareUltralight nfc : connected) {
            nfc.close();
        }
    }

    @Test
    public void fieldBlocksPutEachFieldOnItsPage() throws IOException {
        Relay relay = new Relay(3, "SN000060");
        MifareUltralight nfc = connect(relay);
        FieldBlock npAlarms = SupportedModel.findByModelId(3).getNpAlarms();

        // The last item, written by the model, lands where the item's base page and field pages
        // say, and leaves the item before it alone.
        new NPAlarm(9, 1, 1, 300, 4, 600, 6000, false).write(nfc, npAlarms, 9);
        assertEquals(1, relay.read(npAlarms, 9, "measure"));
        assertEquals(1, relay.read(npAlarms, 9, "logic"));
        assertEquals(300, relay.read(npAlarms, 9, "threshold"));
        assertEquals(4, relay.read(npAlarms, 9, "hysteresis"));
        assertEquals(600, relay.read(npAlarms, 9, "delayOn"));
        assertEquals(6000, relay.read(npAlarms, 9, "delayOff"));
        assertEquals(0, relay.read(npAlarms, 8, "delayOff"));

        // Fields the stand-in wrote are read back from the same places, a string across two pages
        // and a 2-byte int as signed.
        relay.write(npAlarms, 4, "threshold", -2);
        assertEquals(-2, ((NPAlarm) new NPAlarm().readFromNFC(nfc, npAlarms, 4)).getThreshold());
        Parameters.Header header = manager.readHeader(nfc);
        assertEquals(3, header.getModelId());
        assertEquals("SN000060", header.getSerialNumber());

        // The locking block sits on the last page, past the last page a 4-page read may start.
        relay.write(Parameters.getParameters().getLocking(), 0, "status", NfcCmd.Status.OK);
        assertEquals(NfcCmd.Status.OK, manager.readLocking(nfc).getStatus());

        // Pages 0 to 3 are reserved and 255 is the last.
        for (int page : new int[]{3, 256}) {
            try {
                FieldBlock.arrangePage(page);
                fail("page " + page + " accepted");
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void aFieldRunningIntoTheNextPageIsReadWhole() throws IOException {
        Relay relay = new Relay(3, "SN000066");
        MifareUltralight nfc = connect(relay);

        // From offset 2, 4 bytes take 2 on each page, and 6 bytes take 2 and then 4.
        for (String serial : new String[]{"ABCD", "ABCDEF"}) {
            FieldBlock block = DPD.getGson().fromJson("{'numItems': 1, 'basePage': 100, 'itemNumPages': 2, 'fields': "
                    + "[{'name': 'serialNumber', 'type': 'String', 'size': " + serial.length() + ", 'page': 0, 'offset': 2}]}", FieldBlock.class);
            relay.write(block, 0, "serialNumber", serial);
            assertEquals(serial, ((Parameters.Header) new Parameters.Header().readFromNFC(nfc, block)).getSerialNumber());
        }
    }

    @Test
    public void hysteresisIsScaledBetweenModelsOnWriteAndRead() throws IOException {
        FieldBlock npAlarms = SupportedModel.findByModelId(3).getNpAlarms();

        // From below 3 to 3 or more: every hysteresis times ten.
        Relay relay3 = new Relay(3, "SN000061");
        Configuration fromModel2 = configuration(2, alarm(0, 1, 3), alarm(1, 2, 3));
        manager.writeConfiguration(connect(relay3), fromModel2);
        assertEquals(30, relay3.read(npAlarms, 0, "hysteresis"));
        assertEquals(30, relay3.read(npAlarms, 1, "hysteresis"));
        assertEquals(3, fromModel2.getModelId());

        // Both 3 or more: measures other than 2 times ten.
        Relay other3 = new Relay(3, "SN000062");
        manager.writeConfiguration(connect(other3), configuration(3, alarm(0, 1, 15), alarm(1, 2, 15), alarm(2, 1, 25)));
        assertEquals(150, other3.read(npAlarms, 0, "hysteresis"));
        assertEquals(15, other3.read(npAlarms, 1, "hysteresis"));
        assertEquals(250, other3.read(npAlarms, 2, "hysteresis"));

        // From 3 or more to below 3: measure 2 divided by ten, then at least 2.
        Relay relay2 = new Relay(2, "SN000063");
        relay2.write(npAlarms, 5, "measure", 1);
        manager.writeConfiguration(connect(relay2), configuration(3, alarm(0, 1, 1), alarm(1, 2, 30), alarm(2, 3, 4)));
        assertEquals(2, relay2.read(npAlarms, 0, "hysteresis"));
        assertEquals(3, relay2.read(npAlarms, 1, "hysteresis"));
        assertEquals(4, relay2.read(npAlarms, 2, "hysteresis"));
        // A slot the configuration has no alarm for is cleared.
        assertEquals(0, relay2.read(npAlarms, 5, "measure"));

        // On read, a model above 2 gives measures other than 2 divided by ten; model 2 as held.
        assertEquals("[15, 15, 25]", hysteresis(read(other3)));
        assertEquals("[2, 3, 4]", hysteresis(read(relay2)));
    }

    @Test
    public void lockStateIsReadAsTheChecksCompareIt() throws IOException {
        Relay relay = new Relay(2, "SN000064");
        MifareUltralight nfc = connect(relay);
        Parameters.Header unlocked = manager.readHeader(nfc);
        // unlockDevice takes '0' for unlocked, the apply dialog -193 for locked.
        assertEquals('0', unlocked.getIsLocked());

        lock(relay, 1234);
        Parameters.Header locked = manager.readHeader(nfc);
        assertEquals(-193, locked.getIsLocked());
        // The same relay, locked or not, passes the same-relay check; another serial does not.
        assertEquals(unlocked, locked);
        assertNotEquals(unlocked, manager.readHeader(connect(new Relay(2, "SN000065"))));

        // The status byte is read unsigned, as lockDevice's 0xa0 case needs.
        lock(relay, 1234);
        assertEquals(0xa0, manager.readLocking(nfc).getStatus());
        // Two reads of the same locking block are equal, and none equals null.
        assertEquals(manager.readLocking(nfc), manager.readLocking(nfc));
        assertNotEquals(manager.readLocking(nfc), null);
    }

    @Test
    public void everyRegionHasAValidDefaultForEverySupportedModel() {
        for (String region : new String[]{"europe", "usa", "australian"}) {
            for (int i = 0; i < SupportedModel.getSupportedModels().size(); i++) {
                int modelId = SupportedModel.getSupportedModels().get(i).getId();
                String name = "conf_default_" + region + "_model_id_" + modelId + ".json";
                Configuration c = GsonUtils.getConfigurationFromAssetFile(RuntimeEnvironment.getApplication(), name);
                assertEquals(name, modelId, c.getModelId());
                c.validate(c);
                assertTrue(name + ": " + c.getErrors(), c.getErrors().isEmpty());
            }
        }
    }

    private MifareUltralight connect(Relay relay) throws IOException {
        MifareUltralight nfc = MifareUltralight.get(relay.getTag());
        nfc.connect();
        connected.add(nfc);
        return nfc;
    }

    private Configuration read(Relay relay) throws IOException {
        MifareUltralight nfc = connect(relay);
        return manager.readConfiguration(nfc, manager.readHeader(nfc));
    }

    private static String hysteresis(Configuration c) {
        List<Integer> values = new ArrayList<Integer>();
        for (int i = 0; i < c.getNpAlarms().size(); i++) {
            values.add(c.getNpAlarms().get(i).getHysteresis());
        }
        return values.toString();
    }

    private static NPAlarm alarm(int id, int measure, int hysteresis) {
        return new NPAlarm(id, measure, 0, measure == 2 ? 500 : 5, hysteresis, 0, 0, measure == 2);
    }

    private static Configuration configuration(int modelId, NPAlarm... alarms) {
        Configuration c = new Configuration(modelId);
        for (NPAlarm alarm : alarms) {
            c.getNpAlarms().add(alarm);
        }
        return c;
    }

    private static void lock(Relay relay, int password) {
        relay.writePage(255, new byte[]{(byte) NfcCmd.Commands.LOCK, 0, (byte) (password >> 8), (byte) password});
    }
}
