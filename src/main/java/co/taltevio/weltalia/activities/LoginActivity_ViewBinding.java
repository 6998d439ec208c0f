/*
 * Adds LoginActivity's splash view to the base activity bindings. The super constructor binds the
 * base fields first, and unbind clears the splash field before delegating, so both levels are
 * released.
 */
package co.taltevio.weltalia.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept apart from the base binding's own target so each level clears only its own fields.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    super(target, source);
    this.target = target;

    target.splashLayout = Utils.findRequiredView(source, R.id.splash, "field 'splashLayout'");
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashLayout = null;

    super.unbind();
  }
}
