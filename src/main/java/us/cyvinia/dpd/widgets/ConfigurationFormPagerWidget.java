package us.cyvinia.dpd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the configuration wizard. Pages change only through setCurrentItem, once the current
 * step has validated (Next, tabs), so swiping between pages by hand is turned off.
 */
public class ConfigurationFormPagerWidget extends ViewPager {

    public ConfigurationFormPagerWidget(Context context) {
        super(context);
    }

    public ConfigurationFormPagerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves every touch to the page's own views.
        return false;
    }
}
