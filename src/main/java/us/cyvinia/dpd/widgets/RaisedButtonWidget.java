/*
 * A card-backed button built from the rb_* attributes, which set the card background, the text and
 * the text color. Click listeners are forwarded to the inner text view. As in the other widgets,
 * the views are only inflated when attrs are given, so textTxt stays null with the one-argument
 * constructor.
 */
package us.cyvinia.dpd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import us.cyvinia.dpd.R;

public class RaisedButtonWidget extends LinearLayout {

    private TextView textTxt;

    public RaisedButtonWidget(Context context) {
        this(context, null);
    }

    public RaisedButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflator.inflate(R.layout.widget_raised_button, this, true);
            // Text color defaults to white, card background to gray_light.
            TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.RaisedButtonOptions, 0, 0);

            int backgroundColor = customAttrs.getColor(R.styleable.RaisedButtonOptions_rb_backgroundColor, ContextCompat.getColor(context, R.color.gray_light));
            String text = customAttrs.getString(R.styleable.RaisedButtonOptions_rb_text);
            int textColor = customAttrs.getColor(R.styleable.RaisedButtonOptions_rb_textColor, ContextCompat.getColor(context, android.R.color.white));
            customAttrs.recycle();

            CardView container = (CardView) findViewById(R.id.container_card);
            container.setCardBackgroundColor(backgroundColor);

            textTxt = (TextView) findViewById(R.id.text_txt);
            textTxt.setText(text);
            textTxt.setTextColor(textColor);

        }
    }

    /**
     * The listener is attached to the inner text view, not to this layout, so only taps on the
     * text view trigger it. It must be called after construction with attrs, once textTxt exists.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        textTxt.setOnClickListener(listener);
    }
}
