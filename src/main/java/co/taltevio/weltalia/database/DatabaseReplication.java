package co.taltevio.weltalia.database;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;
import co.taltevio.weltalia.interfaces.js.EventHandler;

import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.json.JsonParser;

import timber.log.Timber;

/**
 * A replication or import that runs on its own thread and reports to JS. Events ("started",
 * "change", "catchup", "connectionchanged", "stopped", "completed", "error") go to the event
 * handler set from JS, on the JS thread. Map and List payloads arrive as JS objects and arrays,
 * Throwables as their message.
 */
public abstract class DatabaseReplication extends Thread {

    public enum Type {
        ONESHOT, CONTINUOUS, BATCH
    }

    private volatile EventHandler eventHandler;

    public abstract void cancel();

    public abstract String getStatus();

    public abstract String getType();

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * The handler is read when the JS thread runs the event, so a handler set right after start()
     * still gets the first events.
     */
    protected void triggerEvent(final String eventName, final Object payload) {
        final boolean isJson = payload instanceof Map || payload instanceof List;
        final Object value = isJson ? WeltaliaApp.getGson().toJson(payload)
                : payload instanceof Throwable ? ((Throwable) payload).getMessage() : payload;

        JsHelper.runOnJsThread(new JsRunnable() {
            @Override
            public void runInContext(Context cx) {
                EventHandler handler = eventHandler;
                if (handler == null) {
                    Timber.w("Replication event [%s] not dispatched!", eventName);
                    return;
                }
                Object jsValue = value;
                if (isJson) {
                    try {
                        jsValue = new JsonParser(cx, WeltaliaApp.getJsScope()).parseValue((String) value);
                    } catch (JsonParser.ParseException e) {
                        Timber.e(e);
                    }
                }
                handler.onEvent(eventName, jsValue);
            }
        });
    }
}
