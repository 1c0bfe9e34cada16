/*
 * Performs the tag I/O for a device over an open MifareUltralight connection: reading its header,
 * configuration and realtime data, writing a configuration back, and sending lock, unlock and
 * realtime commands. Section layouts come from Parameters and from the SupportedModel matched to
 * the header's modelId, and each model object reads or writes itself against a FieldBlock.
 * Commands go to the locking block, then a fixed pause lets the device act before its status is
 * read back. No IOException is caught, so tag errors reach the caller.
 */
package us.cyvinia.dpd.services;

import android.nfc.tech.MifareUltralight;

import java.io.IOException;

import us.cyvinia.dpd.exceptions.DeviceAlreadyLockedException;
import us.cyvinia.dpd.exceptions.DeviceAlreadyUnlockedException;
import us.cyvinia.dpd.gavazzi.FieldBlock;
import us.cyvinia.dpd.gavazzi.Parameters;
import us.cyvinia.dpd.gavazzi.SupportedModel;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.Network;
import us.cyvinia.dpd.models.NfcCmd;
import us.cyvinia.dpd.models.Output;
import us.cyvinia.dpd.models.PAlarm;
import us.cyvinia.dpd.models.Realtime;
import us.cyvinia.dpd.utils.ByteBuffer;

public class NFCIOManager {

    private static final int CONFIRM_DELAY = 2100;
    /**
     * Milliseconds to wait after writing a command before reading its status; lock, unlock and
     * realtime all use it.
     */
    private static final int LOCK_DELAY = 1100;
    private static NFCIOManager instance = null;

    /**
     * Creates the shared instance on the first call and returns it afterwards; the manager keeps
     * no other state.
     */
    public static NFCIOManager getInstance() {
        if (instance == null) {
            instance = new NFCIOManager();
        }
        return instance;
    }

    /**
     * writeConfiguration and unlockDevice call this to learn the connected device's modelId and
     * lock state before acting.
     */
    public Parameters.Header readHeader(MifareUltralight nfc) throws IOException {
        Parameters parameters = Parameters.getParameters();
        FieldBlock headerBlock = parameters.getHeader();

        Parameters.Header header = new Parameters.Header();
        header = (Parameters.Header) header.readFromNFC(nfc, headerBlock);

        return header;
    }

    /**
     * Reads back the record in the locking block, whose status reports the outcome of the last
     * command.
     */
    public NfcCmd readLocking(MifareUltralight nfc) throws IOException {
        Parameters parameters = Parameters.getParameters();
        FieldBlock lockingBlock = parameters.getLocking();
        NfcCmd nfcCmd = new NfcCmd();
        return (NfcCmd) nfcCmd.readFromNFC(nfc, lockingBlock);
    }

    /**
     * The header must come from readHeader on the same tag, because its modelId selects the
     * SupportedModel whose blocks give each section's place and slot count.
     */
    public Configuration readConfiguration(MifareUltralight nfc, Parameters.Header header) throws IOException {
        SupportedModel sm = SupportedModel.findByModelId(header.getModelId());
        Configuration configuration = new Configuration(header.getModelId());

        Network network = (Network) new Network().readFromNFC(nfc, sm.getNetwork());
        configuration.setNetwork(network);

        for (int i = 0; i < sm.getNpAlarms().getNumItems(); i++) {
            NPAlarm npa = (NPAlarm) new NPAlarm().readFromNFC(nfc, sm.getNpAlarms(), i);
            // A slot whose measure is 0 or less counts as empty and is skipped, and a kept alarm
            // takes its slot index as its id.
            if (npa.getMeasure() > 0) {
                npa.setId(i);
                // For modelId above 2, the device holds non-frequency hysteresis times ten, so a
                // stored 150 becomes 15 in the configuration.
                if (header.getModelId() > 2 && npa.getMeasure() != NPAlarm.Measure.FREQUENCY) {
                    npa.setHysteresis(npa.getHysteresis() / 10);
                }
                // Frequency alarms on models above 1 are marked as float values, and all other
                // alarms are not.
                npa.setFloat(npa.getMeasure() == NPAlarm.Measure.FREQUENCY && configuration.getModelId() > 1);
                configuration.getNpAlarms().add(npa);
            }
        }

        PAlarm pa = (PAlarm) new PAlarm().readFromNFC(nfc, sm.getpAlarm());
        configuration.setpAlarm(pa);

        for (int i = 0; i < sm.getOutputs().getNumItems(); i++) {
            Output out = (Output) new Output().readFromNFC(nfc, sm.getOutputs(), i);
            // Read values are copied onto outputs the Configuration already holds for each index,
            // so this loop needs an output to exist for every slot below getNumItems.
            Output o = configuration.getOutputs().findById(i);
            o.setAssignments(out.getAssignments());
            o.setOperators(out.getOperators());
            o.setLogic(out.getLogic());
        }

        configuration.validate(configuration);

        return configuration;
    }

