package co.taltevio.weltalia;

/**
 * App-wide constants.
 */
public class Constants {

    /** Font families for {@link co.taltevio.weltalia.enums.TextStyle}. */
    public static final String TYPEFACE_NORMAL = "sans-serif";
    public static final String TYPEFACE_MEDIUM = "sans-serif-medium";

    private Constants() {
    }
}
