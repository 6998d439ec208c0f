package co.taltevio.weltalia.enums;

import java.util.Locale;

/**
 * Colour theme of a card or input field.
 */
public enum CardTheme {
    DEFAULT, INVERTED;

    /**
     * Matches the name ignoring case. Null and unknown names give DEFAULT, never null.
     */
    public static CardTheme fromString(String theme) {
        for (CardTheme item : values()) {
            if (item.name().equalsIgnoreCase(theme)) {
                return item;
            }
        }
        return DEFAULT;
    }

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
