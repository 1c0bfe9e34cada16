package us.cyvinia.dpd.adapters.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import us.cyvinia.dpd.models.AlarmStatus;

/**
 * Same card as the NP alarm list. Priority alarms have no rule text, and a disabled one comes
 * with status -1.
 */
public class PriorityAlarmListViewHolder extends NonPriorityAlarmListViewHolder {

    public PriorityAlarmListViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    /**
     * Status 1 is active and 0 inactive. A disabled alarm is shown inactive, dimmed and disabled.
     */
    @Override
    protected void setDataOnRow(TextView row, AlarmStatus alarmStatus) {
        boolean enabled = alarmStatus.getStatus() != -1;
        row.setText(alarmStatus.getName());
        setActive(row, alarmStatus.getStatus() == 1);
        row.setEnabled(enabled);
        row.setAlpha(enabled ? 1f : 0.5f);
    }
}
