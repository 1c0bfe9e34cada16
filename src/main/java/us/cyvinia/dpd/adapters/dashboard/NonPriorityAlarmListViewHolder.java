package us.cyvinia.dpd.adapters.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.AlarmListCard;
import us.cyvinia.dpd.models.AlarmStatus;

/**
 * Shows an AlarmListCard as its title and one row per alarm. An active alarm is shown in blue with
 * the active icon, an inactive one in grey with the inactive icon.
 */
public class NonPriorityAlarmListViewHolder extends BaseDashboardViewHolder {
    TextView cardTitleTextView;
    LinearLayout alarmListLayout;

    public NonPriorityAlarmListViewHolder(View itemView, Context context) {
        super(itemView, context);

        cardTitleTextView = (TextView) itemView.findViewById(R.id.card_title_text_view);
        alarmListLayout = (LinearLayout) itemView.findViewById(R.id.alarm_list_layout);
    }

    /**
     * The bound card must be an AlarmListCard. The rows are built again on every bind.
     */
    @Override
    public void setDataOnView(int position) {
        AlarmListCard alarmListCard = (AlarmListCard) dashboardCard;
        cardTitleTextView.setText(alarmListCard.getTitle());

        alarmListLayout.removeAllViews();
        for (AlarmStatus alarmStatus : alarmListCard.getAlarmStatusList()) {
            TextView row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_alarm_status, alarmListLayout, false);
            setDataOnRow(row, alarmStatus);
            alarmListLayout.addView(row);
        }
    }

    /**
     * NP alarm status is a two-bit value; any value above 0 shows the alarm as active. The rule
     * text goes under the name.
     */
    protected void setDataOnRow(TextView row, AlarmStatus alarmStatus) {
        row.setText(alarmStatus.getName() + "\n" + alarmStatus.getRuleText());
        setActive(row, alarmStatus.getStatus() > 0);
    }

    protected void setActive(TextView row, boolean active) {
        row.setTextColor(ContextCompat.getColor(mContext, active ? R.color.blue : R.color.gray_divider));
        row.setCompoundDrawablesWithIntrinsicBounds(active ? R.drawable.ic_alarm_active : R.drawable.ic_alarm_inactive, 0, 0, 0);
    }
}
