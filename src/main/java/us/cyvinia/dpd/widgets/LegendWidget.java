/*
 * A section heading made of a text label and a divider line, styled from the lw_* attributes. Text
 * size is read as a pixel dimension with a 14dp default and applied in pixels. Nothing is inflated
 * or styled when attrs are null.
 */
package us.cyvinia.dpd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.utils.Utils;

public class LegendWidget extends LinearLayout {

    private TextView labelTxt;
    private View divider;

    public LegendWidget(Context context) {
        this(context, null);
    }

    public LegendWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflator.inflate(R.layout.widget_legend, this, true);
            TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.LegendOptions, 0, 0);

            // Text size defaults to 14dp. Both colors default to gray_divider.
            String label = customAttrs.getString(R.styleable.LegendOptions_lw_label);
            // getColor is used for both colors, so each attribute must resolve to a color value.
            int textColor = customAttrs.getColor(R.styleable.LegendOptions_lw_textColor, ContextCompat.getColor(context, R.color.gray_divider));
            int dividerColor = customAttrs.getColor(R.styleable.LegendOptions_lw_dividerColor, ContextCompat.getColor(context, R.color.gray_divider));
            int textSize = customAttrs.getDimensionPixelSize(R.styleable.LegendOptions_lw_textSize, (int) Utils.dp2px(context, 14));
            customAttrs.recycle();

            labelTxt = (TextView) findViewById(R.id.label_widget);
            divider = findViewById(R.id.divider);

            labelTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            labelTxt.setTextColor(textColor);
            // A missing lw_label gives null, which leaves the label empty.
            labelTxt.setText(label);
            divider.setBackgroundColor(dividerColor);

        }
    }

}
