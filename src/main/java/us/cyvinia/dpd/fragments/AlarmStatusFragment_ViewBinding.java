/*
 * Looks up the RecyclerView by id into the target fragment when constructed, and sets it back to
 * null on unbind. Because target is cleared first, calling unbind a second time throws
 * IllegalStateException.
 */
package us.cyvinia.dpd.fragments;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.cyvinia.dpd.R;

public class AlarmStatusFragment_ViewBinding implements Unbinder {
  private AlarmStatusFragment target;

  @UiThread
  public AlarmStatusFragment_ViewBinding(AlarmStatusFragment target, View source) {
    this.target = target;

    // Fails if the view is missing or of the wrong type, naming the field in the message.
    target.mRealtimeRecyclerView = Utils.findRequiredViewAsType(source, R.id.realtime_recycler_view, "field 'mRealtimeRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlarmStatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRealtimeRecyclerView = null;
  }
}
