package us.cyvinia.dpd.models;

import android.nfc.tech.MifareUltralight;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import us.cyvinia.dpd.gavazzi.Field;
import us.cyvinia.dpd.gavazzi.FieldBlock;
import us.cyvinia.dpd.utils.ByteBuffer;
import us.cyvinia.dpd.utils.DLog;
import us.cyvinia.dpd.utils.Utils;

/**
 * Base for models stored in MIFARE Ultralight pages through a FieldBlock. Each mapped field is
 * moved by reflection through public get/set accessors named after it, so subclasses must expose
 * accessors whose names match the field names.
 */
public abstract class NFCIOModel extends ValidableModel {

    /**
     * Read specified fields from NFC tag into model.
     * @param tag the tag.
     * @param fieldBlock the mapping containing specified fields.
     * @param block the block index.
     * @return a filled model
     * @throws IOException in case of any disturbance in read
     */
    public NFCIOModel readFromNFC(MifareUltralight tag, FieldBlock fieldBlock, int block) throws IOException
    {
        // Every page listed in a field's matches must be among the pages read here. Otherwise
        // getByteArray gets a null page and throws NullPointerException.
        HashMap<Integer, byte[]> pagesMap = readPages(tag, fieldBlock.getPagesToBeRead(block));

        return read(pagesMap, fieldBlock, block);
    }

    /**
     * Same as readFromNFC, from a payload in which page p starts at byte p * 4.
     */
    public NFCIOModel readFromPayload(byte[] payload, FieldBlock fieldBlock, int block)
    {
        HashMap<Integer, byte[]> pagesMap = new HashMap<>();
        for(int page = 0; page < payload.length / 4; page++)
        {
            pagesMap.put(page, copyOfRange(payload, page * 4, 4));
        }

        return read(pagesMap, fieldBlock, block);
    }

    private NFCIOModel read(HashMap<Integer, byte[]> pagesMap, FieldBlock fieldBlock, int block)
    {
        HashMap<Field, ArrayList<FieldBlock.PageMatch>>
                matches = fieldBlock.getPageMatches(block);

        for(Field f : fieldBlock.getFields())
        {
            byte[] buffer = getByteArray(f, matches, pagesMap);

            ByteBuffer byteBuffer = new ByteBuffer(buffer);
            DLog.w("NFC", byteBuffer.toString());
            Object value = byteBuffer.read(f);
            DLog.w("NFC", "value: " + value);

            // Only "String" and "int" field types can be set. Any other type throws
            // RuntimeException.
            setValue(f, value);
        }
        DLog.w("NFC", toString());
        return this;
    }

    public NFCIOModel readFromNFC(MifareUltralight tag, FieldBlock fieldBlock) throws IOException
    {
        // Uses block 0 of the mapping.
        return readFromNFC(tag, fieldBlock,0);
    }

    /**
     * Builds a field's bytes from its page matches, in list order. Each match is copied right after
     * the bytes copied before it. For example, a 6-byte field split as 2 bytes on page 10 and 4
     * bytes on page 11 fills array[0..1], then array[2..5].
     */
    private byte[] getByteArray(Field f, HashMap<Field, ArrayList<FieldBlock.PageMatch>> pageMatchMap, HashMap<Integer, byte[]> pagesMap)
    {
        byte[] array = new byte[f.getSize()];

        ArrayList<FieldBlock.PageMatch> current = pageMatchMap.get(f);
        int i = 0;
        for(FieldBlock.PageMatch pageMatch : current)
        {
            byte[] page = pagesMap.get(pageMatch.getPage());
            for(int j = 0; j < pageMatch.getSize(); j++)
            {
                array[i + j] = page[pageMatch.getOffset() + j];
            }

            i += pageMatch.getSize();
        }

        return array;
    }

    private HashMap<Integer, byte[]> readPages(MifareUltralight tag, ArrayList<Integer> pagesToBeRead) throws IOException
    {
        HashMap<Integer, byte[]> map = new HashMap<>();

        for(int page : pagesToBeRead)
        {
            // MifareUltralight.readPages returns 16 bytes: the requested page and the three pages
            // after it. Each 4-byte slice is stored under its own page number. Overlapping reads
            // overwrite the same entries.
            byte[] result = tag.readPages(page);
            for(int i = 0; i < 4; i++)
            {
                map.put(page + i, copyOfRange(result, i * 4, 4));
            }
        }

        return map;
    }

    /**
     * Clear fields described in fieldBlock by writing zeros to the pages they occupy.
     */
    public void writeZeros(MifareUltralight tag, FieldBlock fieldBlock, int block) throws IOException
    {
        // One entry per starting page. Each gets a payload sized to cover every field mapped to
        // that page.
        HashMap<Integer, ArrayList<Field>> write = fieldBlock.mapPerPage(block);

        for(Map.Entry<Integer, ArrayList<Field>> entry : write.entrySet())
        {
            write(tag, entry.getKey(), prepareBlankPayload(entry.getValue()));
        }
    }

