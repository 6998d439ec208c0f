/*
 * Assigns CarouselScrollView's recycler and label fields from its views and nulls both on unbind;
 * after the first unbind any further call throws.
 */
package co.taltevio.weltalia.fields.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltalia.man.R;

/**
 * Binds the views of CarouselScrollView. Each lookup throws if its id is missing or the view has another
 * type.
 */
public class CarouselScrollView_ViewBinding implements Unbinder {
  private CarouselScrollView target;

  @UiThread
  public CarouselScrollView_ViewBinding(CarouselScrollView target) {
    // Searches the carousel's own children for the bound ids.
    this(target, target);
  }

  @UiThread
  public CarouselScrollView_ViewBinding(CarouselScrollView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The label must be an AppCompatTextView here, so a different TextView type under that id
    // makes the lookup throw.
    target.labelView = Utils.findRequiredViewAsType(source, R.id.labelView, "field 'labelView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarouselScrollView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference is what makes the check above reject a second unbind.
    this.target = null;

    target.recyclerView = null;
    target.labelView = null;
  }
}
