/*
 * A horizontal row pairing an EditText with an optional unit label, configured from the hif_* XML
 * attributes. Layout inflation and attribute reading happen only when attrs are given. With the
 * one-argument constructor, attrs is null, mEditText stays null, and the accessors below have no
 * view to work on. The remaining methods forward text, errors and input type to the inner
 * EditText. setMaxLength swaps the length limit for a pattern-based numeric filter.
 */
package us.cyvinia.dpd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.cyvinia.dpd.DPD;
import us.cyvinia.dpd.R;
import us.cyvinia.dpd.utils.Utils;

public class HorizontalInputFieldWidget extends LinearLayout {

    private EditText mEditText;

    public HorizontalInputFieldWidget(Context context) {
        this(context, null);
    }

    public HorizontalInputFieldWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is attached to this view, so findViewById below looks up its children.
            inflator.inflate(R.layout.widget_horizontal_input_field, this, true);
            // Defaults: max length 255, 1 line, inputType 0, imeOptions IME_ACTION_NEXT, text size
            // 14dp.
            TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.HorizontalInputFieldOptions, 0, 0);

            String hint = customAttrs.getString(R.styleable.HorizontalInputFieldOptions_hif_hint);
            String unit = customAttrs.getString(R.styleable.HorizontalInputFieldOptions_hif_unit);
            String text = customAttrs.getString(R.styleable.HorizontalInputFieldOptions_hif_text);
            int maxLength = customAttrs.getInt(R.styleable.HorizontalInputFieldOptions_hif_maxLength, 255);
            int lines = customAttrs.getInt(R.styleable.HorizontalInputFieldOptions_hif_lines, 1);
            int inputType = customAttrs.getInt(R.styleable.HorizontalInputFieldOptions_hif_inputType, 0);
            int imeOptions = customAttrs.getInt(R.styleable.HorizontalInputFieldOptions_hif_imeOptions, EditorInfo.IME_ACTION_NEXT);
            // The default is converted to pixels and applied later with COMPLEX_UNIT_PX, so the
            // size is not scaled twice.
            int textSize = customAttrs.getDimensionPixelSize(R.styleable.HorizontalInputFieldOptions_hif_textSize, (int) Utils.dp2px(context, 14));
            // The styled attributes are recycled once every value has been read, before the views
            // are touched.
            customAttrs.recycle();

            // An empty or missing unit hides the label instead of leaving blank space.
            setTextViewOrGone((TextView) findViewById(R.id.unit_label), unit);
            mEditText = (EditText) findViewById(R.id.edit_text);
            if (hint != null && !hint.isEmpty()) mEditText.setHint(hint);
            mEditText.setInputType(inputType);
            // Replaces any existing filters with a single length cap.
            mEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mEditText.setImeOptions(imeOptions);
            mEditText.setLines(lines);
            if (text != null && !text.isEmpty()) mEditText.setText(text);

        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    private void setTextViewOrGone(TextView textView, String text) {
        if (text == null || text.isEmpty())
            textView.setVisibility(GONE);
        else {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        }
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setError(int res) {
        mEditText.setError(DPD.getContext().getString(res));
    }

    public void setError(String msg) {
        mEditText.setError(msg);
    }

    public void setUnitLabel(String unit) {
        setTextViewOrGone((TextView) findViewById(R.id.unit_label), unit);
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    /**
     * Replaces the whole filter array, so the maxLength cap from the constructor no longer
     * applies. Input is then limited to at most three digits, optionally followed by a point and
     * one decimal.
     */
    public void setMaxLength() {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter() {
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                StringBuilder builder = new StringBuilder(dst);
                // Builds the text as it would look after the edit, so the check sees the full
                // result and not just the inserted characters.
                builder.replace(dstart, dend, src.subSequence(start, end).toString());

                // Up to three digits with at most one decimal
                if (!builder.toString().matches("(([0-9]{1})([0-9]{0,2})?)?(\\.[0-9]{0,1})?")) {
                    // An empty src means a deletion. Returning the removed span cancels it:
                    // deleting the point from "100.5" would leave "1005", so the point stays.
                    if (src.length() == 0) {
                        return dst.subSequence(dstart, dend);
                    }
                    // Rejects an insertion that would break the pattern. Returning null just below
                    // accepts the edit as it is.
                    return "";
                }
                return null;
            }
        };
        mEditText.setFilters(filterArray);
    }
}
