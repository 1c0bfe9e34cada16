/*
 * Supplies the pages of a configuration form to a fragment pager. There are four fixed pages:
 * info, network type, NP alarm choice and P alarm. One output page per output follows them. Every
 * fragment is created once in the constructor, and getItem returns those same instances each time
 * rather than building new ones. getItem, getPageTitle and getCount all use the same position
 * layout, in which output pages begin at position 4.
 */
package us.cyvinia.dpd.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.fragments.ChooseNPAlarmFragment;
import us.cyvinia.dpd.fragments.InfoFormFragment;
import us.cyvinia.dpd.fragments.NetworkFormFragment;
import us.cyvinia.dpd.fragments.OutputFormFragment;
import us.cyvinia.dpd.fragments.PAlarmFormFragment;

public class ConfigurationFormPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    private InfoFormFragment mInfoFormFragment;
    private NetworkFormFragment mNetworkFormFragment;
    private ChooseNPAlarmFragment mChooseNPAlarmFragment;
    private PAlarmFormFragment mPAlarmFormFragment;
    private ArrayList<OutputFormFragment> mOutputFormFragments;

    /**
     * Number of output pages; getCount adds it to the four fixed pages.
     */
    private int mNumOutputs;

    /**
     * Positions of the four fixed pages; every position from 4 up is an output page.
     */
    public static final int INFO = 0;
    public static final int NETWORK_TYPE = 1;
    public static final int CHOOSE_NP_ALARM = 2;
    public static final int P_ALARM = 3;

    public ConfigurationFormPagerAdapter(
            FragmentManager fragmentManager, Context context, int numOutputs) {

        super(fragmentManager);

        mOutputFormFragments = new ArrayList<>();

        mContext = context;
        mNumOutputs = numOutputs;

        mInfoFormFragment = new InfoFormFragment();
        mNetworkFormFragment = new NetworkFormFragment();
        mChooseNPAlarmFragment = new ChooseNPAlarmFragment();
        mPAlarmFormFragment = new PAlarmFormFragment();

        // Each output fragment gets its zero-based index under "OUTPUT_ID", so numOutputs 3 gives
        // ids 0, 1 and 2; a count of zero or less creates no output pages.
        for (int i=0; i < numOutputs; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("OUTPUT_ID", i);
            OutputFormFragment fragment = new OutputFormFragment();
            fragment.setArguments(bundle);
            mOutputFormFragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case INFO:
                return mInfoFormFragment;
            case NETWORK_TYPE:
                return mNetworkFormFragment;
            case CHOOSE_NP_ALARM:
                return mChooseNPAlarmFragment;
            case P_ALARM:
                return mPAlarmFormFragment;
            default:
                // Output pages follow the four fixed ones, so position 4 maps to list index 0 and
                // position 6 to index 2.
                return mOutputFormFragments.get(position - 4);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case INFO:
                return mContext.getString(R.string.configuration_info);
            case NETWORK_TYPE:
                return mContext.getString(R.string.configuration_grid_type);
            case CHOOSE_NP_ALARM:
                return mContext.getString(R.string.np_alarm_set_points);
            case P_ALARM:
                return mContext.getString(R.string.p_alarm);
            default:
                // Output titles are one-based: position 4 gets the output label plus " 1", which
                // matches OUTPUT_ID 0.
                return mContext.getString(R.string.outputs_output) + " " + (position - 3);
        }
    }

    @Override
    public int getCount() {
        // For example, 3 outputs give 7 pages, at positions 0 to 6.
        return 4 + mNumOutputs;
    }
}
