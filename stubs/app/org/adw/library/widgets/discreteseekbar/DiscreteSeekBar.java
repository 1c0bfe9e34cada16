package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Stand-in for the discrete seek bar library's DiscreteSeekBar, which no registry here serves: a
 * SeekBar over min..max that reports progress changes to its OnProgressChangeListener and, while
 * dragged, shows the value in a popup above the thumb. The framework bar runs 0..(max - min); the
 * offset min is added and removed here, so it also works below API 26 (no framework min there).
 */
public class DiscreteSeekBar extends SeekBar {
    // No initialisers: on API 26+ the super constructor already calls setMin, setMax and
    // setProgress below, and an initialiser would run after it and undo that.
    private int mMin;
    private OnProgressChangeListener mListener;
    private boolean mIndicatorPopupEnabled;
    private TextView mIndicatorTxt;
    private PopupWindow mIndicator;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicatorPopupEnabled = true;
        mIndicatorTxt = new TextView(context);
        mIndicatorTxt.setBackgroundResource(android.R.drawable.toast_frame);
        mIndicatorTxt.setTextColor(Color.WHITE);
        mIndicator = new PopupWindow(mIndicatorTxt, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mIndicator.isShowing()) showIndicator();
                if (mListener != null) mListener.onProgressChanged(DiscreteSeekBar.this, progress + mMin, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mIndicatorPopupEnabled) showIndicator();
                if (mListener != null) mListener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIndicator.dismiss();
                if (mListener != null) mListener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    /**
     * @param listener may be null to stop the reports.
     */
    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    /**
     * Keeps max where it is; call setMax after it when both change.
     */
    @Override
    public synchronized void setMin(int min) {
        int max = mMin + getMax();
        mMin = min;
        super.setMax(max - min);
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max - mMin);
    }

    /**
     * Clamped to min..max. Reports (fromUser false) only when the progress changes.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress - mMin);
    }

    public void setIndicatorPopupEnabled(boolean enabled) {
        mIndicatorPopupEnabled = enabled;
        if (!enabled) mIndicator.dismiss();
    }

    /**
     * Shows the current value centred above the thumb, or moves it there if already shown.
     */
    private void showIndicator() {
        mIndicatorTxt.setText(String.valueOf(getProgress() + mMin));
        mIndicatorTxt.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().centerX() - mIndicatorTxt.getMeasuredWidth() / 2;
        int y = -getHeight() - mIndicatorTxt.getMeasuredHeight();
        if (mIndicator.isShowing()) {
            mIndicator.update(this, x, y, -1, -1);
        } else {
            mIndicator.showAsDropDown(this, x, y);
        }
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
