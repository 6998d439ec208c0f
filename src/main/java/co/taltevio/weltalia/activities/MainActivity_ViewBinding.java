/*
 * Looks up MainActivity's four view fields by id after the base class binds its own views, and
 * throws if any view is missing. unbind nulls these fields before calling the base unbind. A
 * second unbind throws, because the target reference is cleared on the first.
 */
package co.taltevio.weltalia.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the window's decor view, so the layout must already be set with
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.drawerLayout = Utils.findRequiredView(source, R.id.drawerLayout, "field 'drawerLayout'");
    target.fragmentContainer = Utils.findRequiredView(source, R.id.container, "field 'fragmentContainer'");
    target.headerItemsContainer = Utils.findRequiredViewAsType(source, R.id.headerItemsContainer, "field 'headerItemsContainer'", ViewGroup.class);
    target.navigationDrawerContainer = Utils.findRequiredView(source, R.id.drawerFragment, "field 'navigationDrawerContainer'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The cleared target marks the bindings as released, so unbind works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.fragmentContainer = null;
    target.headerItemsContainer = null;
    target.navigationDrawerContainer = null;

    super.unbind();
  }
}
