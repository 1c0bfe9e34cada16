/*
 * Fills a dashboard card of three ring gauges from a TripleGaugeChartCard. setDataOnView sets the
 * title, a subtitle stamped with the bind time, and the three labels. It then resets each chart
 * with initGaugeChart, chooses one nominal middle value and passes each reading to updateData.
 * updateData turns a reading into a signed percentage deviation from that middle value, and
 * getPercentageForChartValue clamps it and maps it onto at most half of the ring.
 */
package us.cyvinia.dpd.adapters.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.fragments.ElectricalValuesFragment;
import us.cyvinia.dpd.models.Network;
import us.cyvinia.dpd.models.TripleGaugeChartCard;

/**
 * This class is a VIEW HOLDER for triple gauge dashboard cards
 */

public class TripleGaugeCardViewHolder extends BaseDashboardViewHolder {
    /**
     * The companion binding class fills every field below from the item view by these ids before
     * any bind.
     */
    @BindView(R.id.card_title_text_view)
    TextView cardTitleTextView;
    @BindView(R.id.card_subtitle_text_view)
    TextView cardSubtitleTextView;
    @BindView(R.id.first_var_text_view)
    TextView firstVarTextView;
    @BindView(R.id.first_var_value_text_view)
    TextView firstVarValueTextView;
    @BindView(R.id.first_gauge_chart)
    PieChart firstGaugeChart;
    @BindView(R.id.second_var_text_view)
    TextView secondVarTextView;
    @BindView(R.id.second_var_value_text_view)
    TextView secondVarValueTextView;
    @BindView(R.id.second_gauge_chart)
    PieChart secondGaugeChart;
    @BindView(R.id.third_var_text_view)
    TextView thirdVarTextView;
    @BindView(R.id.third_var_value_text_view)
    TextView thirdVarValueTextView;
    @BindView(R.id.third_gauge_chart)
    PieChart thirdGaugeChart;
    @BindView(R.id.triple_gauge_layout)
    LinearLayout tripleGaugeLayout;
    @BindView(R.id.card_additional_text_view)
    TextView additionalTextView;


    public TripleGaugeCardViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void setDataOnView(int position) {
        // Any other card type held in dashboardCard throws a ClassCastException here.
        TripleGaugeChartCard currentCard = (TripleGaugeChartCard) dashboardCard;
        cardTitleTextView.setText(currentCard.getTitle());

        // The date shown comes from the device clock when the card is bound, not from the card's
        // data.
        cardSubtitleTextView.setText(String.format(mContext.getString(R.string.label_card_subtitle_with_date),
                mContext.getString(R.string.label_data_read_date),
                DateTimeFormat.mediumDateTime().print(DateTime.now())));

        // The card must carry at least three labels.
        firstVarTextView.setText(currentCard.getLabels().get(0));
        secondVarTextView.setText(currentCard.getLabels().get(1));
        thirdVarTextView.setText(currentCard.getLabels().get(2));

        // This is reapplied on every bind but leaves earlier data in place, so the animation in
        // updateData still runs only once per chart view.
        initGaugeChart(firstGaugeChart);
        initGaugeChart(secondGaugeChart);
        initGaugeChart(thirdGaugeChart);

        // Only THREE_PH_PLUS_N selects the neutral-line text; every other value uses the plain
        // three-phase text.
        boolean isNeutralLine = currentCard.getLineType() == Network.LineType.THREE_PH_PLUS_N;
        // The text shows the unscaled scale middle value, even where the gauges use the
        // square-root-of-three value.
        additionalTextView.setText(String.format(mContext.getString(isNeutralLine ?
                        R.string.label_trifase_neutral_line_type :
                        R.string.label_trifase_line_type),
                currentCard.getScaleMiddleValue()));

        int middleValue;

        // The phase-to-phase card on a line with neutral scales the nominal value by the square
        // root of three and truncates it: 230 gives 398.37, stored as 398. Every other case uses
        // the scale middle value unchanged.
        if (currentCard.getCardId().equalsIgnoreCase(ElectricalValuesFragment.PHASE_PHASE_CARD)){
            if (isNeutralLine){
                middleValue = Double.valueOf(currentCard.getScaleMiddleValue()*Math.sqrt(3)).intValue();
            } else {
                middleValue = currentCard.getScaleMiddleValue();
            }
        } else {
            middleValue = currentCard.getScaleMiddleValue();
        }

        updateData(firstGaugeChart, currentCard.getFirstVarValue(), middleValue, R.color.lightBlueChart);
        firstVarValueTextView.setText(String.format(mContext.getString(R.string.label_card_value_with_unit), currentCard.getFirstVarValue(), currentCard.getUnit()));

        updateData(secondGaugeChart, currentCard.getSecondVarValue(), middleValue, R.color.lightCyanChart);
        secondVarValueTextView.setText(String.format(mContext.getString(R.string.label_card_value_with_unit), currentCard.getSecondVarValue(), currentCard.getUnit()));

        updateData(thirdGaugeChart, currentCard.getThirdVarValue(), middleValue, R.color.purpleChart);
        thirdVarValueTextView.setText(String.format(mContext.getString(R.string.label_card_value_with_unit), currentCard.getThirdVarValue(), currentCard.getUnit()));
    }

