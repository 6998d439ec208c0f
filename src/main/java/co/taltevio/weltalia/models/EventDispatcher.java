/*
 * Forwards named events and their arguments to a single script-side handler, always moving onto
 * the JS thread first. With no handler set, the event is logged as a warning and dropped.
 */
package co.taltevio.weltalia.models;

import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;
import co.taltevio.weltalia.interfaces.js.EventHandler;

import org.mozilla.javascript.Context;

import timber.log.Timber;

public class EventDispatcher {
    private EventHandler eventHandler;

    public void dispatchEvent(Event event, final Object... params) {
        dispatchEvent(event.getName(), params);
    }

    /**
     * The handler is read when the runnable runs on the JS thread, not when dispatch is called. A
     * handler set in between therefore still receives the event.
     */
    public void dispatchEvent(final String eventName, final Object... params) {
        JsHelper.runOnJsThread(new JsRunnable() {
            @Override
            public void runInContext(Context cx) {
                if (eventHandler != null) {
                    eventHandler.onEvent(eventName, params);
                } else {
                    Timber.w("Event [%s] not dispatched!", eventName);
                }
            }
        });
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
}
