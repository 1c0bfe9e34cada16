/*
 * Binds and releases the two text views of a MeasureAdapter row for ButterKnife. The constructor
 * finds both views in the row and stores them on the holder, and unbind clears them.
 * findRequiredViewAsType throws if a view is missing or has the wrong type, and names the field in
 * its message.
 */
package us.cyvinia.dpd.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.cyvinia.dpd.R;

public class MeasureAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MeasureAdapter.ViewHolder target;

  public MeasureAdapter$ViewHolder_ViewBinding(MeasureAdapter.ViewHolder target, View source) {
    this.target = target;

    target.measureNameTextView = Utils.findRequiredViewAsType(source, R.id.measure_name_text_view, "field 'measureNameTextView'", TextView.class);
    target.measureValueTextView = Utils.findRequiredViewAsType(source, R.id.measure_value_text_view, "field 'measureValueTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MeasureAdapter.ViewHolder target = this.target;
    // Binding can be cleared only once; a second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.measureNameTextView = null;
    target.measureValueTextView = null;
  }
}
