/*
 * Mediates between a gallery view and a GalleryInteractor, passing itself as the listener for
 * every interactor call. Each user action shows progress before calling the interactor, and any
 * success or failure callback hides it again. Progress therefore stays visible until the first
 * result arrives. Deletes and adds are followed at once by a reload, so the view receives a fresh
 * list through onSuccess.
 */
package co.taltevio.weltalia.mvp.presenters.impl;

import co.taltevio.weltalia.helpers.ApiHelper;
import co.taltevio.weltalia.models.PhotoItem;
import co.taltevio.weltalia.mvp.interactors.GalleryInteractor;
import co.taltevio.weltalia.mvp.listeners.GalleryListener;
import co.taltevio.weltalia.mvp.presenters.GalleryPresenter;
import co.taltevio.weltalia.mvp.views.GalleryView;

import java.util.List;

public class GalleryPresenterImpl implements GalleryPresenter, GalleryListener {
    private final GalleryView mGalleryView;
    private final GalleryInteractor mGalleryInteractor;

    public GalleryPresenterImpl(GalleryView mGalleryView, GalleryInteractor mGalleryInteractor) {
        this.mGalleryView = mGalleryView;
        this.mGalleryInteractor = mGalleryInteractor;
    }

    @Override
    public void initLoading() {
        mGalleryView.showProgress();
        mGalleryInteractor.loadImages(this);
    }

    @Override
    public void onImageClicked(PhotoItem photoItem) {
        // Preview needs no interactor work and does not touch progress.
        mGalleryView.showImagePreview(photoItem);
    }

    @Override
    public void deleteImages(List<PhotoItem> items) {
        mGalleryView.showProgress();
        mGalleryInteractor.removeImages(this, items);
        // Requested straight after removeImages without waiting for its result; the reload's
        // onSuccess refreshes the view.
        mGalleryInteractor.loadImages(this);
    }

    @Override
    public void addImage(PhotoItem photoItem) {
        mGalleryView.showProgress();
        mGalleryInteractor.addImage(this, photoItem);
        mGalleryInteractor.loadImages(this);
    }

    @Override
    public void cancel() {
        // Progress is hidden here directly, not left to a callback, before the interactor is
        // cancelled.
        mGalleryView.hideProgress();
        mGalleryInteractor.cancel();
    }

    @Override
    public void onSuccess(List<PhotoItem> photoItems) {
        mGalleryView.hideProgress();
        mGalleryView.onImagesLoaded(photoItems);
    }

    @Override
    public void onFailure(String message, ApiHelper.FailureType failureType) {
        mGalleryView.hideProgress();
        mGalleryView.showError(message);
    }
}
