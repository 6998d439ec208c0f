/*
 * Assigns SelectView's spinner, label and error text from its views and clears all three on
 * unbind, which may run only once.
 */
package co.taltevio.weltalia.fields.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

/**
 * Binds the views of SelectView. Each lookup throws if its id is missing or the view has another
 * type.
 */
public class SelectView_ViewBinding implements Unbinder {
  private SelectView target;

  @UiThread
  public SelectView_ViewBinding(SelectView target) {
    // The select view searches its own children, since its layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public SelectView_ViewBinding(SelectView target, View source) {
    this.target = target;

    // The spinner must be an AppCompatSpinner; any other type under that id makes binding throw.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", AppCompatSpinner.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.labelView, "field 'labelView'", TextView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, a second unbind fails the null check above.
    this.target = null;

    target.spinner = null;
    target.labelView = null;
    target.errorView = null;
  }
}
