/*
 * Shows each saved configuration as a card in a RecyclerView and routes the card's actions.
 * onBindViewHolder fills in the project name, the model id, an optional description and a
 * configured/total NP alarm count. It then attaches the listeners. Tapping the card, or its edit
 * or delete button, calls the Configuration itself. Apply and share go to the
 * ConfigurationsAdapterListener passed to the constructor. Rows are read by position from the
 * SortedList handed to BaseAdapter.
 */
package us.cyvinia.dpd.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.Info;
import us.cyvinia.dpd.utils.SortedList;
import us.cyvinia.dpd.utils.Utils;

public class ConfigurationsAdapter
        extends BaseAdapter<ConfigurationsAdapter.ViewHolder> {

    /**
     * Used for string resources and for the configuration's show, edit and delete calls. It is
     * also cast to Activity for the resolution check, so it must be an Activity.
     */
    private Context mContext;
    /**
     * Passed on to Configuration.delete when the delete button is tapped.
     */
    private Configuration.DeleteConfigurationListener mDeleteConfigurationListener;
    private ConfigurationsAdapterListener mConfigurationsAdapterListener;

    public ConfigurationsAdapter(Context context,
                                 SortedList<Configuration> configurations,
                                 Configuration.DeleteConfigurationListener deleteConfigurationListener,
                                 ConfigurationsAdapterListener configurationsAdapterListener) {
        super(configurations);

        mContext = context;
        mDeleteConfigurationListener = deleteConfigurationListener;
        mConfigurationsAdapterListener = configurationsAdapterListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(
                R.layout.item_configuration,
                parent,
                false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // BaseAdapter keeps a raw list, so each element is cast back here; the cast fails if the
        // SortedList holds anything other than Configuration.
        final Configuration configuration = (Configuration) getList().get(position);

        String modelId = mContext.getString(R.string.configuration_model_id)
                + ": " + configuration.getModelId();

        final Info info = configuration.getInfo();

        holder.titleTxt.setText(info.getProjectName());
        holder.modelIdTxt.setText(modelId);

        // Rows are recycled, so both branches set visibility: a row that hid an empty description
        // must show it again when rebound to a configuration that has text.
        if (info.getDescription() == null || info.getDescription().isEmpty())
            holder.descriptionTxt.setVisibility(View.GONE);
        else {
            holder.descriptionTxt.setText(info.getDescription());
            holder.descriptionTxt.setVisibility(View.VISIBLE);
        }

        // Shows configured alarms against the model's total, so 2 configured out of 8 reads "2/8".
        String npAlarmsCount =
                configuration.getNpAlarms().size() +
                "/" +
                configuration.getNumNpAlarms();

        holder.npAlarmsCountTxt.setText(npAlarmsCount);

        // Listeners are set again on every bind, replacing those left by whichever configuration
        // the recycled row showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configuration.show(mContext);
            }
        });

        holder.applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfigurationsAdapterListener.onApplyConfigurationRequest(configuration);
            }
        });

        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configuration.edit(mContext);
            }
        });

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configuration.delete(mContext, mDeleteConfigurationListener);
            }
        });

        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mConfigurationsAdapterListener.onShareConfigurationRequest(configuration);
            }
        });

        // When Utils.hasHigherResolution is false for DENSITY_HIGH, the three text buttons drop to 14sp.
        // The share button is an ImageButton and keeps its size.
        if (!Utils.hasHigherResolution((Activity) mContext, DisplayMetrics.DENSITY_HIGH)) {
            holder.applyBtn.setTextSize(14f);
            holder.editBtn.setTextSize(14f);
            holder.deleteBtn.setTextSize(14f);
        }
    }

    /**
     * Caches the card's views, looked up once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView modelIdTxt;
        TextView npAlarmsCountTxt;
        TextView titleTxt;
        TextView descriptionTxt;
        Button applyBtn;
        Button editBtn;
        Button deleteBtn;
        ImageButton shareBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            modelIdTxt = (TextView) itemView.findViewById(R.id.model_id);
            npAlarmsCountTxt = (TextView) itemView.findViewById(R.id.np_alarms_count);
            titleTxt = (TextView) itemView.findViewById(R.id.title);
            descriptionTxt = (TextView) itemView.findViewById(R.id.description);
            applyBtn = (Button) itemView.findViewById(R.id.apply);
            editBtn = (Button) itemView.findViewById(R.id.edit);
            deleteBtn = (Button) itemView.findViewById(R.id.delete);
            shareBtn = (ImageButton) itemView.findViewById(R.id.share_button);
        }
    }

    /**
     * Implemented by the host screen; it receives the configuration whose apply or share button
     * was tapped.
     */
    public interface ConfigurationsAdapterListener {
        void onApplyConfigurationRequest(Configuration configuration);
        void onShareConfigurationRequest(Configuration configuration);
    }
}
