/*
 * Feeds the dashboard RecyclerView one holder per card and picks the holder class and layout from
 * each card's type. The type's int value serves as the view type, and onCreateViewHolder turns it
 * back into a CardType to choose the holder. Binding gives the holder its card and the listener
 * before asking it to draw, because holders read that card while drawing.
 */
package us.cyvinia.dpd.adapters.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.CardType;
import us.cyvinia.dpd.models.DashboardCard;

public class DashboardCardAdapter extends RecyclerView.Adapter<BaseDashboardViewHolder> {

    private List<DashboardCard> dashboardCardList;
    private final Context mContext;
    private final Listener mListener;


    /**
     * Declares no methods; it is only passed through to each holder.
     */
    public interface Listener {
    }

    public DashboardCardAdapter(Context context, Listener listener, List<DashboardCard> dashboardCardList) {
        this.mContext = context;
        this.mListener = listener;
        this.dashboardCardList = dashboardCardList;
    }

    public void setDashboardCardList(List<DashboardCard> dashboardCardList) {
        this.dashboardCardList = dashboardCardList;
    }

    @Override
    public int getItemViewType(int position) {
        // The card type's int value is the view type, so a recycled holder is reused only for a
        // card of the same type.
        return dashboardCardList.get(position).getCardType().getValue();
    }

    @Override
    public BaseDashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (CardType.fromInt(viewType)) {
            case NON_PRIORITY_ALARM_INFO:
                // Priority, non-priority and output cards inflate the same alarm list layout but
                // bind it through different holder classes.
                return new NonPriorityAlarmListViewHolder(LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.card_view_alarm_list, parent, false), mContext);
            case SINGLE_MEASURE_INFO:
                return new SingleMeasureViewHolder(LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.card_view_single_measure, parent, false), mContext);
            case DOUBLE_MEASURE_INFO:
                return new DoubleMeasureViewHolder(LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.card_view_double_measure, parent, false), mContext);
            case TRIPLE_GAUGE_CHART:
                return new TripleGaugeCardViewHolder(LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.card_view_triple_gauge_chart, parent, false), mContext);
            case PRIORITY_ALARM_INFO:
                return new PriorityAlarmListViewHolder(LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.card_view_alarm_list, parent, false), mContext);
            case OUTPUT_INFO:
                return new OutputListViewHolder(LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.card_view_alarm_list, parent, false), mContext);
            case LAST_TRIGGERED_ALARM_INFO:
                return new LastTriggeredAlarmViewHolder(LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.card_view_last_triggered_alarm, parent, false), mContext);
            default:
                // Reached when CardType.fromInt yields a type with no case here.
                throw new IllegalArgumentException("Type not available for int value " + viewType + ". Are you sure are you passing the right value?");
        }
    }

    @Override
    public void onBindViewHolder(BaseDashboardViewHolder viewHolder, int position) {
        // Order matters: the card and listener must be set before setDataOnView, which casts and
        // reads the card.
        viewHolder.initHolderVariables(dashboardCardList.get(position));
        viewHolder.setListener(mListener);
        viewHolder.setDataOnView(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dashboardCardList == null ? 0 : dashboardCardList.size();
    }

}
