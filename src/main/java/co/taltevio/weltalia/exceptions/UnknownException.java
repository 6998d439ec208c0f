package co.taltevio.weltalia.exceptions;

/**
 * Stands for an error whose cause is not known, e.g. an error callback without a Throwable.
 */
public class UnknownException extends Exception {

    public UnknownException(String message) {
        super(message);
    }
}
