package co.taltevio.weltalia.interfaces;

/**
 * A callback without arguments and result.
 */
public interface VoidFunction {
    void invoke();
}
