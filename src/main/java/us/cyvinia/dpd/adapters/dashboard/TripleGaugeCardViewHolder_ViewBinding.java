/*
 * Connects TripleGaugeCardViewHolder to its layout. The constructor looks up each view in the item
 * view by id and assigns it to the matching holder field, and unbind clears those fields again.
 * The quoted field names only feed ButterKnife's error message when a view is missing or has the
 * wrong type. The target reference is dropped on the first unbind, so a binding can be unbound
 * only once.
 */
package us.cyvinia.dpd.adapters.dashboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;

import us.cyvinia.dpd.R;

public class TripleGaugeCardViewHolder_ViewBinding implements Unbinder {
  /**
   * This becomes null after unbind, which is what the repeat-call check tests.
   */
  private TripleGaugeCardViewHolder target;

  public TripleGaugeCardViewHolder_ViewBinding(TripleGaugeCardViewHolder target, View source) {
    this.target = target;

    // Every lookup is required, so a layout that lacks any of these ids, or holds a different view
    // class under one, fails here at construction rather than on first use.
    target.cardTitleTextView = Utils.findRequiredViewAsType(source, R.id.card_title_text_view, "field 'cardTitleTextView'", TextView.class);
    target.cardSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.card_subtitle_text_view, "field 'cardSubtitleTextView'", TextView.class);
    target.firstVarTextView = Utils.findRequiredViewAsType(source, R.id.first_var_text_view, "field 'firstVarTextView'", TextView.class);
    target.firstVarValueTextView = Utils.findRequiredViewAsType(source, R.id.first_var_value_text_view, "field 'firstVarValueTextView'", TextView.class);
    target.firstGaugeChart = Utils.findRequiredViewAsType(source, R.id.first_gauge_chart, "field 'firstGaugeChart'", PieChart.class);
    target.secondVarTextView = Utils.findRequiredViewAsType(source, R.id.second_var_text_view, "field 'secondVarTextView'", TextView.class);
    target.secondVarValueTextView = Utils.findRequiredViewAsType(source, R.id.second_var_value_text_view, "field 'secondVarValueTextView'", TextView.class);
    target.secondGaugeChart = Utils.findRequiredViewAsType(source, R.id.second_gauge_chart, "field 'secondGaugeChart'", PieChart.class);
    target.thirdVarTextView = Utils.findRequiredViewAsType(source, R.id.third_var_text_view, "field 'thirdVarTextView'", TextView.class);
    target.thirdVarValueTextView = Utils.findRequiredViewAsType(source, R.id.third_var_value_text_view, "field 'thirdVarValueTextView'", TextView.class);
    target.thirdGaugeChart = Utils.findRequiredViewAsType(source, R.id.third_gauge_chart, "field 'thirdGaugeChart'", PieChart.class);
    target.tripleGaugeLayout = Utils.findRequiredViewAsType(source, R.id.triple_gauge_layout, "field 'tripleGaugeLayout'", LinearLayout.class);
    target.additionalTextView = Utils.findRequiredViewAsType(source, R.id.card_additional_text_view, "field 'additionalTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TripleGaugeCardViewHolder target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After clearing, the holder no longer references any view, and a later setDataOnView on it
    // would meet null fields.
    target.cardTitleTextView = null;
    target.cardSubtitleTextView = null;
    target.firstVarTextView = null;
    target.firstVarValueTextView = null;
    target.firstGaugeChart = null;
    target.secondVarTextView = null;
    target.secondVarValueTextView = null;
    target.secondGaugeChart = null;
    target.thirdVarTextView = null;
    target.thirdVarValueTextView = null;
    target.thirdGaugeChart = null;
    target.tripleGaugeLayout = null;
    target.additionalTextView = null;
  }
}
