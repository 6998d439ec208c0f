/*
 * Connects the dialog's three view fields to views in an inflated layout and clears them again
 * later. The constructor looks up each view by id in source, requiring it to exist and to have the
 * expected type. unbind sets all three fields back to null.
 */
package co.taltevio.weltalia.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

public class WeltaliaDialog_ViewBinding implements Unbinder {
  private WeltaliaDialog target;

  @UiThread
  public WeltaliaDialog_ViewBinding(WeltaliaDialog target, View source) {
    this.target = target;

    target.actionsContainer = Utils.findRequiredViewAsType(source, R.id.actionsContainer, "field 'actionsContainer'", LinearLayout.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'contentContainer'", ViewGroup.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeltaliaDialog target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionsContainer = null;
    target.contentContainer = null;
    target.titleView = null;
  }
}
