/*
 * Connects the three @BindView fields of an ImageView to views found by id under a source view,
 * and sets them back to null on unbind.
 */
package co.taltevio.weltalia.fields.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;

public class ImageView_ViewBinding implements Unbinder {
  private ImageView target;

  @UiThread
  public ImageView_ViewBinding(ImageView target) {
    // With one argument the ImageView is its own source, so ids are looked up among its inflated
    // children.
    this(target, target);
  }

  @UiThread
  public ImageView_ViewBinding(ImageView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; both image ids must
    // resolve to PresenterImageView.
    target.actionView = Utils.findRequiredViewAsType(source, R.id.actionView, "field 'actionView'", PresenterImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", PresenterImageView.class);
    target.labelView = Utils.findRequiredViewAsType(source, com.weltalia.man.R.id.labelView, "field 'labelView'", android.widget.TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageView target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionView = null;
    target.imageView = null;
    target.labelView = null;
  }
}
