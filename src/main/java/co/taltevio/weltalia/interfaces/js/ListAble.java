package co.taltevio.weltalia.interfaces.js;

/**
 * Marks items an adapter can hand out (ListItem, PresenterItem).
 */
public interface ListAble {
}
