/*
 * A screen for realtime readings of a relay, shown in two tabbed pages: alarm status, then
 * electrical values. The Configuration comes from the intent through Dart injection, and both page
 * fragments are built from it. The refresh button starts the inherited readRealtime. Readings
 * delivered to onRealtimeRead are pushed into the pager adapter, which refreshes its pages.
 * Toolbar, tabs and pager are bound by ButterKnife.
 */
package us.cyvinia.dpd.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.f2prateek.dart.Dart;
import com.google.android.material.tabs.TabLayout;
import com.google.common.collect.Lists;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.adapters.RealtimePagerAdapter;
import us.cyvinia.dpd.fragments.AlarmStatusFragmentBuilder;
import us.cyvinia.dpd.fragments.ElectricalValuesFragmentBuilder;
import us.cyvinia.dpd.models.Configuration;

public class RealtimeActivity extends NFCIOActivity {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Injected variables
    ////////////////////////////////////////////////////////////////////////////////////////////////
    Configuration configuration;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private RealtimePagerAdapter mAdapter;

    @BindView(R.id.tab_layout) TabLayout mTabLayout;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.realtime_viewpager) ViewPager mViewPager;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // LifeCycle
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_realtime_list);
        // Binding has to follow setContentView, because it looks up the annotated views in that
        // layout.
        ButterKnife.bind(this);

        // Must run before initViewPager, because the page fragments are built from the injected
        // configuration.
        Dart.inject(this);

        setSupportActionBar(mToolbar);
        // Calling setSupportActionBar on the line above is what makes getSupportActionBar non-null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViewPager();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Every item is reported as handled, so the base class never sees any menu selection.
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Actions
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @OnClick(R.id.refresh_reading_button)
    public void onRefreshReadingButtonClicked(){
        readRealtime();
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Helper methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onRealtimeRead(Configuration configuration, String serialNumber) {
        // The parameter shadows the field. Only the adapter gets the new reading, while the field
        // and getCurrentConfiguration keep the configuration from the intent.
        super.onRealtimeRead(configuration, serialNumber);
        mAdapter.refreshData(configuration);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Interface NFCIO
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected Activity getActivity() {
        // Gives the base class this activity as its host.
        return this;
    }

    private void initViewPager(){

        // The list order sets the page and tab order: alarm status first, electrical values
        // second.
        mAdapter = new RealtimePagerAdapter(getSupportFragmentManager(), this,
                Lists.<Fragment>newArrayList(
                        new AlarmStatusFragmentBuilder(configuration).build(),
                        new ElectricalValuesFragmentBuilder(configuration).build()
                ));

        mViewPager.setAdapter(mAdapter);
        // Tabs are created from the pager's adapter, so the tab titles come from its page titles.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    /**
     * Returns the configuration injected at launch, not the latest realtime reading.
     */
    public Configuration getCurrentConfiguration() {
        return configuration;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Nested classes
    ////////////////////////////////////////////////////////////////////////////////////////////////
}
