/*
 * Generic callback handed the item of type T that was long-pressed.
 */
package co.taltevio.weltalia.interfaces;

public interface OnItemLongClickListener<T> {
    void onItemLongClick(T item);
}
