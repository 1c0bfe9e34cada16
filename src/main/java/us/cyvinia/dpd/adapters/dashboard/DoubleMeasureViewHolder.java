/*
 * Shows two named measurements on a dashboard card. The first value is placed as is, with its
 * unit, into one format string. The second value is first formatted by
 * Utils.getFormattedValueByUnit using its unit and the card's float flag. It is then placed, with
 * its unit, into a separate format string.
 */
package us.cyvinia.dpd.adapters.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.DoubleMeasureCard;
import us.cyvinia.dpd.utils.Utils;

public class DoubleMeasureViewHolder extends BaseDashboardViewHolder {
    @BindView(R.id.first_measure_name_text_view)
    TextView firstMeasureNameTextView;
    @BindView(R.id.first_measure_value_text_view)
    TextView firstMeasureValueTextView;
    @BindView(R.id.second_measure_name_text_view)
    TextView secondMeasureNameTextView;
    @BindView(R.id.second_measure_value_text_view)
    TextView secondMeasureValueTextView;

    public DoubleMeasureViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void setDataOnView(int position) {
        // The bound card must be a DoubleMeasureCard here, or this cast throws ClassCastException.
        DoubleMeasureCard doubleMeasureCard = (DoubleMeasureCard) dashboardCard;
        firstMeasureNameTextView.setText(doubleMeasureCard.getFirstVarName());
        firstMeasureValueTextView.setText(String.format(mContext.getString(R.string.label_card_value_with_unit),
                doubleMeasureCard.getFirstVarValue(),
                doubleMeasureCard.getFirstUnit()));

        secondMeasureNameTextView.setText(doubleMeasureCard.getSecondVarName());
        // The float flag affects only the second value; the first keeps the form its getter
        // returns.
        secondMeasureValueTextView.setText(String.format(mContext.getString(R.string.label_card_value_with_float_unit),
                Utils.getFormattedValueByUnit(doubleMeasureCard.getSecondVarValue(),
                        doubleMeasureCard.getSecondUnit(),
                        doubleMeasureCard.isFloatValue()),
                doubleMeasureCard.getSecondUnit()));
    }
}
