/*
 * Ties each named style to an Android color resource used for icon color. fromKey looks a style up
 * by its constant name rather than by a separate key, and toString writes that name in lower case,
 * so passing toString's result to fromKey returns the same constant.
 */
package co.taltevio.weltalia.enums;

import android.support.annotation.ColorRes;

import co.taltevio.weltalia.R;

import java.util.Locale;

import timber.log.Timber;

public enum FontStyle {

    ACTION_DEFAULT(R.color.action_default_text),
    ACTION_SECONDARY(R.color.action_secondary_text),
    ACTION_FLAT(R.color.action_flat_text),
    ACTION_FLAT_CTA(R.color.action_flatCta_text),
    ACTION_FLAT_INVERTED(R.color.action_flatInverted_text),
    ACTION_ERROR(R.color.action_error_text),
    HOME_ACTION(R.color.home_action_icon),
    LIST_ITEM_PRIMARY_DEFAULT(R.color.listItem_default_primaryIcon),
    LIST_ITEM_PRIMARY_CIRCULAR(R.color.listItem_default_primaryIconBackground),
    LIST_ITEM_SECONDARY_DEFAULT(R.color.listItem_default_secondaryIcon),
    LIST_ITEM_SECONDARY_CIRCULAR(R.color.listItem_default_secondaryBackground),
    IMAGE_FIELD(R.color.listItem_default_primaryIcon),
    DRAWER(R.color.drawer_icon),
    DRAWER_SELECTED(R.color.drawer_iconSelected),
    TOOLBAR(R.color.toolbar_icon),
    TOOLBAR_INVERTED(R.color.toolbar_invertedIcon),
    DEFAULT(R.color.text_regular),
    ACTION_IMAGE_FIELD(R.color.image_default_actionIcon),
    FAB(R.color.image_default_actionIcon);

    /**
     * This holds a color resource id, not a resolved color, and several styles share one;
     * IMAGE_FIELD and LIST_ITEM_PRIMARY_DEFAULT use the same id.
     */
    private final int iconColor;

    FontStyle(@ColorRes int iconColor) {
        this.iconColor = iconColor;
    }

    /**
     * The key is matched against name() ignoring case, so "toolbar_inverted" gives
     * TOOLBAR_INVERTED. A null key never matches, because equalsIgnoreCase returns false for null,
     * so null and unknown keys both log a warning and return DEFAULT.
     */
    public static FontStyle fromKey(String key) {
        for (FontStyle style : FontStyle.values()) {
            if (style.name().equalsIgnoreCase(key)) {
                return style;
            }
        }

        Timber.w("FontStyle key [%s] invalid!", key);
        return DEFAULT;
    }

    public int iconColor() {
        return iconColor;
    }

    @Override
    public String toString() {
        // Locale.US keeps the lowercasing stable under locales with other case rules, such as
        // Turkish dotted and dotless i.
        return name().toLowerCase(Locale.US);
    }
}
