/*
 * Pairs a string value with a string resource id and optional active and disabled icon ids, so
 * choices can be shown as localized labels and mapped back to their values. StringMappedList holds
 * these pairs, builds label lists and looks elements up by value with equals. Label text comes
 * through Utils.getString or the app context's resources.
 */
package us.cyvinia.dpd.utils;

import java.util.ArrayList;
import java.util.List;

import us.cyvinia.dpd.DPD;

public class StringMapped {
    private static final String PLURALS = "plurals";

    private int stringId;
    private String value;
    private int activeIconId;
    private int disabledIconId;


    public StringMapped(int stringId, String value, int activeIconId, int disabledIconId) {
        this.stringId = stringId;
        this.value = value;
        this.activeIconId = activeIconId;
        this.disabledIconId = disabledIconId;
    }

    /**
     * Icon ids stay 0 with this constructor.
     */
    public StringMapped(int stringId, String value) {
        this.stringId = stringId;
        this.value = value;
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getActiveIconId() {
        return activeIconId;
    }

    public void setActiveIconId(int activeIconId) {
        this.activeIconId = activeIconId;
    }

    public int getDisabledIconId() {
        return disabledIconId;
    }

    public void setDisabledIconId(int disabledIconId) {
        this.disabledIconId = disabledIconId;
    }

    public String getString() {
        return Utils.getString(stringId);
    }

    /**
     * Checks the resource's type name and uses the quantity form only for plurals; for other types
     * the quantity is ignored and the plain string is returned.
     */
    public String getString(int quantity) {
        if (DPD.getContext().getResources().getResourceTypeName(stringId).equals(PLURALS)) {
            return DPD.getContext().getResources().getQuantityString(stringId, quantity);
        } else {
            return getString();
        }
    }

    @Override
    public String toString() {
        return "StringMapped{" +
                "stringId=" + stringId +
                ", value='" + value + '\'' +
                ", activeIconId=" + activeIconId +
                ", disabledIconId=" + disabledIconId +
                '}';
    }

    public static class StringMappedList extends ArrayList<StringMapped> {
        public List<String> getLabels() {
            List<String> strings = new ArrayList<>();

            for (StringMapped stringMapped : this) {
                strings.add(stringMapped.getString());
            }

            return strings;
        }

        /**
         * Calls equals on the element's value, so an element with a null value throws
         * NullPointerException, while a null argument matches nothing and gives -1. With duplicate
         * values, the first match wins.
         */
        public int getIndexByValue(String value) {
            for (int i = 0; i < this.size(); i++) {
                if (this.get(i).getValue().equals(value)) return i;
            }

            return -1;
        }

        /**
         * Same scan as getIndexByValue, but returns the element, or null when no value matches.
         */
        public StringMapped findByValue(String value) {
            for (StringMapped stringMapped : this) {
                if (stringMapped.getValue().equals(value)) return stringMapped;
            }

            return null;
        }
    }
}
