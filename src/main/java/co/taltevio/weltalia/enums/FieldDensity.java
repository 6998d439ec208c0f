package co.taltevio.weltalia.enums;

/**
 * Spacing of fields in a card.
 */
public enum FieldDensity {
    DEFAULT("default"),
    COMPACT("compact");

    private final String mKey;

    FieldDensity(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Matches keys ignoring case. A null or unknown key returns DEFAULT, never null.
     */
    public static FieldDensity fromString(String key) {
        for (FieldDensity density : values()) {
            if (density.mKey.equalsIgnoreCase(key)) {
                return density;
            }
        }
        return DEFAULT;
    }

    @Override
    public String toString() {
        return mKey;
    }
}
