package co.taltevio.weltalia.enums;

import java.util.Locale;

/**
 * How an image presenter is framed: as is, or cut to a circle.
 */
public enum DisplayType {
    DEFAULT, CIRCLE;

    /**
     * Matches the name ignoring case. Null and unknown names give DEFAULT, never null.
     */
    public static DisplayType fromString(String type) {
        for (DisplayType item : values()) {
            if (item.name().equalsIgnoreCase(type)) {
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
