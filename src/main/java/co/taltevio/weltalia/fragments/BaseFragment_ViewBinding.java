/*
 * Fills BaseFragment's header and footer containers from the card's root view, and clears them on
 * unbind. A second unbind throws.
 */
package co.taltevio.weltalia.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  @UiThread
  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.card_header, "field 'headerContainer'", ViewGroup.class);
    target.footerContainer = Utils.findRequiredViewAsType(source, R.id.card_footer, "field 'footerContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    // A null target means the bindings were cleared already.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerContainer = null;
    target.footerContainer = null;
  }
}
