/*
 * Connects the header row's text view to HeaderViewHolder.sectionNameView when the holder is
 * bound, and sets it back to null on unbind.
 */
package co.taltevio.weltalia.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

/**
 * Connects HeaderViewHolder's sectionNameView to the header row; unbind clears it.
 */
public class GridCardAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private GridCardAdapter.HeaderViewHolder target;

  @UiThread
  public GridCardAdapter$HeaderViewHolder_ViewBinding(GridCardAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // The view is required: a header layout without sectionNameView throws here, with the field
    // name in the message.
    target.sectionNameView = Utils.findRequiredViewAsType(source, R.id.sectionNameView, "field 'sectionNameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridCardAdapter.HeaderViewHolder target = this.target;
    // Unbinding twice throws, which shows a double release of the same holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionNameView = null;
  }
}
