package samples.exoguru.materialtabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Stand-in for the material tabs sample's SlidingTabLayout, which no registry here serves: a
 * scrollable strip with one tab per page of its ViewPager, titled by the adapter's page titles.
 * The selected page's tab is underlined in the colour its TabColorizer gives. A tab click does
 * not change the page: it is only reported to the listener, and only for active pages (inactive
 * tabs are dimmed). Tab text uses the theme's inverse primary text colour, so the strip needs a
 * dark background.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private TabColorizer mTabColorizer;
    private SlidingTabLayoutListener mListener;
    private ArrayList<Integer> mActivePages = new ArrayList<>();
    private int mSelectedPosition;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Tabs share out the width when they all fit, and scroll when they don't.
        setFillViewport(true);
        mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
        invalidate();
    }

    public void setListener(SlidingTabLayoutListener listener) {
        mListener = listener;
    }

    /**
     * Pages whose tabs report clicks; the others are dimmed.
     */
    public void setActivePages(ArrayList<Integer> activePages) {
        mActivePages = activePages;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setAlpha(mActivePages.contains(i) ? 1f : 0.5f);
        }
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager's page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        mTabStrip.removeAllViews();
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimaryInverse});
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTextColor(a.getColorStateList(0));
            tab.setAlpha(mActivePages.contains(i) ? 1f : 0.5f);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null && mActivePages.contains(position)) mListener.onTabClick(position);
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        a.recycle();

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Marks the tab as selected and scrolls it to the middle of the strip.
     */
    private void selectTab(int position) {
        mSelectedPosition = position;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mTabStrip.getChildAt(mSelectedPosition);
        if (tab != null && mTabColorizer != null) {
            // The canvas is in the scrolled content's coordinates, so the line moves with the tabs.
            mIndicatorPaint.setColor(mTabColorizer.getIndicatorColor(mSelectedPosition));
            canvas.drawRect(mTabStrip.getLeft() + tab.getLeft(), getHeight() - mIndicatorHeight,
                    mTabStrip.getLeft() + tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    public interface SlidingTabLayoutListener {
        void onTabClick(int position);
    }
}
