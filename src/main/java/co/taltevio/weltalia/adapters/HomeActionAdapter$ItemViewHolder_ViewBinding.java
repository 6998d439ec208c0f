/*
 * Fills HomeActionAdapter.ItemViewHolder's icon and title from the action row layout, and nulls
 * both on unbind so the holder no longer holds the views.
 */
package co.taltevio.weltalia.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;

/**
 * Connects ItemViewHolder's icon and title to the action row; unbind clears them.
 */
public class HomeActionAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private HomeActionAdapter.ItemViewHolder target;

  @UiThread
  public HomeActionAdapter$ItemViewHolder_ViewBinding(HomeActionAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Both views are required: if either id is missing from the row layout, binding throws and
    // names the field.
    target.actionIconView = Utils.findRequiredViewAsType(source, R.id.home_action_icon_layout, "field 'actionIconView'", PresenterImageView.class);
    target.actionTitle = Utils.findRequiredViewAsType(source, R.id.home_action_title, "field 'actionTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActionAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind fails at the null check above.
    this.target = null;

    target.actionIconView = null;
    target.actionTitle = null;
  }
}
