/*
 * Assigns DateView's value, label and error text fields from its views and nulls all three on
 * unbind, which can run only once.
 */
package co.taltevio.weltalia.fields.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

/**
 * Binds the views of DateView. Each lookup throws if its id is missing or the view has another
 * type.
 */
public class DateView_ViewBinding implements Unbinder {
  private DateView target;

  @UiThread
  public DateView_ViewBinding(DateView target) {
    // The DateView is its own search root, since its layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public DateView_ViewBinding(DateView target, View source) {
    this.target = target;

    // Every view must be a TextView, or the lookup throws naming the quoted field.
    target.valueView = Utils.findRequiredViewAsType(source, R.id.valueView, "field 'valueView'", TextView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.labelView, "field 'labelView'", TextView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateView target = this.target;
    // Rejects a second unbind, since the first one cleared the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.valueView = null;
    target.labelView = null;
    target.errorView = null;
  }
}
