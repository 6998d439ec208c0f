package co.taltevio.weltalia.helpers;

import co.taltevio.weltalia.models.CardAction;

import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * EventBus events and the subscription of objects (e.g. fields) to the default bus.
 */
public class Events {

    private Events() {
    }

    /**
     * Posted (sticky) when a card action fires.
     */
    public static class CardActionTriggered {
        public final CardAction action;

        public CardActionTriggered(CardAction action) {
            this.action = action;
        }
    }

    /**
     * Registers the object if its class has onEvent methods; others are skipped.
     */
    public static void subscribe(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (subscriber == null || bus.isRegistered(subscriber)) return;
        try {
            bus.register(subscriber);
        } catch (EventBusException ignored) {
            // No onEvent methods: nothing to deliver.
        }
    }

    public static void subscribe(List<?> subscribers) {
        if (subscribers == null) return;
        for (Object subscriber : subscribers) subscribe(subscriber);
    }

    public static void unsubscribe(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void unsubscribe(List<?> subscribers) {
        if (subscribers == null) return;
        for (Object subscriber : subscribers) unsubscribe(subscriber);
    }
}
