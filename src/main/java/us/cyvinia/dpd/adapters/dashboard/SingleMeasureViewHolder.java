/*
 * Shows a single-measure card as a name line and a value line with its unit. The views are looked
 * up once, in the constructor. Each bind then reads the dashboardCard field of the base class, so
 * that field must be set before setDataOnView runs.
 */
package us.cyvinia.dpd.adapters.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.SingleMeasureCard;

public class SingleMeasureViewHolder extends BaseDashboardViewHolder {
    TextView measureNameTextView;
    TextView measureValueTextView;

    public SingleMeasureViewHolder(View itemView, Context context) {
        super(itemView, context);

        measureNameTextView = (TextView) itemView.findViewById(R.id.measure_name_text_view);
        measureValueTextView = (TextView) itemView.findViewById(R.id.measure_value_text_view);
    }

    /**
     * The bound card must be a SingleMeasureCard. Its value is shown with its unit.
     */
    @Override
    public void setDataOnView(int position) {
        SingleMeasureCard singleMeasureCard = (SingleMeasureCard) dashboardCard;
        measureNameTextView.setText(singleMeasureCard.getName());
        // The format resource receives the value first and the unit second, so its placeholders
        // must follow that order.
        measureValueTextView.setText(String.format(mContext.getString(R.string.label_card_value_with_unit),
                singleMeasureCard.getVarValue(),
                singleMeasureCard.getUnit()));
    }
}
