/*
 * Gallery actions: start loading, preview a clicked photo, delete or add photos.
 */
package co.taltevio.weltalia.mvp.presenters;

import co.taltevio.weltalia.models.PhotoItem;

import java.util.List;

public interface GalleryPresenter extends BasePresenter{
    void initLoading();
    void onImageClicked(PhotoItem photoItem);
    void deleteImages(List<PhotoItem> items);
    void addImage(PhotoItem photoItem);
}
