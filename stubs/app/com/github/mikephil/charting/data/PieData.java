package com.github.mikephil.charting.data;

/**
 * Stand-in for the charting library's PieData, which no registry here serves: the data set a
 * PieChart draws.
 */
public class PieData {
    private final PieDataSet mDataSet;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }
}
