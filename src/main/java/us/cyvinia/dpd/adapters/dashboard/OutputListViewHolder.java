package us.cyvinia.dpd.adapters.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import us.cyvinia.dpd.models.AlarmStatus;

/**
 * Same card as the NP alarm list, one row per output. Outputs have no rule text.
 */
public class OutputListViewHolder extends NonPriorityAlarmListViewHolder {

    public OutputListViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    /**
     * Status 1 shows the output as active, 0 as inactive.
     */
    @Override
    protected void setDataOnRow(TextView row, AlarmStatus alarmStatus) {
        row.setText(alarmStatus.getName());
        setActive(row, alarmStatus.getStatus() == 1);
    }
}
