package co.taltevio.weltalia.interfaces.js;

/**
 * JS handler called when its card is destroyed.
 */
public interface DestroyHandler {
    void onDestroy();
}
