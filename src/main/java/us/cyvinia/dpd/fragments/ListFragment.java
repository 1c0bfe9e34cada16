/*
 * The base for screens that show an adapter's list in a RecyclerView with an empty-state area.
 * onCreateView inflates the layout and asks the subclass for the adapter. It fills the empty area
 * from a layout id, a custom view or a message, then shows or hides that area. When the list is a
 * SortedList, refreshes call its fetch with this fragment as listener, and onItemsFetched or
 * onErrorResponse report back. Many methods read the holder or adapter, so they need onCreateView
 * to have run first.
 */
package us.cyvinia.dpd.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.adapters.BaseAdapter;
import us.cyvinia.dpd.utils.SortedList;

public abstract class ListFragment extends Fragment implements SortedList.SortedListListener {
	private ViewHolder holder;
	private BaseAdapter mAdapter;
	protected boolean fetchItemsWhenVisible = false;
	protected boolean isRefreshing = false;

	public abstract BaseAdapter buildAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		holder = new ViewHolder(inflater.inflate(getLayoutId(), container, false));
		mAdapter = buildAdapter();

		// A layout id wins over a custom view, and the text message is used only when neither is
		// given; -1 is the default meaning no layout id.
		if (getEmptyViewId() != -1) {
			setEmptyView(inflater.inflate(getEmptyViewId(), null, false));
		} else {
			View view = getEmptyView();

			if (view != null)
				setEmptyView(view);
			else
				setEmptyMessage(getEmptyMessage());
		}

		holder.recyclerView.setLayoutManager(buildLayoutManager());
		holder.recyclerView.setAdapter(mAdapter);
		showEmptyMessageIfNeeded();

		return holder.itemView;
	}

	protected void onRefreshRequested() {
		if (getList() instanceof SortedList) {
			// isRefreshing stays true until onItemsFetched clears it; onErrorResponse does not
			// reset it.
			isRefreshing = true;
			((SortedList) getList()).fetch(ListFragment.this);
		}
	}

	protected View getEmptyView() {
		return null;
	}

	protected int getEmptyViewId() {
		return -1;
	}

	protected void showEmptyMessageIfNeeded() {
		// The empty area is visible when the list is null or empty, e.g. a list of three items
		// gives GONE and an empty list gives VISIBLE.
		int emptyViewVisibility = (getList() != null && !getList().isEmpty()) ? View.GONE : View.VISIBLE;
		holder.emptyViewContainer.setVisibility(emptyViewVisibility);
	}

	@Override
	public void setMenuVisibility(final boolean visible) {
		// mAdapter is null before onCreateView, so visibility changes that come earlier update
		// nothing.
		if (visible && mAdapter != null) {
			if (fetchItemsWhenVisible) {
				startRefresh();
			} else {
				mAdapter.notifyDataSetChanged();
				showEmptyMessageIfNeeded();
			}
		}
	}

	protected void startRefresh() {
		onRefreshRequested();
	}

	protected int getLayoutId() {
		return R.layout.fragment_list;
	}

	@Override
	public void onItemsFetched() {
		mAdapter.notifyDataSetChanged();
		showEmptyMessageIfNeeded();
		isRefreshing = false;
	}

	@Override
	public void onErrorResponse() {
		// Only the progress bar is hidden; the list and the empty area keep their state.
		getHolder().progressBar.setVisibility(View.INVISIBLE);
	}

	protected class ViewHolder extends RecyclerView.ViewHolder {
		RecyclerView recyclerView;
		LinearLayout emptyViewContainer;
		TextView emptyMessage;
		ProgressBar progressBar;

		public ViewHolder(View view) {
			super(view);
			this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
			this.emptyMessage = (TextView) view.findViewById(R.id.empty_message);
			this.recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
			this.emptyViewContainer = (LinearLayout) view.findViewById(R.id.empty_view_container);
		}
	}


	private void setEmptyView(View view) {
		holder.emptyViewContainer.removeAllViews();
		holder.emptyViewContainer.addView(view);
		holder.emptyViewContainer.setGravity(Gravity.TOP);
	}

	protected BaseAdapter getAdapter() {
		return mAdapter;
	}

	protected String getEmptyMessage() {
		return getString(R.string.no_items_found);
	}

	protected void setEmptyMessage(String message) {
		holder.emptyMessage.setText(message);
	}

	public ViewHolder getHolder() {
		return holder;
	}

	public ArrayList getList() {
		return mAdapter.getList();
	}

	protected RecyclerView getRecyclerView() {
		return this.holder.recyclerView;
	}

	protected void setAdapter(BaseAdapter adapter) {
		// getList then reads the new adapter, so later empty checks follow it; the holder must
		// already exist.
		this.mAdapter = adapter;
		getRecyclerView().setAdapter(adapter);
	}

	protected LinearLayoutManager buildLayoutManager() {
		return new LinearLayoutManager(getActivity());
	}

	public void setFetchItemsWhenVisible(boolean fetchItemsWhenVisible) {
		this.fetchItemsWhenVisible = fetchItemsWhenVisible;
	}
}
