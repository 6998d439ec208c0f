package co.taltevio.weltalia.interfaces;

/**
 * Waits for the answer to a runtime permission request.
 */
public interface PermissionConsumer {
    int getRequestCode();

    void onPermissionResult(boolean granted);
}
