/*
 * Generic callback handed the item of type T that was clicked.
 */
package co.taltevio.weltalia.interfaces;

public interface OnItemClickListener<T> {
    void onItemClick(T item);
}
