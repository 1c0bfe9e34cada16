package com.github.mikephil.charting.components;

/**
 * Stand-in for the charting library's Legend, which no registry here serves: whether the chart
 * draws its legend (a colour square and label per entry, bottom left).
 */
public class Legend {
    private boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
