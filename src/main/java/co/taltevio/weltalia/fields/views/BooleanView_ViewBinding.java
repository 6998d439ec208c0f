package co.taltevio.weltalia.fields.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

/**
 * The type Boolean view  view binding.
 */
public class BooleanView_ViewBinding implements Unbinder {
    private BooleanView target;

    /**
     * Instantiates a new Boolean view  view binding.
     *
     * @param target the target
     */
    @UiThread
    public BooleanView_ViewBinding(BooleanView target) {
        this(target, target);
    }

    /**
     * Instantiates a new Boolean view  view binding.
     *
     * @param target the target
     * @param source the source
     */
    @UiThread
    public BooleanView_ViewBinding(BooleanView target, View source) {
        this.target = target;

        // checkbox, checkboxRootView and errorView come from this module's R, but labelView comes
        // from com.weltalia.man.R. That id must still match a view in the inflated layout.
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", AppCompatCheckBox.class);
        // checkboxRootView is looked up as a plain View, because it only needs click, alpha and
        // enabled handling.
        target.checkboxRootView = Utils.findRequiredView(source, R.id.checkboxRootView, "field 'checkboxRootView'");
        target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", TextView.class);
        target.labelView = Utils.findRequiredViewAsType(source, com.weltalia.man.R.id.labelView, "field 'labelView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BooleanView target = this.target;
        // Unbinding twice throws, since the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the view unusable for any later display update.
        target.checkbox = null;
        target.checkboxRootView = null;
        target.errorView = null;
        target.labelView = null;
    }
}
