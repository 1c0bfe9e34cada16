package us.cyvinia.materialseekbar.util;

/**
 * Closed interval of ints: min and max both lie inside it.
 */
public class Range {

    private final int min;
    private final int max;

    public Range(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public boolean contains(int value) {
        return value >= min && value <= max;
    }

    @Override
    public String toString() {
        return "Range{" + min + ".." + max + "}";
    }
}
