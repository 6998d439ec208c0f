/*
 * Assigns the label field of SeparatorView, the only view this binding looks up, and nulls it on
 * unbind, which throws if called twice.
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
 * Binds the views of SeparatorView. Each lookup throws if its id is missing or the view has another
 * type.
 */
public class SeparatorView_ViewBinding implements Unbinder {
  private SeparatorView target;

  @UiThread
  public SeparatorView_ViewBinding(SeparatorView target) {
    // The separator is its own search root.
    this(target, target);
  }

  @UiThread
  public SeparatorView_ViewBinding(SeparatorView target, View source) {
    this.target = target;

    target.labelView = Utils.findRequiredViewAsType(source, R.id.labelView, "field 'labelView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeparatorView target = this.target;
    // A repeated unbind throws here because the first one dropped the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelView = null;
  }
}
