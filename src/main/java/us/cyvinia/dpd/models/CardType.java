/*
 * Enumerates the kinds of dashboard card, each tied to a fixed int code.
 */
package us.cyvinia.dpd.models;

import java.security.InvalidParameterException;

/**
 * Card types.
 */
public enum CardType {

    NON_PRIORITY_ALARM_INFO(0),
    TRIPLE_GAUGE_CHART(1),
    SINGLE_MEASURE_INFO(2),
    DOUBLE_MEASURE_INFO(3),
    PRIORITY_ALARM_INFO(4),
    OUTPUT_INFO(5),
    LAST_TRIGGERED_ALARM_INFO(6);

    private int value;

    CardType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches by code, not by ordinal. For example, fromInt(4) gives PRIORITY_ALARM_INFO, while a
     * code with no match, such as 7, throws InvalidParameterException.
     */
    public static CardType fromInt(int value) {
        for(CardType ct : CardType.values()) {
            if(ct.getValue() == value) {
                return ct;
            }
        }
        throw new InvalidParameterException("Type not avaible for int value " + value
                + ". Are you sure are you passing the right value?");
    }
}
