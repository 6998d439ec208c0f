/*
 * Finds the icon and label views of a drawer row and assigns them to MenuAdapter.ViewHolder;
 * unbind clears the holder's references again.
 */
package co.taltevio.weltalia.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;

/**
 * Binds the icon and label of one drawer row.
 */
public class MenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MenuAdapter.ViewHolder target;

  @UiThread
  public MenuAdapter$ViewHolder_ViewBinding(MenuAdapter.ViewHolder target, View source) {
    this.target = target;

    // Both lookups are required, so a drawer row layout without either id makes binding throw and
    // names the field.
    target.icon = Utils.findRequiredViewAsType(source, R.id.image_menu_item, "field 'icon'", PresenterImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.text_menu_item, "field 'label'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuAdapter.ViewHolder target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.label = null;
  }
}
