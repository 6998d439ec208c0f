package co.taltevio.weltalia.interfaces;

import android.support.v4.app.DialogFragment;

import co.taltevio.weltalia.interfaces.js.ListItemAdapter;
import co.taltevio.weltalia.resource.FilePresenter;

/**
 * Host of the gallery pages; its children report to it.
 */
public interface GalleryParent extends GalleryParentProvider {
    void onFilePresenterRemoved(FilePresenter filePresenter);

    void dismissCurrentFragment();

    void dismissWithDelay(DialogFragment fragment);

    void onFilePresenterSelected(FilePresenter presenter, int index);

    void onFileAdded(FilePresenter filePresenter);

    void onFileRequested(String mimeType);

    void onImageRequested();

    void onImagePresenterAdded(FilePresenter presenter);

    void onAudioRequested();

    void onAudioPresenterAdded(FilePresenter presenter);

    void onVideoRequested();

    void onVideoPresenterAdded(FilePresenter presenter);

    boolean isShowItemMode();

    void backPressed();

    void onBarcodeScanSelected(FilePresenter presenter);

    void onBarcodeScanned(String value);

    ListItemAdapter getAdapter();

    void onOcrFinished(FilePresenter presenter);

    void onSaveClick(FilePresenter presenter, String lastAction);

    void onCropFinished(FilePresenter presenter);
}
