/*
 * Butter Knife view binding for LinearFragment: the constructor runs the base binding, then finds
 * the required linearContainer layout in the source view and assigns it. unbind clears that field
 * before delegating to the base class.
 */
package co.taltevio.weltalia.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

public class LinearFragment_ViewBinding extends BaseFragment_ViewBinding {
  private LinearFragment target;

  @UiThread
  public LinearFragment_ViewBinding(LinearFragment target, View source) {
    super(target, source);

    this.target = target;

    target.linearContainer = Utils.findRequiredViewAsType(source, R.id.linearContainer, "field 'linearContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LinearFragment target = this.target;
    // The first unbind nulls target, so a second unbind call throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearContainer = null;

    super.unbind();
  }
}