    /**
     * Write this model to NFC tag on fields described in fieldBlock and on specified block.
     * @param tag the tag.
     * @param fieldBlock fields description.
     * @param block the block index.
     * @throws IOException
     * @see #readFromNFC(MifareUltralight, FieldBlock, int)
     */
    public void write(MifareUltralight tag, FieldBlock fieldBlock, int block) throws IOException
    {
        // One write per starting page. The fields that share a page are packed into a single
        // payload.
        HashMap<Integer, ArrayList<Field>> write = fieldBlock.mapPerPage(block);

        for(Map.Entry<Integer, ArrayList<Field>> entry : write.entrySet())
        {
            write(tag, entry.getKey(), preparePayload(entry.getValue()));
        }
    }

    /**
     * Same as write, into a payload in which page p starts at byte p * 4.
     */
    public void writeToPayload(byte[] payload, FieldBlock fieldBlock, int block)
    {
        for(Map.Entry<Integer, ArrayList<Field>> entry : fieldBlock.mapPerPage(block).entrySet())
        {
            byte[] pages = preparePayload(entry.getValue());
            System.arraycopy(pages, 0, payload, entry.getKey() * 4, pages.length);
        }
    }

    public void write(MifareUltralight tag, FieldBlock fieldBlock) throws IOException
    {
        write(tag, fieldBlock, 0);
    }

    /**
     * Write this value to NFC tag.
     * The value could exceed a page and span over multiple pages.
     * @param tag - the tag.
     * @param page - starting page number.
     * @param payload - the value to be written. The size must be multiple of 4.
     * @throws IOException
     */
    private void write(MifareUltralight tag, int page, byte[] payload) throws IOException
    {
        // 4 bytes per page
        int sizeInPages = payload.length / 4;

        // Only the starting page is compared with 0xE2. A write that starts at 0xE2 is skipped
        // without any error.
        if(page == 0xE2) return;

        for (int i = 0; i < sizeInPages; i++)
        {
            // Write each page individually.
            tag.writePage(page + i, copyOfRange(payload, i * 4, 4));
        }
    }

    /**
     * Same size as preparePayload, but no field value is written into the buffer.
     */
    private byte[] prepareBlankPayload(ArrayList<Field> fields)
    {
        int pages = calculateNumPages(fields);
        ByteBuffer byteBuffer = new ByteBuffer(pages * 4);
        return byteBuffer.toArray();
    }

    /**
     * Fill byteBuffer used for writing.
     * @param fields the fields used to compute the size of the array.
     * @return the byte array filled with data.
     */
    private byte[] preparePayload(ArrayList<Field> fields)
    {
        int pages = calculateNumPages(fields);
        ByteBuffer byteBuffer = new ByteBuffer(pages * 4);

        // All fields share one buffer and each writes at its own offset. This is what merges
        // fields on the same page.
        for(Field f : fields)
        {
            Object value = getValue(f);
            DLog.w("SM", f.getName() + ", value: " + value);
            byteBuffer.write(f, value);
            DLog.w("SM", byteBuffer.toString());
        }

        return byteBuffer.toArray();
    }

    /**
     * Calls the public no-argument getter "get" + name. Any reflection failure is printed, and
     * null is returned.
     */
    private Object getValue(Field f)
    {
        Object value = null;
        String methodName = "get" + Utils.upperFirst(f.getName());

        DLog.w("NFC", "Class Name: " + getClass().getName());
        DLog.w("NFC", "Method: " + methodName);

        try {
            Method m = getClass().getMethod(methodName);
            value = m.invoke(this);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

        return value;
    }

    private void setValue(Field f, Object value)
    {
        String methodName = "set" + Utils.upperFirst(f.getName());

        DLog.w("NFC", "Class Name: " + getClass().getName());
        DLog.w("NFC", "Method Name: " + methodName);
        DLog.w("NFC", "Value Class Name: " + value.getClass().getName());

        Class argument = null;

        // The setter must take exactly this parameter type: primitive int, not Integer.
        switch (f.getType())
        {
            case Field.Type.STRING: argument = String.class; break;
            case Field.Type.INT:  argument = int.class; break;

            default: throw new RuntimeException("Type not supported!");
        }

        try {
            Method m = getClass().getMethod(methodName, argument);
            m.invoke(this, value);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Pages needed to reach the furthest field end, never less than 1. Offset 2 with size 5 ends
     * at byte 7, which needs 2 pages. Offset 0 with size 4 needs 1 page.
     */
    public static int calculateNumPages(ArrayList<Field> fields)
    {
        int pages = 1;
        for(Field f : fields)
        {
            int end = f.getOffset() + f.getSize();
            int numPages = end / 4;
            if(end % 4 > 0) numPages++;

            if(numPages > pages) pages = numPages;
        }
        return pages;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException if start + length exceeds the array.
     */
    private static byte[] copyOfRange(byte[] array, int start, int length)
    {
        byte[] small = new byte[length];

        for(int i = 0; i < length; i++)
        {
            small[i] = array[start + i];
        }

        return small;
    }
}
