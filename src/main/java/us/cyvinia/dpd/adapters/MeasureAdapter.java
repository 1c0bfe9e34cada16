/*
 * Lists measures in a RecyclerView, one row per Measure, showing its name and value. The adapter
 * keeps the list reference it was given, and getItemCount and onBindViewHolder both read from it
 * by position.
 */
package us.cyvinia.dpd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.Measure;

public class MeasureAdapter extends RecyclerView.Adapter<MeasureAdapter.ViewHolder> {

    private Context mContext;
    private List<Measure> mMeasureList;

    public MeasureAdapter(Context context, List<Measure> measureList) {
        mContext = context;
        mMeasureList = measureList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's; the row is still
        // measured against parent without being attached.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_measure, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder (ViewHolder holder, int position) {
        Measure measure = mMeasureList.get(position);

        holder.measureNameTextView.setText(measure.getName());
        // Concatenating with "" turns whatever getValue returns into its string form for the
        // TextView.
        holder.measureValueTextView.setText(measure.getValue() + "");
    }

    @Override
    public int getItemCount () {
        return mMeasureList.size();
    }

    class ViewHolder  extends RecyclerView.ViewHolder {

        @BindView(R.id.measure_name_text_view)
        TextView measureNameTextView;

        @BindView(R.id.measure_value_text_view)
        TextView measureValueTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            // ButterKnife fills the two @BindView fields through
            // MeasureAdapter$ViewHolder_ViewBinding, which assigns them directly, so the fields
            // must not be private.
            ButterKnife.bind(this, itemView);
        }
    }
}
