/*
 * Wires the crop dialog's cancel button, accept button and CropImageView from an inflated layout
 * into the dialog's fields, and clears those fields again on unbind.
 */
package co.taltevio.weltalia.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

import com.isseiaoki.simplecropview.CropImageView;

/**
 * Binds the crop view and both buttons of the crop dialog's layout.
 */
public class PresenterCropDialog_ViewBinding implements Unbinder {
  private PresenterCropDialog target;

  @UiThread
  public PresenterCropDialog_ViewBinding(PresenterCropDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout, and the quoted field name goes into
    // that error message.
    target.cancelButton = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton'");
    target.acceptButton = Utils.findRequiredView(source, R.id.acceptButton, "field 'acceptButton'");
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PresenterCropDialog target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelButton = null;
    target.acceptButton = null;
    target.cropImageView = null;
  }
}
