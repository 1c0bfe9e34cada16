package us.cyvinia.materialseekbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import us.cyvinia.materialseekbar.R;
import us.cyvinia.materialseekbar.util.Range;

/**
 * Integer variant of FloatMaterialSeekBar. The text field shows the progress unscaled, in the same
 * units as the range.
 */
public class MaterialSeekBar extends LinearLayout {
    private final ViewHolder mHolder;
    private TextWatcher mTextWatcher;
    private DiscreteSeekBar.OnProgressChangeListener mOnProgressChangeListener;
    private int mValue;
    private Range mRange;

    public MaterialSeekBar(Context context) {
        this(context, null);
    }

    public MaterialSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout's views as children of this layout, and
        // ViewHolder looks them up there.
        mHolder = new ViewHolder(inflater.inflate(R.layout.material_seek_bar, this, true));

        int min = Default.MIN,
                max = Default.MAX,
                value = Default.VALUE,
                valueTextSize = Default.VALUE_TEXT_SIZE;
        String title = Default.UNIT,
                summary = Default.UNIT,
                unit = Default.UNIT;

        if (attrs != null) {
            TypedArray a;
            a = getContext().obtainStyledAttributes(attrs, R.styleable.MaterialSeekBar);

            try {
                min = a.getInt(R.styleable.MaterialSeekBar_msb_min, Default.MIN);
                max = a.getInt(R.styleable.MaterialSeekBar_msb_max, Default.MAX);
                value = a.getInt(R.styleable.MaterialSeekBar_android_defaultValue, Default.VALUE);
                title = a.getString(R.styleable.MaterialSeekBar_msb_title);
                summary = a.getString(R.styleable.MaterialSeekBar_msb_summary);
                valueTextSize =
                        a.getDimensionPixelSize(R.styleable.MaterialSeekBar_msb_valueTextSize, dpTopx(Default.VALUE_TEXT_SIZE));

                // A default outside min..max becomes the midpoint, so min 60 and max 90 give 75.
                // This check runs only when attributes are present.
                if (value < min || value > max) value = min + (max - min) / 2;
                unit = a.getString(R.styleable.MaterialSeekBar_msb_unit);
                if (unit == null) unit = Default.UNIT;
            } finally {
                // Recycled in finally so the typed array is released even if reading an attribute
                // throws.
                a.recycle();
            }
        }

        setTitle(title);
        setSummary(summary);
        // setRange moves the progress to max, so setValue must come after it or the initial value
        // would be lost.
        setRange(new Range(min, max));
        setValue(value);
        mHolder.valueTxt.setText(String.valueOf(value));
        setUnit(unit);
        setValueTextSize(valueTextSize);

        // The listeners are built and attached only after the initial setters, so those setters
        // never pass through them and the initial text is written above.
        mTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Disable the seek bar listener so there is no infinite cycle.
                mHolder.seekBar.setOnProgressChangeListener(null);

                // Parse the value and set it to the Seek Bar.
                String valueStr = s.toString();
                // Empty or non-numeric text yields -1. There is no guard here, so -1 is stored and
                // validated like any typed value.
                int value = parseInt(valueStr);
                Log.w("MSB", "OnTextChanged! value: " + value);
                // The progress is set while the seek bar listener is detached, so the text is not
                // rewritten under the cursor.
                setValue(value);
                validate();

