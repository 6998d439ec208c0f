/*
 * Fills TableView's table and label fields from a view tree, and clears them again on unbind.
 * Unbind may run only once per binding.
 */
package co.taltevio.weltalia.fields.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

/**
 * Binds the views of TableView. Each lookup throws if its id is missing or the view has another
 * type.
 */
public class TableView_ViewBinding implements Unbinder {
  private TableView target;

  @UiThread
  public TableView_ViewBinding(TableView target) {
    // The view is its own root, so both ids are looked up among its descendants.
    this(target, target);
  }

  @UiThread
  public TableView_ViewBinding(TableView target, View source) {
    this.target = target;

    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tableLayout, "field 'tableLayout'", TableLayout.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.labelView, "field 'labelView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TableView target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tableLayout = null;
    target.labelView = null;
  }
}
