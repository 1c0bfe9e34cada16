/*
 * Wraps a java.nio.ByteBuffer to read and write typed fields described by Field objects, choosing
 * 8-bit, 16-bit or string encoding from the field's type and size. The get and put helpers use
 * absolute indexes, so the buffer's position never moves. The static helpers convert single bytes
 * and ints to and from unsigned values, byte arrays and binary text.
 */
package us.cyvinia.dpd.utils;

import java.io.UnsupportedEncodingException;

import us.cyvinia.dpd.gavazzi.Field;

public class ByteBuffer {
    /**
     * Kept alongside the wrapped buffer and used as the loop bound when toString dumps every byte.
     */
    private int capacity;
    private java.nio.ByteBuffer byteBuffer;

    /**
     * Wraps the caller's array directly, so writes through this object change that array and
     * changes to the array show here.
     */
    public ByteBuffer(byte[] bytes) {
        this.capacity = bytes.length;
        byteBuffer = java.nio.ByteBuffer.wrap(bytes);
    }

    public ByteBuffer(int capacity) {
        this.capacity = capacity;
        byteBuffer = java.nio.ByteBuffer.allocate(capacity);
    }

    public Object read(Field field) {
        DLog.w("NFC", "read: " + field.toString());
        // An INT field whose size is not 1 or 2 yields null, and any type other than INT or STRING
        // throws.
        switch (field.getType()) {
            case Field.Type.INT:
                DLog.w("NFC", "type INT");
                switch (field.getSize()) {
                    case 1:
                        return getInt8(0);
                    case 2:
                        return getInt16(0);
                    default:
                        return null;
                }
            case Field.Type.STRING:
                return getString(0);
            default:
                throw new RuntimeException("Unsupported field type");
        }
    }

    public void write(Field field, Object value) {
        switch (field.getType()) {
            case Field.Type.INT:
                // Sizes other than 1 or 2 fall through, and nothing is written.
                switch (field.getSize()) {
                    case 1:
                        this.putInt8(field.getOffset(), (int) value);
                        break;
                    case 2:
                        this.putInt16(field.getOffset(), (int) value);
                        break;
                }
                break;
            case Field.Type.STRING:
                this.putString(field.getOffset(), (String) value);
                break;
            default:
                throw new RuntimeException("Unsupported field type");
        }
    }

    public int getCapacity() {
        return capacity;
    }

    public java.nio.ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    /**
     * Concatenates the binary text of two adjacent bytes into 16 characters, e.g. bytes 0x01 0x02
     * give 0000000100000010.
     */
    public String int16toString(int offset) {
        return this.toString(offset) + this.toString(offset + 1);
    }

    /**
     * Returns the backing array itself, so edits to it show in this buffer.
     */
    public byte[] toArray() {
        return this.byteBuffer.array();
    }

    public String toString(int offset) {
        return byteToString(this.byteBuffer.get(offset));
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("ByteBuffer{\n");

        for (int i = 0; i < this.capacity; i++) {
            buffer.append(i + ": " + this.toString(i) + " (" + this.getInt8(i) + ")\n");
        }

        return buffer.append("}").toString();
    }

    /**
     * Reads a signed big-endian short, which is java.nio.ByteBuffer's default byte order, so bytes
     * 0xFF 0xFE give -2 rather than 65534.
     */
    private int getInt16(int offset) {
        return new Integer(this.byteBuffer.getShort(offset));
    }

    /**
     * Unsigned, so byte 0xFF gives 255.
     */
    private int getInt8(int offset) {
        return byteToInt(this.byteBuffer.get(offset));
    }

    /**
     * Only the low 16 bits are kept, so 70000 is stored as 4464.
     */
    private void putInt16(int offset, int value) {
        this.byteBuffer.putShort(offset, (short) value);
    }

    private void putInt8(int offset, int value) {
        this.byteBuffer.put(offset, intToByte(value));
    }

    /**
     * Decodes as UTF-8 every byte from offset to the end of the backing array, so any bytes after
     * the text are included.
     */
    private String getString(int offset) {
        byte[] all = this.toArray();
        byte[] single = new byte[all.length - offset];

        for (int i = 0; i < single.length; i++) {
            single[i] = all[i + offset];
        }

        try {
            return new String(single, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes the string's bytes at absolute positions starting at offset; bytes past the string's
     * length keep their old values.
     */
    private void putString(int offset, String value) {
        byte[] allBytes = value.getBytes();

        for (int i = 0; i < allBytes.length; i++) {
            this.byteBuffer.put(i + offset, allBytes[i]);
        }
    }


    public static String byteToString(byte b) {
        // Masks to 0–255, renders the value in binary and left-pads it with zeros to eight digits,
        // e.g. 5 gives 00000101.
        return String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0');
    }

    public static int byteArrayToInt(byte[] b) {
        // Reads the first two bytes as an unsigned big-endian value: {0x01, 0x02} gives 258.
        return (b[1] & 0xFF) + ((b[0] & 0xFF) << 8);
    }

    public static int byteToInt(byte b) {
        return (int) b & 0xFF;
    }

    public static byte intToByte(int n) {
        return (byte) (n & 0xFF);
    }

    /**
     * Splits the value into four bytes, most significant first: 258 gives {0, 0, 1, 2}.
     */
    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) ((value >> 24) & 0xFF), (byte) ((value >> 16) & 0xFF), (byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)};
    }
}
