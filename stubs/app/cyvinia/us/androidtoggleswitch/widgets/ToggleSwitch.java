package cyvinia.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the toggle switch library's ToggleSwitch, which no registry here serves: a
 * BaseToggleSwitch whose checked position can also be set from code.
 */
public class ToggleSwitch extends BaseToggleSwitch {

    public ToggleSwitch(Context context) {
        super(context);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not report to the listener: a recycled row still holds the previous row's listener when
     * this is called while binding, and a report would store this row's operator under that row.
     */
    public void setCheckedTogglePosition(int position) {
        checkPosition(position);
    }
}
