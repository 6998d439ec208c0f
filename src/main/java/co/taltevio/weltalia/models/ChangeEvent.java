package co.taltevio.weltalia.models;

/**
 * Payload-less marker emitted by item change streams: "something changed".
 */
public final class ChangeEvent {

    private static final ChangeEvent INSTANCE = new ChangeEvent();

    private ChangeEvent() {
    }

    public static ChangeEvent getInstance() {
        return INSTANCE;
    }
}
