/*
 * Gallery screen callbacks: a loading indicator, a single-photo preview, the loaded photos and an
 * error message.
 */
package co.taltevio.weltalia.mvp.views;

import co.taltevio.weltalia.models.PhotoItem;

import java.util.List;

public interface GalleryView {
    void showProgress();

    void hideProgress();

    void showImagePreview(PhotoItem photoItem);

    void onImagesLoaded(List<PhotoItem> photoItems);

    void showError(String message);
}
