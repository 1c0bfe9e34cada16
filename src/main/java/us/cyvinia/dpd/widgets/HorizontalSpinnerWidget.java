/*
 * A horizontal row with an optional label and a Material spinner. It is built from the hs_label
 * attribute and exposes the spinner to Utils.initSpinner through getSpinner. Inflation only
 * happens when attrs are present, so the one-argument constructor leaves mSpinner null.
 */
package us.cyvinia.dpd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rey.material.widget.Spinner;

import us.cyvinia.dpd.R;

public class HorizontalSpinnerWidget extends LinearLayout {

    private Spinner mSpinner;

    public HorizontalSpinnerWidget(Context context) {
        this(context, null);
    }

    public HorizontalSpinnerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflator.inflate(R.layout.widget_horizontal_spinner, this, true);
            TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.HorizontalSpinnerOptions, 0, 0);

            String label = customAttrs.getString(R.styleable.HorizontalSpinnerOptions_hs_label);
            customAttrs.recycle();

            TextView labelTxt = (TextView) findViewById(R.id.label);

            // A missing or empty label is hidden so that the spinner uses the whole row.
            if (label == null || label.isEmpty())
                labelTxt.setVisibility(GONE);
            else
                labelTxt.setText(label);

            mSpinner = (Spinner) findViewById(R.id.spinner);

        }
    }

    public Spinner getSpinner() {
        return mSpinner;
    }

    /**
     * Only the inner spinner is enabled or disabled. Disabling also stops clicks and dims it to
     * 40% opacity, as a visual cue.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mSpinner.setEnabled(enabled);
        mSpinner.setClickable(enabled);
        mSpinner.setAlpha(enabled ? 1f : 0.4f);
    }

    public int getSelectedItemPosition() {
        return mSpinner.getSelectedItemPosition();
    }

}
