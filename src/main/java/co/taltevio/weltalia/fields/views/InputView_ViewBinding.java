/*
 * Assigns InputView's edit text, its surrounding layout, the icon and the error text from its
 * views, and clears all four on unbind, which can run only once.
 */
package co.taltevio.weltalia.fields.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.R;

/**
 * Binds the views of InputView. Each lookup throws if its id is missing or the view has another
 * type.
 */
public class InputView_ViewBinding implements Unbinder {
  private InputView target;

  @UiThread
  public InputView_ViewBinding(InputView target) {
    this(target, target);
  }

  @UiThread
  public InputView_ViewBinding(InputView target, View source) {
    this.target = target;

    // These must be the design library's TextInputEditText and TextInputLayout; another type under
    // these ids makes the lookup throw.
    target.inputEditText = Utils.findRequiredViewAsType(source, R.id.inputEditText, "field 'inputEditText'", TextInputEditText.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.inputLayout, "field 'inputLayout'", TextInputLayout.class);
    // The icon id is taken from the com.weltalia.man resource class, not the imported one, and the
    // view must be a PresenterImageView.
    target.iconView = Utils.findRequiredViewAsType(source, com.weltalia.man.R.id.iconView, "field 'iconView'", PresenterImageView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference makes the check above reject any later unbind.
    this.target = null;

    target.inputEditText = null;
    target.inputLayout = null;
    target.iconView = null;
    target.errorView = null;
  }
}
