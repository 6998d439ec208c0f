package co.taltevio.weltalia.exceptions;

/**
 * A resource named by the app's config is not bundled with the app.
 */
public class NoSuchResourceException extends Exception {

    public NoSuchResourceException(String resourceName) {
        super(String.format("Resource [%s] not found.", resourceName));
    }
}
