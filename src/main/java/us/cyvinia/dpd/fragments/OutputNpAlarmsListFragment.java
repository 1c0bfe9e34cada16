/*
 * Shows a list of NP alarms for one output. onCreate reads the alarm list and the Output from the
 * fragment arguments. buildAdapter wraps them in an OutputNPAlarmsAdapter. The click listener can
 * be supplied before or after that adapter exists.
 */
package us.cyvinia.dpd.fragments;

import android.os.Bundle;

import java.util.ArrayList;

import us.cyvinia.dpd.adapters.BaseAdapter;
import us.cyvinia.dpd.adapters.OutputNPAlarmsAdapter;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.Output;

public class OutputNpAlarmsListFragment extends ListFragment {

    private OutputNPAlarmsAdapter.OutputNPAlarmsAdapterListener mListener;
    private OutputNPAlarmsAdapter mAdapter;

    private ArrayList<NPAlarm> npAlarms;
    private Output output;

    public OutputNpAlarmsListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Both argument keys are required. A missing bundle or either key throws before any field
        // is read.
        if (arguments == null || !(arguments.containsKey(Configuration.NP_ALARMS) && arguments.containsKey(Output.OUTPUT))) {
            throw new RuntimeException("This fragment requires an ArrayList<NPAlarm> and the Output as argument");
        }

        npAlarms = arguments.getParcelableArrayList(Configuration.NP_ALARMS);
        output = (Output) arguments.getParcelable(Output.OUTPUT);
    }

    @Override
    public BaseAdapter buildAdapter() {
        mAdapter = new OutputNPAlarmsAdapter(getActivity(), npAlarms, output);
        mAdapter.setListener(mListener);

        return mAdapter;
    }

    /**
     * The listener is kept so that buildAdapter can hand it on later. If the adapter already
     * exists, the listener is pushed to it at once, so the order of setListener and buildAdapter
     * does not matter.
     */
    public void setListener(OutputNPAlarmsAdapter.OutputNPAlarmsAdapterListener mListener) {
        this.mListener = mListener;
        if (mAdapter != null) {
            mAdapter.setListener(mListener);
        }
    }
}
