/*
 * Shows the stored configurations in the shared list screen and keeps the list and its empty
 * message current after resume, deletion and import. The host activity must implement the adapter
 * listener: onAttach checks this, and buildAdapter casts to it.
 */
package us.cyvinia.dpd.fragments;

import android.content.Context;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.adapters.BaseAdapter;
import us.cyvinia.dpd.adapters.ConfigurationsAdapter;
import us.cyvinia.dpd.models.Configuration;

public class ListConfigurationsFragment extends ListFragment implements Configuration.DeleteConfigurationListener {
	ConfigurationsAdapter mAdapter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Failing here gives a clear message instead of a ClassCastException later in
		// buildAdapter.
		if (!(context instanceof ConfigurationsAdapter.ConfigurationsAdapterListener))
			throw new RuntimeException("The activity of a ListConfigurationsFragment must implement the ConfigurationAdapterListener interface");
	}

	@Override
	public BaseAdapter buildAdapter() {
		this.mAdapter = new ConfigurationsAdapter(getActivity(), Configuration.getConfigurations(), this, (ConfigurationsAdapter.ConfigurationsAdapterListener) getActivity());

		return this.mAdapter;
	}

	@Override
	protected String getEmptyMessage() {
		return getString(R.string.configuration_error_empty_list);
	}

	@Override
	public void onResume() {
		super.onResume();

		mAdapter.notifyDataSetChanged();
		showEmptyMessageIfNeeded();
	}

	@Override
	public void onConfigurationDeleted(int position) {
		// Only the removed row is updated, so position must be the index the item had in the
		// adapter's list before removal.
		mAdapter.notifyItemRemoved(position);
		showEmptyMessageIfNeeded();
	}

	public void onConfigurationImported() {
		// Re-fetching happens only when the adapter's list is a SortedList; otherwise this does
		// nothing.
		onRefreshRequested();
	}
}
