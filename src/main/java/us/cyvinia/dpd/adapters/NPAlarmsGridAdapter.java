/*
 * Builds a fixed-size grid of NP alarm slots, one cell per possible alarm up to numNpAlarms,
 * whether or not the slot is configured. For each position it looks up the configured alarm with
 * that id in the ValidableList. A found alarm gets the active colour, the on icon and its rule
 * text. A missing one gets the inactive colour, the off icon and a not-configured message. Taps
 * and long presses on a cell's content report the slot position to the listener, which the click
 * handlers call without a null check.
 */
package us.cyvinia.dpd.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.dpd.utils.ValidableList;

public class NPAlarmsGridAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ValidableList<NPAlarm> mNPAlarms;
    /**
     * Total slot count, which drives getCount whatever the number of configured alarms; with 8
     * slots and 3 alarms, 5 cells show as not configured.
     */
    private int mNumNpAlarms;
    private NPAlarmsGridAdapterListener mListener;

    public NPAlarmsGridAdapter(
            Context context,
            ValidableList<NPAlarm> npAlarms,
            int numNpAlarms,
            NPAlarmsGridAdapterListener listener) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mNPAlarms = npAlarms;
        mNumNpAlarms = numNpAlarms;
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call; convertView is not reused.
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.item_np_alarm_btn, parent, false));

        // The content description holds the zero-based slot index as text.
        holder.itemView.setContentDescription("" + position);

        // Labels are one-based, so position 0 reads as the alarm label plus " 1".
        String alarmLabel = mContext.getString(R.string.alarm) + " " + (position+1);

        holder.alarmNumberTxt.setText(alarmLabel);

        // The slot position doubles as the alarm id, so the alarm with id 2 fills the third cell;
        // a null result marks the slot as not configured.
        NPAlarm npAlarm = mNPAlarms.findById(position);

        if (npAlarm != null) {
            holder.alarmBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue));
            holder.alarmIcon.setImageResource(R.drawable.ic_alarm_white_on_24dp);
            holder.alarmRuleTxt.setText(npAlarm.getRuleText());
            holder.alarmNumberTxt.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
        } else {
            holder.alarmBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_inactive));
            holder.alarmIcon.setImageResource(R.drawable.ic_alarm_gray_off_24dp);
            holder.alarmRuleTxt.setText(mContext.getString(R.string.np_alarms_errors_not_configured));
            holder.alarmNumberTxt.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_light));
        }

        // The icon shows only when Utils.hasHigherResolution reports true for DENSITY_HIGH;
        // mContext must be an Activity for this cast.
        if (Utils.hasHigherResolution((Activity) mContext, DisplayMetrics.DENSITY_HIGH))
            holder.alarmIcon.setVisibility(View.VISIBLE);
        else
            holder.alarmIcon.setVisibility(View.GONE);

        // Returning true consumes the long press, so the same gesture does not also fire the click
        // listener below.
        holder.alarmContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onNPAlarmLongClicked(position);
                return true;
            }
        });

        holder.alarmContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onNPAlarmClicked(position);
            }
        });

        return holder.itemView;
    }

    @Override
    public int getCount() {
        return mNumNpAlarms;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout alarmContent;
        LinearLayout alarmBackground;
        ImageView alarmIcon;
        TextView alarmNumberTxt;
        TextView alarmRuleTxt;

        public ViewHolder(View itemView) {
            super(itemView);

            alarmContent = (LinearLayout) itemView.findViewById(R.id.alarm_content);
            alarmBackground = (LinearLayout) itemView.findViewById(R.id.alarm_background);
            alarmIcon = (ImageView) itemView.findViewById(R.id.alarm_icon);
            alarmNumberTxt = (TextView) itemView.findViewById(R.id.alarm_number);
            alarmRuleTxt = (TextView) itemView.findViewById(R.id.alarm_rule);
        }
    }

    /**
     * Both callbacks receive the zero-based slot position, which is also the alarm id looked up in
     * getView.
     */
    public interface NPAlarmsGridAdapterListener {

        void onNPAlarmClicked(int position);

        void onNPAlarmLongClicked(int position);
    }
}
