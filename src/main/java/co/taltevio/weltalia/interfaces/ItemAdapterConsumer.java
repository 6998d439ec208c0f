package co.taltevio.weltalia.interfaces;

/**
 * Told by a data adapter that its data changed; may be called on any thread.
 */
public interface ItemAdapterConsumer {
    void notifyDataChanged();
}
