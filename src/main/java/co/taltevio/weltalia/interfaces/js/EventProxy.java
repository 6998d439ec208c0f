package co.taltevio.weltalia.interfaces.js;

/**
 * Bridge that page scripts of a web view card call as window.eventProxy.trigger(name, payload).
 */
public interface EventProxy {
    void trigger(String name, String payload);
}
