package co.taltevio.weltalia.fields.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.custom.views.PresenterImageView;

import com.weltalia.man.R;

/**
 * The type Action view  view binding.
 */
public class ActionView_ViewBinding implements Unbinder {
    private ActionView target;

    /**
     * Instantiates a new Action view  view binding.
     *
     * @param target the target
     */
    @UiThread
    public ActionView_ViewBinding(ActionView target) {
        // The view serves as its own root for the lookups.
        this(target, target);
    }

    /**
     * Instantiates a new Action view  view binding.
     *
     * @param target the target
     * @param source the source
     */
    @UiThread
    public ActionView_ViewBinding(ActionView target, View source) {
        this.target = target;

        // Both views must exist in the inflated layout under these ids and with these types.
        target.iconView = Utils.findRequiredViewAsType(source, R.id.iconView, "field 'iconView'", PresenterImageView.class);
        target.labelView = Utils.findRequiredViewAsType(source, R.id.labelView, "field 'labelView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActionView target = this.target;
        // Bindings can be cleared only once, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind() is caught by the check
        // above.
        this.target = null;

        target.iconView = null;
        target.labelView = null;
    }
}