    /**
     * Runs a full readConfiguration first, then reads the realtime block from the same model's
     * layout and attaches it.
     */
    public Configuration readRealtime(MifareUltralight nfc, Parameters.Header header) throws IOException {
        SupportedModel sm = SupportedModel.findByModelId(header.getModelId());

        Configuration configuration = readConfiguration(nfc, header);

        Realtime rt = (Realtime) new Realtime().readFromNFC(nfc, sm.getRealtime());
        configuration.setRealtime(rt);

        return configuration;
    }

    public Boolean writeConfiguration(MifareUltralight nfc, Configuration configuration) throws IOException {
        SupportedModel sm = configuration.getSupportedModel();
        // The target's modelId is read from the tag now and may differ from the configuration's
        // own; writes still use the configuration's SupportedModel layout.
        int modelId = getInstance().readHeader(nfc).getModelId();

        configuration.getNetwork().write(nfc, sm.getNetwork());

        // Hysteresis is rescaled from the configuration's model to the target's. Below 3 to 3 or
        // more: times ten. From 3 or more to below 3: frequency is divided by ten, then the value
        // is raised to at least 2. Both 3 or more: non-frequency values are multiplied by ten, so
        // 15 becomes 150.
        for (int i = 0; i < sm.getNpAlarms().getNumItems(); i++) {
            NPAlarm npa = configuration.getNpAlarms().findById(i);
            if (npa != null) {
                if (configuration.getModelId() < 3) {
                    if (modelId >= 3) {
                        npa.setHysteresis(npa.getHysteresis() * 10);
                    }
                } else {
                    if (modelId < 3) {
                        if (npa.getMeasure() == NPAlarm.Measure.FREQUENCY) {
                            npa.setHysteresis(npa.getHysteresis() / 10);
                        }
                        // When a configuration of model 3 or above goes to a model below 3, this
                        // floor of 2 applies to every alarm, not only frequency ones.
                        if (npa.getHysteresis() < 2) {
                            npa.setHysteresis(2);
                        }
                    } else {
                        if (npa.getMeasure() != NPAlarm.Measure.FREQUENCY) {
                            npa.setHysteresis(npa.getHysteresis() * 10);
                        }
                    }
                }


                npa.write(nfc, sm.getNpAlarms(), npa.getId());
                // After the write, targets above 2 get non-frequency hysteresis divided back by
                // ten in memory. Other alarms keep the written value.
                if (modelId > 2 && npa.getMeasure() != NPAlarm.Measure.FREQUENCY) {
                    npa.setHysteresis(npa.getHysteresis() / 10);
                }
            } else {
                // Slots with no alarm of that id are written with writeZeros instead of being
                // skipped.
                new NPAlarm().writeZeros(nfc, sm.getNpAlarms(), i);
            }
        }
        // From here on, the configuration carries the target's modelId, which keeps memory in that
        // model's scale. Example: a model-2 config with frequency hysteresis 3, written to a
        // model-3 device, stores 30 and keeps 30, which is what readConfiguration would return for
        // that device.
        configuration.setModelId(modelId);

        configuration.getpAlarm().write(nfc, sm.getpAlarm());

        // Outputs follow the same rule, and a missing id gets writeZeros at that slot index.
        for (int i = 0; i < sm.getOutputs().getNumItems(); i++) {
            Output out = configuration.getOutputs().findById(i);
            if (out != null) {
                out.write(nfc, sm.getOutputs(), out.getId());
            } else {
                new Output().writeZeros(nfc, sm.getOutputs(), i);
            }
        }

        // The value read is never used; only whether the read succeeds matters. On failure the
        // final page write is skipped and the error is thrown to the caller.
        NfcCmd nfcCmd = new NfcCmd();
        nfcCmd.readFromNFC(nfc, Parameters.getParameters().getLocking());
        // The load parameters command; the other three bytes are zero.
        byte[] content = {(byte) NfcCmd.Commands.LOAD_PARAMETERS, 0, 0, 0};

        // The command goes straight to page 0xff with writePage, not through NfcCmd.write, and is
        // the last write of the sequence.
        nfc.writePage(0xff, content);

        // Failures surface only as IOException, so a call that completes always returns TRUE.
        return Boolean.TRUE;
    }

