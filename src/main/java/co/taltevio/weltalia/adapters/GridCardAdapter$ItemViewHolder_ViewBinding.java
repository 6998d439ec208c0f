/*
 * Looks up the three view fields of GridCardAdapter.ItemViewHolder by id in a row's view when
 * constructed, and sets them back to null on unbind. The source must be the row's root view.
 * Unbind works once per instance: the first call nulls target, so a second call finds null and
 * throws.
 */
package co.taltevio.weltalia.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;

public class GridCardAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private GridCardAdapter.ItemViewHolder target;

  @UiThread
  public GridCardAdapter$ItemViewHolder_ViewBinding(GridCardAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted field name
    // only goes into that error message.
    target.contentImageView = Utils.findRequiredViewAsType(source, R.id.contentImageView, "field 'contentImageView'", PresenterImageView.class);
    target.overlayImageView = Utils.findRequiredViewAsType(source, R.id.overlayImageView, "field 'overlayImageView'", PresenterImageView.class);
    target.overlayMultiSelect = Utils.findRequiredView(source, R.id.overlayMultiSelect, "field 'overlayMultiSelect'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GridCardAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentImageView = null;
    target.overlayImageView = null;
    target.overlayMultiSelect = null;
  }
}
