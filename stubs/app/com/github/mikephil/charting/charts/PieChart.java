/*
 * Draws the data set given to setData in onDraw: each slice's sweep is its share of the entries'
 * total, scaled by the phase that animateY moves from 0 to 1. Labels and values are drawn inside
 * each slice, then the hole and transparent circle over the slices, then the centre text, and
 * finally one bottom line shared by the legend and the description.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Stand-in for the charting library's PieChart, which no registry here serves: a View that draws
 * the entries of its PieData as slices in their colours, sized by value, with a hole, a
 * transparent circle around it, centre text, optional entry labels, values, legend and
 * description. It has no touch handling: the app turns rotation off, and with its selection shift
 * of 0 a highlighted slice looks the same as the others.
 */
public class PieChart extends View {
    /**
     * Size of the no-data text, entry labels, values, legend and description, in dp.
     */
    private static final float TEXT_SIZE_DP = 13f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private PieData mData;
    private String mCenterText = "";
    private float mCenterTextSize = TEXT_SIZE_DP;
    private boolean mDrawCenterText = true;
    private String mNoDataText = "";
    private boolean mUsePercentValues;
    private boolean mDrawEntryLabels = true;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha;
    private float mTransparentCircleRadius;
    private int mEntryLabelColor = Color.WHITE;
    private float mPhaseY = 1f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieData getData() {
        return mData;
    }

    public void setData(PieData data) {
        mData = data;
    }

    /**
     * Grows the slices from nothing to their full size over the given time.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setCenterText(String text) {
        mCenterText = text;
    }

    /**
     * @param size in dp
     */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /**
     * Empty here, unlike the library's chart, which uses this coefficient to slow the pie's spin
     * after a drag; this view handles no touches.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /**
     * @param percent of the pie's radius
     */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /**
     * @param percent of the pie's radius
     */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /**
     * Empty here, unlike the library's chart, where this turns rotating the pie by touch on or
     * off.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    /**
     * Empty here, unlike the library's chart, where this turns highlighting a slice by tapping it
     * on or off.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            drawText(canvas, mNoDataText, getWidth() / 2f, getHeight() / 2f, TEXT_SIZE_DP, Color.BLACK, Paint.Align.CENTER);
            return;
        }

        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        // Legend and description share one line below the pie.
        float lineHeight = dp(TEXT_SIZE_DP) * 1.5f;
        float bottom = getHeight() - (mLegend.isEnabled() || mDescription.isEnabled() ? lineHeight : 0);
        float shift = dp(set.getSelectionShift());
        float centerX = getWidth() / 2f;
        float centerY = bottom / 2f;
        float radius = Math.min(getWidth(), bottom) / 2f - shift;

        float total = getTotal(entries);
        // Slices start at the top and run clockwise.
        float angle = 270f;
        float labelRadius = mDrawHole ? radius * (100f + mHoleRadius) / 200f : radius / 2f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = 360f * entry.getValue() / total * mPhaseY;
            float gap = Math.min(sweep, (float) Math.toDegrees(dp(set.getSliceSpace()) / radius));
            mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(mOval, angle + gap / 2, sweep - gap, true, mPaint);

            double middle = Math.toRadians(angle + sweep / 2);
            float x = centerX + labelRadius * (float) Math.cos(middle);
            float y = centerY + labelRadius * (float) Math.sin(middle);
            if (mDrawEntryLabels) {
                drawText(canvas, entry.getLabel(), x, y, TEXT_SIZE_DP, mEntryLabelColor, Paint.Align.CENTER);
            }
            if (set.isDrawValuesEnabled()) {
                String value = mUsePercentValues ?
                        String.format("%.1f %%", entry.getValue() / total * 100f) : String.valueOf(entry.getValue());
                drawText(canvas, value, x, y + dp(TEXT_SIZE_DP), TEXT_SIZE_DP, mEntryLabelColor, Paint.Align.CENTER);
            }
            angle += sweep;
        }

        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(centerX, centerY, radius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(centerX, centerY, radius * mHoleRadius / 100f, mPaint);
        }
        if (mDrawCenterText) {
            drawText(canvas, mCenterText, centerX, centerY, mCenterTextSize, Color.BLACK, Paint.Align.CENTER);
        }

        float lineY = getHeight() - lineHeight / 2;
        if (mLegend.isEnabled()) {
            float size = dp(TEXT_SIZE_DP);
            float x = 0;
            for (int i = 0; i < entries.size(); i++) {
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(x, lineY - size / 2, x + size, lineY + size / 2, mPaint);
                x += size * 1.5f;
                drawText(canvas, entries.get(i).getLabel(), x, lineY, TEXT_SIZE_DP, Color.BLACK, Paint.Align.LEFT);
                x += mTextPaint.measureText(entries.get(i).getLabel()) + size;
            }
        }
        if (mDescription.isEnabled()) {
            drawText(canvas, set.getLabel(), getWidth(), lineY, TEXT_SIZE_DP, Color.BLACK, Paint.Align.RIGHT);
        }

    }

    private float getTotal(List<PieEntry> entries) {
        float total = 0;
        for (PieEntry entry : entries) total += entry.getValue();
        return total;
    }

    /**
     * Draws the text vertically centred on y.
     */
    private void drawText(Canvas canvas, String text, float x, float y, float sizeDp, int color, Paint.Align align) {
        mTextPaint.setTextSize(dp(sizeDp));
        mTextPaint.setColor(color);
        mTextPaint.setTextAlign(align);
        canvas.drawText(text, x, y - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
