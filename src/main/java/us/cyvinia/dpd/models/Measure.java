package us.cyvinia.dpd.models;

/**
 * A measured value with its name, as listed by MeasureAdapter.
 */
public class Measure {

    private String name;
    private int value;

    public Measure(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
