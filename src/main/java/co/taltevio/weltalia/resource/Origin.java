package co.taltevio.weltalia.resource;

/**
 * Where a FilePresenter's content comes from: an attachment in a database, a local file, a URL,
 * a glyph of the icon font or a drawable bundled with the app.
 */
public enum Origin {
    DATABASE, FILE, REMOTE, FONT, LOCAL;

    /**
     * Matches the name ignoring case, e.g. "remote"; null when nothing matches.
     */
    public static Origin fromString(String key) {
        for (Origin origin : values()) {
            if (origin.name().equalsIgnoreCase(key)) {
                return origin;
            }
        }
        return null;
    }
}
