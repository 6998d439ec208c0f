/*
 * Assigns the carousel holder's two PresenterImageView fields by id from the item view, throwing
 * if either view is missing or has another type. unbind nulls both fields and clears the target,
 * so calling it a second time throws IllegalStateException.
 */
package co.taltevio.weltalia.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;

public class CarouselAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CarouselAdapter.ViewHolder target;

  @UiThread
  public CarouselAdapter$ViewHolder_ViewBinding(CarouselAdapter.ViewHolder target, View source) {
    this.target = target;

    target.carouselImageView = Utils.findRequiredViewAsType(source, R.id.carouselImageView, "field 'carouselImageView'", PresenterImageView.class);
    target.overlayImageView = Utils.findRequiredViewAsType(source, R.id.overlayImageView, "field 'overlayImageView'", PresenterImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarouselAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carouselImageView = null;
    target.overlayImageView = null;
  }
}
