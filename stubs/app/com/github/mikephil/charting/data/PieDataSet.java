package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for the charting library's PieDataSet, which no registry here serves: the entries of a
 * pie with their colours and how they are drawn.
 */
public class PieDataSet {
    private final List<PieEntry> mEntries;
    private final String mLabel;
    private List<Integer> mColors;
    private boolean mDrawValues = true;
    private float mSliceSpace;
    private float mSelectionShift;

    public PieDataSet(List<PieEntry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public List<PieEntry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Colours repeat when there are fewer colours than entries.
     */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    /**
     * Gap between slices, in dp.
     */
    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setSliceSpace(float sliceSpace) {
        mSliceSpace = sliceSpace;
    }

    /**
     * Room kept around the pie for a highlighted slice to stick out, in dp.
     */
    public float getSelectionShift() {
        return mSelectionShift;
    }

    public void setSelectionShift(float selectionShift) {
        mSelectionShift = selectionShift;
    }
}
