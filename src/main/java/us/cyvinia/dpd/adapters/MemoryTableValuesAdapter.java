/*
 * Feeds a list-style view with one row per byte of a memory table. getCount is the array length,
 * and getView reads the byte at the row's position. Each row shows that byte both as
 * ByteBuffer.byteToString text and as its ByteBuffer.byteToInt number.
 */
package us.cyvinia.dpd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.utils.ByteBuffer;

public class MemoryTableValuesAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private byte[] mBytes;

    public MemoryTableValuesAdapter(Context context, byte[] bytes) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBytes = bytes;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call instead of reusing convertView, and its views are
        // found through a fresh holder.
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.item_memory_value, null));

        byte b = mBytes[position];

        // The index shown is zero-based and equals the array position.
        holder.indexTxt.setText("" + (position));
        holder.valueTxt.setText(ByteBuffer.byteToString(b) + " (" + ByteBuffer.byteToInt(b) + ")");

        return holder.itemView;
    }

    @Override
    public int getCount() {
        return mBytes.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Extends RecyclerView.ViewHolder only to keep itemView alongside the two looked-up text
     * fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView indexTxt;
        TextView valueTxt;

        public ViewHolder(View itemView) {
            super(itemView);

            indexTxt = (TextView) itemView.findViewById(R.id.index);
            valueTxt = (TextView) itemView.findViewById(R.id.value);
        }
    }
}
