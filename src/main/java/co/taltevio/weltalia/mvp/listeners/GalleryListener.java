/*
 * Listener that receives the loaded list of photo items, or a failure.
 */
package co.taltevio.weltalia.mvp.listeners;

import co.taltevio.weltalia.models.PhotoItem;

import java.util.List;

public interface GalleryListener extends BaseListener {
    void onSuccess(List<PhotoItem> photoItems);
}
