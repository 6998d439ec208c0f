/*
 * Finds footerView in a footer row's view when constructed and sets it back to null when unbound;
 * unbind may be called once per instance.
 */
package co.taltevio.weltalia.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.custom.views.PresenterImageView;

import com.weltalia.man.R;

/**
 * Connects footerView to the row's view using the com.weltalia.man R id; unbind clears it.
 */
public class HomeActionAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private HomeActionAdapter.FooterViewHolder target;

  @UiThread
  public HomeActionAdapter$FooterViewHolder_ViewBinding(HomeActionAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    // Throws if no view with this id exists in source or if it is not a PresenterImageView.
    target.footerView = Utils.findRequiredViewAsType(source, R.id.footerView, "field 'footerView'", PresenterImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActionAdapter.FooterViewHolder target = this.target;
    // The line below nulls target, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footerView = null;
  }
}
