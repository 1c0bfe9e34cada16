/*
 * Binds and releases one view of an ElectricalValuesFragment. The constructor looks up the
 * RecyclerView by id under the given root and stores it in the fragment's field. unbind clears
 * that field and drops the target reference.
 */
package us.cyvinia.dpd.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.cyvinia.dpd.R;

public class ElectricalValuesFragment_ViewBinding implements Unbinder {
  private ElectricalValuesFragment target;

  public ElectricalValuesFragment_ViewBinding(ElectricalValuesFragment target, View source) {
    this.target = target;

    target.mRealtimeRecyclerView = Utils.findRequiredViewAsType(source, R.id.realtime_recycler_view, "field 'mRealtimeRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ElectricalValuesFragment target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRealtimeRecyclerView = null;
  }
}
