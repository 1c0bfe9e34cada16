/*
 * Shows a byte payload as a table of fixed-size memory pages, each listing every byte offset with
 * its text form and integer value. onCreate copies the subclass payload into a buffer of
 * SupportedModel.PAYLOAD_SIZE bytes and splits it into pages of FieldBlock.PAGE_SIZE. onCreateView
 * lays those pages out in rows of getNumColumns() cells.
 */
package us.cyvinia.dpd.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.gavazzi.FieldBlock;
import us.cyvinia.dpd.gavazzi.SupportedModel;
import us.cyvinia.dpd.utils.ByteBuffer;

public abstract class MemoryPagesTableFragment extends Fragment {
	private byte[] mPayload;
	private int mPageSize;
	private LayoutInflater mInflater;
	private int mNumColumns;
	private ArrayList<byte[]> paginatedPayload = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPageSize = FieldBlock.PAGE_SIZE;
		byte[] payload = getPayload();
		// The payload is copied into a fixed-size memory image, zero-padded at the end
		this.mPayload = new byte[SupportedModel.PAYLOAD_SIZE];

		// Bytes beyond the buffer size are dropped, so a longer payload never overflows mPayload.
		int copyLength = Math.min(payload.length, mPayload.length);

		for(int i = 0; i < copyLength; i++)
			mPayload[i] = payload[i];

		// copyOfRange pads with zeros when i + mPageSize passes the end, so every page has
		// mPageSize bytes; e.g. a 100-byte buffer with 16-byte pages gives 7 pages, the last
		// holding 4 real bytes and 12 zeros.
		for (int i = 0; i < mPayload.length; i += mPageSize)
			paginatedPayload.add(Arrays.copyOfRange(mPayload, i, i + mPageSize));

		mNumColumns = getNumColumns();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.fragment_memory_pages_table, null);
		TableLayout tableLayout =(TableLayout) view.findViewById(R.id.table_layout);

		// Each row starts at page i; e.g. 10 pages in 4 columns give rows 0-3, 4-7 and 8-9, and
		// the bound check leaves the last row short.
		for (int i = 0; i < paginatedPayload.size(); i += mNumColumns) {
			TableRow tr = new TableRow(getActivity());
			tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

			for (int j = 0; j < mNumColumns; j++) {
				if (i + j < paginatedPayload.size())
					tr.addView(buildPageItem(paginatedPayload.get(i + j), i + j));
			}

			tableLayout.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		}

		return view;
	}

	private LinearLayout buildPageItem(byte[] page, int index) {
		LinearLayout linearLayout = (LinearLayout) mInflater.inflate(R.layout.item_memory_page, null);
		TextView pageNum = (TextView) linearLayout.findViewById(R.id.page_num);
		TextView pageContent = (TextView) linearLayout.findViewById(R.id.page_content);
		// The label is the page's zero-based position in paginatedPayload.
		pageNum.setText("" + index);

		StringBuffer pageBytesStr = new StringBuffer();

		// Each line shows the offset within the page, then byteToString and byteToInt of that
		// byte; every page has mPageSize bytes, so page[x] stays in range.
		for (int x = 0; x < mPageSize; x++)
			pageBytesStr.append(x + ": " + ByteBuffer.byteToString(page[x]) + " (" + ByteBuffer.byteToInt(page[x]) + ")\n");

		pageContent.setText(pageBytesStr.toString());

		return linearLayout;
	}

	/**
	 * Subclasses may override this; it is read once in onCreate, before the table is built.
	 */
	public int getNumColumns() {
		return 4;
	}

	public abstract byte[] getPayload();
}