    /**
     * Both unequal branches reduce to value*100/middleValue-100, because from and to are 0.7 and
     * 1.3 times middleValue. With middleValue 230, the value 207 gives 14490/161-100 = -10, and
     * 253 gives 32890/299-100 = 10. A middleValue of zero makes the divisor zero, so a nonzero
     * value gives an infinite percentage that the later clamp pins to the ring limit.
     */
    private void updateData(PieChart chart, int value, int middleValue, int positiveFillColor) {

        float from = 0.7f * middleValue;
        float to = middleValue * 1.3f;
        float voltagePercentage;

        if (value < middleValue){
            voltagePercentage = ((value*70)/from)-100;
        }else if (value <= middleValue) {
            voltagePercentage = 0;
        } else {
            voltagePercentage = ((value*130)/to)-100;
        }

        chart.setCenterText(String.format(mContext.getString(R.string.label_float_percentage_value), voltagePercentage));

        // With percentage values on, the two slices sum to 100 and fill the ring. A positive
        // deviation puts the coloured slice first, and a negative or zero one puts it second, so
        // it grows from the other side. For example, -10 maps to -16.67, giving an Empty slice of
        // 83.33 and then a Value slice of 16.67.
        ArrayList<PieEntry> entries = voltagePercentage > 0 ?
                Lists.newArrayList(
                        new PieEntry(getPercentageForChartValue(voltagePercentage), "Value"),
                        new PieEntry(100-getPercentageForChartValue(voltagePercentage), "Empty")
                ) :
                Lists.newArrayList(
                        new PieEntry(getPercentageForChartValue(voltagePercentage)+100, "Empty"),
                        new PieEntry(-getPercentageForChartValue(voltagePercentage), "Value")
                );

        PieDataSet dataSet = new PieDataSet(entries, "Values");

        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0f);

        // Colours follow slice order, so the fill colour lands on whichever slice holds the value
        // and grey on the remainder.
        List<Integer> colors = Lists.newArrayList(
                ContextCompat.getColor(mContext, voltagePercentage > 0 ? positiveFillColor : R.color.greyChart),
                ContextCompat.getColor(mContext, voltagePercentage > 0 ? R.color.greyChart : positiveFillColor)
        );

        dataSet.setColors(colors);

        // getData is null only before this chart's first setData, so later binds update the chart
        // without animating.
        if (chart.getData() == null){
            chart.animateY(1200, Easing.EasingOption.EaseOutQuad);
        }

        PieData pieData = new PieData(dataSet);
        chart.setData(pieData);

        chart.invalidate();
    }

    /**
     * Gives the chart a ring look: a white hole at 75 percent of the radius and no description,
     * legend or entry labels. Rotation is off, and the no-data and centre texts stay empty until
     * updateData supplies the percentage.
     */
    private void initGaugeChart(PieChart chart){


        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawCenterText(true);

        chart.setNoDataText("");
        chart.setCenterText("");

        chart.setCenterTextSize(20f);

        chart.setDrawEntryLabels(false);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(75f);
        chart.setTransparentCircleRadius(58f);

        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(true);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        chart.setEntryLabelColor(Color.WHITE);

    }

    /**
     * Clamps the deviation to plus or minus 30 and scales it linearly so that 30 maps to 50, which
     * is half the ring. For example, 10 gives 16.67, 45 is clamped to 30 and gives 50, and -45
     * gives -50.
     */
    private float getPercentageForChartValue(float chartValue) {
        if (chartValue > 30){
            chartValue = 30;
        } else if(chartValue < -30){
            chartValue = -30;
        }

        return (chartValue * 50) / 30;
    }
}
