package us.cyvinia.dpd.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.fragments.AlarmStatusFragment;
import us.cyvinia.dpd.fragments.ElectricalValuesFragment;
import us.cyvinia.dpd.models.Configuration;

/**
 * Pages over the given realtime fragments, in the order given. Each tab is titled by the kind of
 * its fragment.
 */
public class RealtimePagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private List<Fragment> mFragments;

    public RealtimePagerAdapter(FragmentManager fragmentManager, Context context, List<Fragment> fragments) {
        super(fragmentManager);

        mContext = context;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(mFragments.get(position) instanceof AlarmStatusFragment ?
                R.string.realtime_alarm_status :
                R.string.realtime_electrical_values);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * Hands the new reading to every page. Each page must already have its view, as its own
     * refreshData requires.
     */
    public void refreshData(Configuration configuration) {
        for (Fragment fragment : mFragments) {
            if (fragment instanceof AlarmStatusFragment)
                ((AlarmStatusFragment) fragment).refreshData(configuration);
            else
                ((ElectricalValuesFragment) fragment).refreshData(configuration);
        }
    }
}
