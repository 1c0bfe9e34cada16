/*
 * Wires RealtimeActivity's views when constructed and undoes the wiring in unbind. Each instance
 * is meant to be unbound once, since a second unbind throws. Clicks go through
 * DebouncingOnClickListener, which drops a click that follows another too quickly.
 */
package us.cyvinia.dpd.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import us.cyvinia.dpd.R;

/**
 * Fills the three view fields of RealtimeActivity and sends clicks on refresh_reading_button to
 * onRefreshReadingButtonClicked.
 */
public class RealtimeActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which marks the bindings as cleared.
   */
  private RealtimeActivity target;

  /**
   * Kept only so that unbind can detach the click listener again.
   */
  private View viewRefreshReadingButton;

  public RealtimeActivity_ViewBinding(final RealtimeActivity target, View source) {
    this.target = target;

    View view;
    // Throws if an id is missing from the layout or its view has another type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.realtime_viewpager, "field 'mViewPager'", ViewPager.class);
    // No type check here, because the button only needs setOnClickListener. The text names the
    // method in the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.refresh_reading_button, "method 'onRefreshReadingButtonClicked'");
    viewRefreshReadingButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshReadingButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RealtimeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails at the null check instead of clearing
    // again.
    this.target = null;

    target.mTabLayout = null;
    target.mToolbar = null;
    target.mViewPager = null;

    // Removing the listener drops the anonymous class's hold on target, so the view no longer
    // keeps the activity reachable.
    viewRefreshReadingButton.setOnClickListener(null);
    viewRefreshReadingButton = null;
  }
}
