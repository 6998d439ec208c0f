/*
 * Connects the two @BindView fields of a GroupView to views found by id under a source view, and
 * sets them back to null on unbind.
 */
package co.taltevio.weltalia.fields.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

public class GroupView_ViewBinding implements Unbinder {
  private GroupView target;

  @UiThread
  public GroupView_ViewBinding(GroupView target) {
    // With one argument the GroupView itself is the source, so the ids are looked up in its own
    // children.
    this(target, target);
  }

  @UiThread
  public GroupView_ViewBinding(GroupView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // without either view fails at bind time.
    target.groupContainer = Utils.findRequiredViewAsType(source, R.id.groupContainer, "field 'groupContainer'", ViewGroup.class);
    target.labelView = Utils.findRequiredViewAsType(source, com.weltalia.man.R.id.labelView, "field 'labelView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupView target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupContainer = null;
    target.labelView = null;
  }
}
