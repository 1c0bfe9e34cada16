/*
 * Holds a raw list passed in at construction and reports its size as the item count, so subclasses
 * read their rows by casting elements of getList().
 */
package us.cyvinia.dpd.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Generic adapter
 */
public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private ArrayList mList;

    public BaseAdapter(ArrayList list){
        mList = list;
    }

    public ArrayList getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return getList().size();
    }
}
