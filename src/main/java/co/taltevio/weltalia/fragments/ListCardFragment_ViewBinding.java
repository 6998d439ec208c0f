/*
 * Fills ListCardFragment's four view fields from the inflated layout after the base class
 * bindings, throwing with the field's name when a required view is missing or of the wrong type,
 * and clears them again on unbind.
 */
package co.taltevio.weltalia.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;

public class ListCardFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ListCardFragment target;

  @UiThread
  public ListCardFragment_ViewBinding(ListCardFragment target, View source) {
    super(target, source);

    this.target = target;

    target.emptyListLayout = Utils.findRequiredView(source, R.id.layout_empty_list, "field 'emptyListLayout'");
    target.emptyListText = Utils.findRequiredViewAsType(source, R.id.text_empty_list, "field 'emptyListText'", TextView.class);
    target.imageEmptyList = Utils.findRequiredViewAsType(source, R.id.imageEmptyList, "field 'imageEmptyList'", PresenterImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ListCardFragment target = this.target;
    // unbind may run once: the first call nulls target, so a second call throws; this class clears
    // its fields before the base class clears its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyListLayout = null;
    target.emptyListText = null;
    target.imageEmptyList = null;
    target.recyclerView = null;

    super.unbind();
  }
}