    /**
     * Sends the LOCK command with the password, waits LOCK_DELAY, then reads the status. OK returns
     * true, ALREADY_LOCKED throws DeviceAlreadyLockedException, and any other status returns false.
     */
    public Boolean lockDevice(MifareUltralight nfc, int customLockPassword) throws IOException {
        Parameters parameters = Parameters.getParameters();
        FieldBlock lockingBlock = parameters.getLocking();
        NfcCmd nfcCmd = new NfcCmd();
        nfcCmd.setCommand(NfcCmd.Commands.LOCK);
        nfcCmd.setPayload(customLockPassword);
        nfcCmd.write(nfc, lockingBlock);
        try {
            // If the pause is interrupted, the stack trace is printed and the status is read at
            // once.
            Thread.sleep(LOCK_DELAY);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        NfcCmd locking = readLocking(nfc);
        switch (locking.getStatus()) {
            case NfcCmd.Status.OK:
                return Boolean.TRUE;
            case NfcCmd.Status.ALREADY_LOCKED:
                throw new DeviceAlreadyLockedException();
        }
        return Boolean.FALSE;
    }

    public Boolean unlockDevice(MifareUltralight nfc, int customLockPassword) throws IOException {
        Parameters.Header header = readHeader(nfc);
        // An unlocked header throws before any command is sent.
        if (header.getIsLocked() == Parameters.Header.IsLocked.UNLOCKED) {
            throw new DeviceAlreadyUnlockedException();
        }

        Parameters parameters = Parameters.getParameters();
        FieldBlock lockingBlock = parameters.getLocking();
        NfcCmd nfcCmd = new NfcCmd();
        nfcCmd.setCommand(NfcCmd.Commands.UNLOCK);
        nfcCmd.setPayload(customLockPassword);
        nfcCmd.write(nfc, lockingBlock);
        try {
            Thread.sleep(LOCK_DELAY);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        NfcCmd locking = readLocking(nfc);
        // Only status OK counts as success, and no status throws here.
        if (locking.getStatus() == NfcCmd.Status.OK) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public Boolean enableRealtimeOnDevice(MifareUltralight nfc) throws IOException {
        // Only the read matters here, since an unreadable tag throws before the command is sent;
        // the header itself is discarded.
        readHeader(nfc);

        Parameters parameters = Parameters.getParameters();
        FieldBlock lockingBlock = parameters.getLocking();
        NfcCmd nfcCmd = new NfcCmd();
        nfcCmd.setCommand(NfcCmd.Commands.ENABLE_REALTIME);
        nfcCmd.write(nfc, lockingBlock);
        try {
            Thread.sleep(LOCK_DELAY);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // No status is read back, so TRUE means only that the write and the pause completed.
        return Boolean.TRUE;
    }

    /**
     * Writes fixed raw pages: page 0xda gets a 4-byte buffer with short 1 put at index 0, and
     * pages 0xdc and 0xdd each get four bytes of text.
     */
    public void initializeRelay(MifareUltralight nfc) throws IOException {
        ByteBuffer buf0 = new ByteBuffer(4);
        buf0.getByteBuffer().putShort(0, (short) 1);
        nfc.writePage(0xda, buf0.toArray());

        nfc.writePage(0xdc, "OTH.".getBytes());
        nfc.writePage(0xdd, "RLAY".getBytes());
    }

    private void applyLockingMapping(MifareUltralight nfc) throws IOException {
        Parameters parameters = Parameters.getParameters();
        FieldBlock lockingBlock = parameters.getLocking();
        NfcCmd nfcCmd = new NfcCmd();
        nfcCmd.setCommand(NfcCmd.Commands.LOAD_PARAMETERS);
        nfcCmd.write(nfc, lockingBlock);
    }
}
