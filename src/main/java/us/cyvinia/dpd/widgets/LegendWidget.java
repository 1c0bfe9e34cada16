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

            // Indexes follow LegendOptions: 0 text size (default 14dp), 1 text color, 2 label, 3
            // divider color. Both colors default to gray_divider.
            String label = customAttrs.getString(2);
            int textColor = customAttrs.getColor(1, ContextCompat.getColor(context, R.color.gray_divider));
            int dividerColor = customAttrs.getColor(3, ContextCompat.getColor(context, R.color.gray_divider));
            int textSize = customAttrs.getDimensionPixelSize(0, (int) Utils.dp2px(context, 14));
            customAttrs.recycle();

            labelTxt = (TextView) findViewById(R.id.label_widget);
            divider = (View) findViewById(R.id.divider);

            // The size is already in pixels, so PX keeps it from being scaled twice.
            labelTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
            labelTxt.setTextColor(textColor);
            labelTxt.setText(label);
            divider.setBackgroundColor(dividerColor);

        }
    }

}
