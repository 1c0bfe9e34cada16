/*
 * Common base for dashboard card holders. It binds a subclass's annotated view fields to the item
 * view through ButterKnife and keeps the card and listener that the adapter sets before each bind.
 * Subclasses draw in setDataOnView by reading dashboardCard, so initHolderVariables must run
 * first.
 */
package us.cyvinia.dpd.adapters.dashboard;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.List;

import us.cyvinia.dpd.models.DashboardCard;

public abstract class BaseDashboardViewHolder extends RecyclerView.ViewHolder {
    protected final Context mContext;
    protected DashboardCard dashboardCard;
    protected List<DashboardCard> dashboardCardList;
    protected DashboardCardAdapter.Listener listener;

    public BaseDashboardViewHolder(View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        mContext = context;
    }

    public abstract void setDataOnView(int position);

    public void initHolderVariables(DashboardCard dashboardCard) {
        this.dashboardCard = dashboardCard;
    }

    public void setListener(DashboardCardAdapter.Listener listener) {
        this.listener = listener;
    }

}
