package co.taltevio.weltalia.fields.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

/**
 * Binds the views of GraphView. Each lookup throws if its id is missing or the view has another
 * type.
 */
public class GraphView_ViewBinding implements Unbinder {
  private GraphView target;

  @UiThread
  public GraphView_ViewBinding(GraphView target) {
    this(target, target);
  }

  @UiThread
  public GraphView_ViewBinding(GraphView target, View source) {
    this.target = target;

    target.labelView = Utils.findRequiredViewAsType(source, R.id.labelView, "field 'labelView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GraphView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelView = null;
  }
}
