/*
 * Pairs each kind of field with a text key. fromString turns a key into its constant, and getKey
 * or toString give the key back.
 */
package co.taltevio.weltalia.enums;

public enum FieldType {
    NONE("none"),
    STRING("string"),
    BUSINESS_CARD("businessCard"),
    PASSWORD("password"),
    NUMBER("number"),
    DATE("date"),
    IMAGE("image"),
    TABLE("table"),
    URI("uri"),
    SELECT("select"),
    SEPARATOR("separator"),
    ACTION("action"),
    BOOLEAN("boolean"),
    EMAIL("email"),
    PHONE("phone"),
    FAX("fax"),
    RICH_TEXT("richtext"),
    AUTOCOMPLETE("autocomplete"),
    GROUP("group"),
    PIE_CHART("piechart"),
    VERTICAL_BAR_CHARTS("barverticalstacked"),
    CAROUSEL_SNAP("carouselsnap"),
    CAROUSEL_SCROLL("carouselscroll"),
    TEXTAREA("textarea"),
    TEXT("text");

    private String mKey;

    FieldType(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Constants are scanned in declared order and the first case-insensitive match wins, so
     * "RichText" gives RICH_TEXT. A null key, or one with no match such as "chart", gives NONE.
     */
    public static FieldType fromString(String key) {

        if (key != null) {
            for (FieldType field : FieldType.values()) {
                if (key.equalsIgnoreCase(field.mKey)) {
                    return field;
                }
            }
        }

        return NONE;
    }

    @Override
    public String toString() {
        return mKey;
    }
}
