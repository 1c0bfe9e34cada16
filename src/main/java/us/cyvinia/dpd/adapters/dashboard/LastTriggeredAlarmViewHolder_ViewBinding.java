/*
 * Connects the alarm name text field of a LastTriggeredAlarmViewHolder to its layout view and
 * releases it on request.
 */
package us.cyvinia.dpd.adapters.dashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.cyvinia.dpd.R;

public class LastTriggeredAlarmViewHolder_ViewBinding implements Unbinder {
  private LastTriggeredAlarmViewHolder target;

  public LastTriggeredAlarmViewHolder_ViewBinding(LastTriggeredAlarmViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view found there is not a TextView.
    target.alarmNameTextView = Utils.findRequiredViewAsType(source, R.id.alarm_name_text_view, "field 'alarmNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LastTriggeredAlarmViewHolder target = this.target;
    // Calling unbind a second time throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alarmNameTextView = null;
  }
}
