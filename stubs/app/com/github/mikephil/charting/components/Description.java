package com.github.mikephil.charting.components;

/**
 * Stand-in for the charting library's Description, which no registry here serves: whether the
 * chart draws its description line (the data set's label, bottom right).
 */
public class Description {
    private boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
