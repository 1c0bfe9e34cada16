/*
 * Pairs an integer value with a string resource id and optional active and disabled icon ids, so
 * choices can be shown as localized labels and mapped back to their values. IntMappedList holds
 * these pairs, builds label lists and looks elements up by value. Label text comes through
 * Utils.getString or the app context's resources.
 */
package us.cyvinia.dpd.utils;

import java.util.ArrayList;
import java.util.List;

import us.cyvinia.dpd.DPD;

public class IntMapped {
    private static final String PLURALS = "plurals";

    private int stringId;
    private int value;
    private int activeIconId;
    private int disabledIconId;


    public IntMapped(int stringId, int value, int activeIconId, int disabledIconId) {
        this.stringId = stringId;
        this.value = value;
        this.activeIconId = activeIconId;
        this.disabledIconId = disabledIconId;
    }

    /**
     * Icon ids stay 0 with this constructor.
     */
    public IntMapped(int stringId, int value) {
        this.stringId = stringId;
        this.value = value;
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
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
     * Uses the quantity form only when the resource is declared as plurals; for any other resource
     * type the quantity is ignored and the plain string is returned.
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
        return "IntMapped{" +
                "stringId=" + stringId +
                ", value='" + value + '\'' +
                ", activeIconId=" + activeIconId +
                ", disabledIconId=" + disabledIconId +
                '}';
    }

    public static class IntMappedList extends ArrayList<IntMapped> {
        public List<String> getLabels() {
            List<String> strings = new ArrayList<>();

            for (IntMapped intMapped : this) {
                strings.add(intMapped.getString());
            }

            return strings;
        }

        /**
         * Linear scan that returns the first match, so with duplicate values the earlier element
         * wins; returns -1 when no value matches.
         */
        public int getIndexByValue(int value) {
            for (int i = 0; i < this.size(); i++) {
                if (this.get(i).getValue() == value) return i;
            }

            return -1;
        }

        /**
         * Same scan as getIndexByValue, but returns the element, or null when no value matches.
         */
        public IntMapped findByValue(int value) {
            for (IntMapped intMapped : this) {
                if (intMapped.getValue() == value) return intMapped;
            }

            return null;
        }
    }
}
