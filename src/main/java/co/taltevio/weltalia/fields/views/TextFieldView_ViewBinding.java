/*
 * Fills TextFieldView's text and label fields from a view tree, and clears them again on unbind.
 * Unbind may run only once per binding.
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
 * Binds the views of TextFieldView. Each lookup throws if its id is missing or the view has another
 * type.
 */
public class TextFieldView_ViewBinding implements Unbinder {
  private TextFieldView target;

  @UiThread
  public TextFieldView_ViewBinding(TextFieldView target) {
    this(target, target);
  }

  @UiThread
  public TextFieldView_ViewBinding(TextFieldView target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.labelView, "field 'labelView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextFieldView target = this.target;
    // A null target means unbind already ran, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.labelView = null;
  }
}
