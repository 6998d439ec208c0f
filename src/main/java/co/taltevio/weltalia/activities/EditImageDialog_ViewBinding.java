/*
 * Binds EditImageDialog's editing view, three color buttons, root and toolbar from an inflated
 * layout view. No click listeners are set here, because the dialog wires its own, so unbind only
 * clears the fields.
 */
package co.taltevio.weltalia.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.feature.edit_image.EditableFontImageView;

public class EditImageDialog_ViewBinding implements Unbinder {
  private EditImageDialog target;

  @UiThread
  public EditImageDialog_ViewBinding(EditImageDialog target, View source) {
    this.target = target;

    // Plain views are looked up without a type check, while the editing view and toolbar are also
    // checked against their classes.
    target.brightColorButton = Utils.findRequiredView(source, R.id.brightColorButton, "field 'brightColorButton'");
    target.darkColorButton = Utils.findRequiredView(source, R.id.darkColorButton, "field 'darkColorButton'");
    target.editableFontImageView = Utils.findRequiredViewAsType(source, R.id.editableFontImageView, "field 'editableFontImageView'", EditableFontImageView.class);
    target.lightColorButton = Utils.findRequiredView(source, R.id.lightColorButton, "field 'lightColorButton'");
    target.rootView = Utils.findRequiredView(source, R.id.root, "field 'rootView'");
    // The toolbar id comes from the com.weltalia.man R class, so the layout must contain that
    // id.
    target.toolbar = Utils.findRequiredViewAsType(source, com.weltalia.man.R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditImageDialog target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.brightColorButton = null;
    target.darkColorButton = null;
    target.editableFontImageView = null;
    target.lightColorButton = null;
    target.rootView = null;
    target.toolbar = null;
  }
}
