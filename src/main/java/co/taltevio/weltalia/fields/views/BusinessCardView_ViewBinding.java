/*
 * Assigns BusinessCardView's card and label fields from its inflated views and nulls them again on
 * unbind, which may run only once.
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
 * Binds the views of BusinessCardView. Each lookup throws if its id is missing or the view has another
 * type.
 */
public class BusinessCardView_ViewBinding implements Unbinder {
  private BusinessCardView target;

  @UiThread
  public BusinessCardView_ViewBinding(BusinessCardView target) {
    // The view is its own search root, since its layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public BusinessCardView_ViewBinding(BusinessCardView target, View source) {
    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", TextView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.labelView, "field 'labelView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessCardView target = this.target;
    // Because the reference is dropped on the first unbind, a second one lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.labelView = null;
  }
}
