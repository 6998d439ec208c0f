package co.taltevio.weltalia.enums;

import android.view.Gravity;

import com.google.gson.annotations.SerializedName;

/**
 * Alignment of a field in its row or of a table cell, as a Gravity value. The serialized names
 * are the JSON keys.
 */
public enum Alignment {

    @SerializedName("left") LEFT(Gravity.LEFT),
    @SerializedName("right") RIGHT(Gravity.RIGHT),
    @SerializedName("center") CENTER(Gravity.CENTER),
    @SerializedName("top") TOP(Gravity.TOP),
    @SerializedName("bottom") BOTTOM(Gravity.BOTTOM);

    private final int gravity;

    Alignment(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Matches the name ignoring case. Null and unknown keys give LEFT, never null.
     */
    public static Alignment fromString(String key) {
        for (Alignment alignment : values()) {
            if (alignment.name().equalsIgnoreCase(key)) {
                return alignment;
            }
        }
        return LEFT;
    }

    public int gravity() {
        return gravity;
    }
}
