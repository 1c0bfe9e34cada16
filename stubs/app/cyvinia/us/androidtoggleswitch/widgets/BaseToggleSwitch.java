package cyvinia.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for the toggle switch library's BaseToggleSwitch, which no registry here serves: a row
 * of labelled positions, one of them checked. Clicking a position checks it and reports it to the
 * listener. The checked position has the theme's accent colour behind white text, the others light
 * grey behind dark grey text.
 */
public class BaseToggleSwitch extends LinearLayout {
    private OnToggleSwitchChangeListener mListener;
    private final int mCheckedColor;

    public BaseToggleSwitch(Context context) {
        this(context, null);
    }

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mCheckedColor = a.getColor(0, Color.DKGRAY);
        a.recycle();
    }

    /**
     * Replaces the positions with one per label, none checked.
     */
    public void setLabels(ArrayList<String> labels) {
        removeAllViews();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            TextView toggle = new TextView(getContext());
            toggle.setText(labels.get(i));
            toggle.setGravity(Gravity.CENTER);
            toggle.setPadding(padding, padding, padding, padding);
            toggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPosition(position);
                    if (mListener != null) mListener.onToggleSwitchChangeListener(position, true);
                }
            });
            addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            setToggleChecked(toggle, false);
        }
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        mListener = listener;
    }

    /**
     * Checks the given position and unchecks all others, without reporting.
     */
    protected void checkPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            setToggleChecked((TextView) getChildAt(i), i == position);
        }
    }

    private void setToggleChecked(TextView toggle, boolean checked) {
        toggle.setSelected(checked);
        toggle.setBackgroundColor(checked ? mCheckedColor : Color.LTGRAY);
        toggle.setTextColor(checked ? Color.WHITE : Color.DKGRAY);
    }

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }
}
