package co.taltevio.weltalia.fields.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a StateListDrawable. Entries keep the order of the addState calls; the first matching
 * one wins, so an entry without states belongs last.
 */
public class StateListDrawableBuilder {

    private final StateListDrawable drawable = new StateListDrawable();

    public StateListDrawableBuilder(Context context) {
    }

    /**
     * Adds a drawable shown in all the given states, or in any state when none is given.
     */
    public StateListDrawableBuilder addState(Drawable stateDrawable, State... states) {
        int[] stateSet = new int[states.length];
        for (int i = 0; i < states.length; i++) {
            stateSet[i] = states[i].attribute;
        }
        drawable.addState(stateSet, stateDrawable);
        return this;
    }

    public Drawable build() {
        return drawable;
    }

    public enum State {
        DISABLED(-android.R.attr.state_enabled),
        PRESSED(android.R.attr.state_pressed);

        private final int attribute;

        State(int attribute) {
            this.attribute = attribute;
        }
    }
}
