/*
 * Connects FallbackDisplayFragment's annotated fields and click handlers to views found by id in
 * the inflated layout, and undoes that in unbind. After the base class binding, the constructor
 * assigns each field and wires open_button to onClick and btn_delete to onDeleteClick through
 * debouncing listeners. It keeps those two views so their listeners can be removed later.
 */
package co.taltevio.weltalia.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.ProgressWheel;

public class FallbackDisplayFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FallbackDisplayFragment target;

  private View view7f080038;

  private View view7f080103;

  @UiThread
  public FallbackDisplayFragment_ViewBinding(final FallbackDisplayFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain all of these views.
    target.fileNameView = Utils.findRequiredViewAsType(source, R.id.fileNameView, "field 'fileNameView'", TextView.class);
    target.topActionsContainer = Utils.findRequiredViewAsType(source, R.id.top_actions_container, "field 'topActionsContainer'", LinearLayout.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.openButtonText = Utils.findRequiredViewAsType(source, R.id.open_button_text, "field 'openButtonText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_button, "field 'openButton' and method 'onClick'");
    target.openButton = Utils.castView(view, R.id.open_button, "field 'openButton'", FrameLayout.class);
    view7f080103 = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after one it has accepted, so
    // a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.placeholderIcon = Utils.findRequiredViewAsType(source, R.id.placeholder_icon, "field 'placeholderIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onDeleteClick'");
    view7f080038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
    FallbackDisplayFragment target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileNameView = null;
    target.topActionsContainer = null;
    target.progressWheel = null;
    target.openButtonText = null;
    // These null fields are what the fragment's load callbacks check before touching the button.
    target.openButton = null;
    target.placeholderIcon = null;

    view7f080103.setOnClickListener(null);
    view7f080103 = null;
    view7f080038.setOnClickListener(null);
    view7f080038 = null;

    super.unbind();
  }
}
