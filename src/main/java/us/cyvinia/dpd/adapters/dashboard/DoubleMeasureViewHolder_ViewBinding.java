/*
 * Connects the four text fields of a DoubleMeasureViewHolder to views in its item layout and
 * releases them on request.
 */
package us.cyvinia.dpd.adapters.dashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.cyvinia.dpd.R;

public class DoubleMeasureViewHolder_ViewBinding implements Unbinder {
  private DoubleMeasureViewHolder target;

  public DoubleMeasureViewHolder_ViewBinding(DoubleMeasureViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view there is not a TextView; the
    // quoted field name goes into that error message.
    target.firstMeasureNameTextView = Utils.findRequiredViewAsType(source, R.id.first_measure_name_text_view, "field 'firstMeasureNameTextView'", TextView.class);
    target.firstMeasureValueTextView = Utils.findRequiredViewAsType(source, R.id.first_measure_value_text_view, "field 'firstMeasureValueTextView'", TextView.class);
    target.secondMeasureNameTextView = Utils.findRequiredViewAsType(source, R.id.second_measure_name_text_view, "field 'secondMeasureNameTextView'", TextView.class);
    target.secondMeasureValueTextView = Utils.findRequiredViewAsType(source, R.id.second_measure_value_text_view, "field 'secondMeasureValueTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    DoubleMeasureViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views.
    target.firstMeasureNameTextView = null;
    target.firstMeasureValueTextView = null;
    target.secondMeasureNameTextView = null;
    target.secondMeasureValueTextView = null;
  }
}
