package co.taltevio.weltalia.interfaces.js;

/**
 * JS handler that receives card and field events.
 */
public interface EventHandler {
    void onEvent(String eventName, Object... params);
}
