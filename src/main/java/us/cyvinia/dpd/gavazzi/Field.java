/*
 * Describes one field in an item's memory layout: its name, type, size in bytes, page relative to
 * the item's base page, byte offset in that page, and default value. It has no setters or
 * constructor, so its values arrive when the enclosing configuration is parsed from JSON with
 * Gson.
 */
package us.cyvinia.dpd.gavazzi;

public class Field {
    private String name;
    private int size;
    private String type;
    private int page;
    private int offset;
    private int defValue;


    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public int getPage() {
        return page;
    }
    /**
     * Rounds the size up to whole pages, ignoring offset. For example, size 10 gives 10 / 4 = 2
     * with remainder 2, so 3 pages.
     */
    public int getNumPages() {
        int number = size / FieldBlock.PAGE_SIZE;
        int reminder = size % FieldBlock.PAGE_SIZE; // we know, for now, that page_size is 4
        if (reminder != 0) {
            number += 1;
        }

        return number;
    }
    public int getOffset() {
        return offset;
    }

    public int getDefault() {
        return defValue;
    }

    @Override
    public String toString() {
        return "Field{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", size=" + size +
                ", page=" + page +
                ", offset=" + offset +
                ", defValue=" + defValue +
                '}';
    }

    public static class Type {
        public static final String INT = "int";
        public static final String STRING = "String";
    }
}
