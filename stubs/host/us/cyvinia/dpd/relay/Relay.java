// The relay stand-in for tests: a relay with pages 0 to 255 of 4 bytes, reached through the Tag
// it hands out, as a phone receives it. Every answer is computed from its memory and lock state.
package us.cyvinia.dpd.relay;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import us.cyvinia.dpd.gavazzi.Field;
import us.cyvinia.dpd.gavazzi.FieldBlock;
import us.cyvinia.dpd.gavazzi.Parameters;
import us.cyvinia.dpd.models.NfcCmd;

public class Relay {

    private static int count = 0;

    private final byte[] memory = new byte[256 * FieldBlock.PAGE_SIZE];
    private final int modelId;
    private final String serialNumber;
    private final Tag tag;
    private boolean locked;
    private int password;

    /**
     * Writes modelId, serialNumber and isLocked (unlocked) into the header, at the places the
     * loaded conf_parameters gives them.
     */
    public Relay(int modelId, String serialNumber) {
        this.modelId = modelId;
        this.serialNumber = serialNumber;
        FieldBlock header = Parameters.getParameters().getHeader();
        write(header, 0, Parameters.Header.Field.MODEL_ID, modelId);
        write(header, 0, Parameters.Header.Field.SERIAL_NUMBER, serialNumber);
        write(header, 0, "isLocked", Parameters.Header.IsLocked.UNLOCKED);

        // An NXP uid (first byte 0x04) made unique by a counter. A phone lists NfcA along with
        // MifareUltralight, and MifareUltralight.get reads the NfcA extras.
        byte[] id = java.nio.ByteBuffer.allocate(7).put(0, (byte) 0x04).putInt(3, ++count).array();
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x44, 0x00});
        tag = Tag.createMockTag(id, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT},
                new Bundle[]{nfcA, new Bundle()}, count);
        ShadowMifareUltralight.register(tag, this);
    }

    public int getModelId() {
        return modelId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Tag getTag() {
        return tag;
    }

    /**
     * The intent a phone's foreground dispatch delivers to onNewIntent when this relay is tapped.
     */
    public Intent getTagIntent() {
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, tag.getId());
    }

    /**
     * 16 bytes: the page and the three after it, wrapping past page 255 to page 0. A subclass
     * may throw IOException here, as a tag moved away does.
     */
    public byte[] readPages(int page) throws IOException {
        byte[] pages = new byte[FieldBlock.NUM_PAGES_READ_PER_TIME * FieldBlock.PAGE_SIZE];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = memory[(page * FieldBlock.PAGE_SIZE + i) % memory.length];
        }
        return pages;
    }

    /**
     * Keeps the 4 bytes. A write to the page of the locking block's command is answered at once.
     */
    public void writePage(int page, byte[] data) {
        System.arraycopy(data, 0, memory, page * FieldBlock.PAGE_SIZE, FieldBlock.PAGE_SIZE);
        FieldBlock locking = Parameters.getParameters().getLocking();
        if (page == start(locking, 0, "command") / FieldBlock.PAGE_SIZE) {
            answer((Integer) read(locking, 0, "command"), (Integer) read(locking, 0, "payload"));
        }
    }

    private void answer(int command, int payload) {
        int status;
        switch (command) {
            case NfcCmd.Commands.LOCK:
                status = locked ? NfcCmd.Status.ALREADY_LOCKED : NfcCmd.Status.OK;
                if (!locked) {
                    locked = true;
                    password = payload;
                }
                break;
            case NfcCmd.Commands.UNLOCK:
                status = locked && payload == password ? NfcCmd.Status.OK : NfcCmd.Status.ERROR;
                if (status == NfcCmd.Status.OK) {
                    locked = false;
                }
                break;
            case NfcCmd.Commands.ENABLE_REALTIME:
                status = NfcCmd.Status.OK;
                break;
            default:
                return;
        }
        write(Parameters.getParameters().getHeader(), 0, "isLocked",
                locked ? Parameters.Header.IsLocked.LOCKED : Parameters.Header.IsLocked.UNLOCKED);
        write(Parameters.getParameters().getLocking(), 0, "status", status);
    }

    /**
     * Stores value (an Integer, big-endian, or a String padded with zeros) into the named field of
     * item of block, without answering any command.
     */
    public void write(FieldBlock block, int item, String name, Object value) {
        Field field = block.findFieldByName(name);
        int start = start(block, item, name);
        if (Field.Type.STRING.equals(field.getType())) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            if (bytes.length > field.getSize()) {
                throw new IllegalArgumentException(name + " holds " + field.getSize() + " bytes");
            }
            System.arraycopy(Arrays.copyOf(bytes, field.getSize()), 0, memory, start, field.getSize());
        } else {
            for (int i = 0; i < field.getSize(); i++) {
                memory[start + field.getSize() - 1 - i] = (byte) ((Integer) value >> (8 * i));
            }
        }
    }

    /**
     * The named field of item of block as the app decodes it: 1-byte ints unsigned, 2-byte ints
     * signed, Strings with their trailing zero bytes.
     */
    public Object read(FieldBlock block, int item, String name) {
        Field field = block.findFieldByName(name);
        int start = start(block, item, name);
        if (Field.Type.STRING.equals(field.getType())) {
            return new String(memory, start, field.getSize(), StandardCharsets.UTF_8);
        }
        int value = 0;
        for (int i = 0; i < field.getSize(); i++) {
            value = (value << 8) | (memory[start + i] & 0xFF);
        }
        return field.getSize() == 2 ? (int) (short) value : value;
    }

    private static int start(FieldBlock block, int item, String name) {
        Field field = block.findFieldByName(name);
        return FieldBlock.arrangePage(block.getBasePage(item) + field.getPage()) * FieldBlock.PAGE_SIZE
                + field.getOffset();
    }
}
