package co.taltevio.weltalia.enums;

/**
 * HTTP method of a request. toString gives the method as sent on the wire.
 */
public enum RequestType {
    GET, POST, PUT, DELETE, PATCH, HEAD;

    /**
     * Matches the method ignoring case. A null or unknown method returns GET, never null.
     */
    public static RequestType fromString(String key) {
        for (RequestType type : values()) {
            if (type.name().equalsIgnoreCase(key)) {
                return type;
            }
        }
        return GET;
    }
}
