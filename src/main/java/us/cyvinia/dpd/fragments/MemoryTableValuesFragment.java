/*
 * Shows the subclass's byte payload in a grid through MemoryTableValuesAdapter. The payload is
 * fetched once in onCreate and handed to a new adapter each time the view is created.
 */
package us.cyvinia.dpd.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.adapters.MemoryTableValuesAdapter;

public abstract class MemoryTableValuesFragment extends Fragment {
	private byte[] mPayload;
	private LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The array is kept as returned, with no size check, so the grid shows exactly the
		// subclass's bytes.
		mPayload = getPayload();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.fragment_memory_table_values, null);
		GridView gridView = (GridView) view.findViewById(R.id.grid_view);
		gridView.setAdapter(new MemoryTableValuesAdapter(getActivity(), mPayload));

		return view;
	}

	public abstract byte[] getPayload();
}
