/*
 * Shows the name of the last triggered alarm, taken from the bound LastAlarmCard.
 */
package us.cyvinia.dpd.adapters.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.LastAlarmCard;

public class LastTriggeredAlarmViewHolder extends BaseDashboardViewHolder {

    @BindView(R.id.alarm_name_text_view)
    TextView alarmNameTextView;

    public LastTriggeredAlarmViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void setDataOnView(int position) {
        // The bound card must be a LastAlarmCard, or the cast throws.
        LastAlarmCard lastAlarmCard = (LastAlarmCard) dashboardCard;
        alarmNameTextView.setText(lastAlarmCard.getName());
    }
}
