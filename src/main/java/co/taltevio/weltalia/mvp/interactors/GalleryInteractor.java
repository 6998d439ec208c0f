/*
 * Gallery data operations: load, remove and add photo items, each reporting its outcome to the
 * GalleryListener passed in.
 */
package co.taltevio.weltalia.mvp.interactors;

import co.taltevio.weltalia.models.PhotoItem;
import co.taltevio.weltalia.mvp.listeners.GalleryListener;

import java.util.List;

public interface GalleryInteractor extends BaseInteractor{
    void loadImages(GalleryListener listener);
    void removeImages(GalleryListener listener, List<PhotoItem> items);
    void addImage(GalleryListener listener, PhotoItem photoItem);
}
