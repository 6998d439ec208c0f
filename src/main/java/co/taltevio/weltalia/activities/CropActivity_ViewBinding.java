/*
 * Connects CropActivity's crop view and its two buttons to views of its layout. Both button clicks
 * are routed to the activity's single onClick, which tells them apart by view id. The constructor
 * does all lookups and listener wiring, and unbind undoes them once.
 */
package co.taltevio.weltalia.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

import com.isseiaoki.simplecropview.CropImageView;

public class CropActivity_ViewBinding implements Unbinder {
  private CropActivity target;

  /**
   * The two button views are kept so unbind can remove their click listeners.
   */
  private View view2131230816;

  private View view2131230817;

  @UiThread
  public CropActivity_ViewBinding(CropActivity target) {
    // Without an explicit source, lookups run against the window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropActivity_ViewBinding(final CropActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
    view = Utils.findRequiredView(source, R.id.crop_cancel_button, "field 'cropCancelButton' and method 'onClick'");
    target.cropCancelButton = Utils.castView(view, R.id.crop_cancel_button, "field 'cropCancelButton'", Button.class);
    view2131230816 = view;
    // The debouncing listener filters out rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_done_button, "field 'cropDoneButton' and method 'onClick'");
    target.cropDoneButton = Utils.castView(view, R.id.crop_done_button, "field 'cropDoneButton'", Button.class);
    view2131230817 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CropActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropImageView = null;
    target.cropCancelButton = null;
    target.cropDoneButton = null;

    view2131230816.setOnClickListener(null);
    view2131230816 = null;
    view2131230817.setOnClickListener(null);
    view2131230817 = null;
  }
}
