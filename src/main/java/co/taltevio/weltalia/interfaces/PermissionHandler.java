/*
 * Requests a named runtime permission and sends the answer to the consumer.
 */
package co.taltevio.weltalia.interfaces;

public interface PermissionHandler {
    void requestPermission(String permission, PermissionConsumer consumer);
}