                // Reattached only after setValue so the progress change above does not echo back
                // into the text field.
                mHolder.seekBar.setOnProgressChangeListener(mOnProgressChangeListener);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mOnProgressChangeListener = new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // On progress changed, change it in the text view.
                mHolder.valueTxt.removeTextChangedListener(mTextWatcher);
                // A slider move replaces typed text, so any error from typed input is cleared.
                setError(null);
                setValue(value);
                mHolder.valueTxt.setText(String.valueOf(value));
                // The watcher was removed above so this setText does not re-enter onTextChanged
                // and set the value again.
                mHolder.valueTxt.addTextChangedListener(mTextWatcher);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        };

        addListeners();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The base setEnabled changes only this view, so title, value field and seek bar are set
        // explicitly. Summary and unit keep their own state.
        super.setEnabled(enabled);
        mHolder.titleTxt.setEnabled(enabled);
        mHolder.valueTxt.setEnabled(enabled);
        mHolder.seekBar.setEnabled(enabled);
    }

    /**
     * Add all action listeners to the corresponding views.
     */
    private void addListeners() {
        mHolder.valueTxt.addTextChangedListener(mTextWatcher);
        mHolder.seekBar.setOnProgressChangeListener(mOnProgressChangeListener);
    }

    /**
     * Change the text field according to the error message specified. If the error message is null,
     * everything will return to its normal state (text color black and no error displayed). Else,
     * the text will be red and the message will be shown.
     *
     * @param error The error message, or null to clear the error.
     */
    public void setError(String error) {
        mHolder.valueTxt.setError(error);
        int color = (error == null ? android.R.color.black : android.R.color.holo_red_light);
        mHolder.valueTxt.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Validate that the current value is within the range.
     */
    private void validate() {
        Range range = getRange();
        int value = getValue();
        Log.w("MSB", getTitle() + " VALIDATE => value: " + value + ", range: " + range);

        if (range.contains(value)) {
            setError(null);
        } else {
            // Bounds are shown as stored, with the unit after each: range 0..100 reads "0" and
            // "100".
            StringBuilder sb = new StringBuilder(getContext().getString(R.string.errors_must_be_between))
                    .append(" " + range.getMin() + " " + getUnit())
                    .append(" " + getContext().getString(R.string.errors_and).toLowerCase())
                    .append(" " + range.getMax() + " " + getUnit());
            setError(sb.toString());
        }
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        // The value is stored as given, in range or not. validate decides whether to flag it.
        mValue = value;
        mHolder.seekBar.setProgress(value);
    }

    public Range getRange() {
        return mRange;
    }

    public void setRange(Range range) {
        mRange = range;
        Log.w("MSB", getTitle() + " SET RANGE => range: " + range + ", value: " + range.getMax());

        mHolder.seekBar.setMin(range.getMin());
        mHolder.seekBar.setMax(range.getMax());
        // The progress jumps to max. Callers that keep a value must call setValue afterwards.
        mHolder.seekBar.setProgress(range.getMax());

        // Set the max amount of digits of the value field.
        int maxDigits = String.valueOf(range.getMax()).length();
        // With max 100 the limit is 3 characters, so "100" fits and "1000" cannot be typed.
        // setFilters replaces any earlier filters.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxDigits);
        mHolder.valueTxt.setFilters(FilterArray);
    }

    public String getTitle() {
        return mHolder.titleTxt.getText().toString();
    }

    public void setTitle(String title) {
        setText(mHolder.titleTxt, title);
    }

    public String getSummary() {
        return mHolder.summaryTxt.getText().toString();
    }

    public void setSummary(String summary) {
        setText(mHolder.summaryTxt, summary);
    }

    public String getUnit() {
        return mHolder.unitTxt.getText().toString();
    }

    public void setUnit(String unit) {
        setText(mHolder.unitTxt, unit);
    }

    public void setValueTextSize(int initDimenPx) {
        mHolder.valueTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, initDimenPx);
    }

    /**
     * Sets the text in the specified TextView. If the text is empty,
     * the view will not be shown.
     *
     * @param txt  The TextView to change.
     * @param text The text to store.
     */
    private void setText(TextView txt, String text) {
        // Both null and "" hide the view without touching its text, so the getters keep returning
        // the previous text.
        if (isEmpty(text)) {
            txt.setVisibility(GONE);
        } else {
            txt.setText(text);
            txt.setVisibility(VISIBLE);
        }
    }

    private int dpTopx(final int dps) {
        // 12 dp at density 2.0 gives 24 px. Fractions are dropped.
        return (int) (dps * getContext().getResources().getDisplayMetrics().density);
    }

    private boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    private int parseInt(String intStr) {
        int result;
        try {
            // Any NumberFormatException, including one from empty text, becomes -1.
            result = Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * Class to hold all the views of the MaterialSeekBar
     */
    class ViewHolder {
        View view;
        DiscreteSeekBar seekBar;
        TextView titleTxt;
        TextView summaryTxt;
        EditText valueTxt;
        TextView unitTxt;

        public ViewHolder(View view) {
            this.view = view;
            seekBar = (DiscreteSeekBar) view.findViewById(R.id.seekbar);
            // Title and summary use framework ids, so the layout must declare android:id/title and
            // android:id/summary.
            titleTxt = (TextView) view.findViewById(android.R.id.title);
            summaryTxt = (TextView) view.findViewById(android.R.id.summary);
            valueTxt = (EditText) view.findViewById(R.id.value_txt);
            unitTxt = (TextView) view.findViewById(R.id.unit_txt);
        }
    }

    /**
     * Hold the default values used in this View
     */
    private class Default {
        /**
         * These are raw progress units. VALUE_TEXT_SIZE is in dp and is converted by dpTopx.
         */
        public static final int MIN = 0;
        public static final int MAX = 100;
        public static final int VALUE = 50;
        public static final int VALUE_TEXT_SIZE = 12;
        public static final String UNIT = "";
    }
}
