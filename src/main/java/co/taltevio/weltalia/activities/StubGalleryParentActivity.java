/*
 * Lets a single gallery page run inside its own activity by acting as that page's GalleryParent.
 * Removing the file closes the activity. Back presses and fragment dismissal go to the normal
 * activity handling. Every add, request, select and barcode callback only writes a warning through
 * unsupported.
 */
package co.taltevio.weltalia.activities;

import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;
import co.taltevio.weltalia.resource.FilePresenter;

import java.util.List;

import timber.log.Timber;

/**
 * Hosts a single gallery page directly in an activity. Removing the item closes the screen;
 * requests to add or record files belong to the gallery card and are only logged here.
 */
public abstract class StubGalleryParentActivity extends AppCompatActivity implements GalleryParent {
    /**
     * Fixed wait of one second before dismissWithDelay closes a dialog.
     */
    private static final long DELAY_MILLIS = 1000;

    /**
     * The Handler is bound to the thread that creates the activity, so the delayed dismissal runs
     * on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    public GalleryParent provideGalleryParent() {
        return this;
    }

    @Override
    public void onFilePresenterRemoved(FilePresenter filePresenter) {
        finish();
    }

    @Override
    public void dismissCurrentFragment() {
        // Removes only the last fragment in the manager's list and does nothing when the list is
        // empty; committing while allowing state loss avoids an exception after the state has been
        // saved.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragments.get(fragments.size() - 1))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void dismissWithDelay(final DialogFragment fragment) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed allowing state loss because the activity may have saved
                // its state during the delay.
                fragment.dismissAllowingStateLoss();
            }
        }, DELAY_MILLIS);
    }

    @Override
    public void onFilePresenterSelected(FilePresenter presenter, int index) {
        unsupported("select");
    }

    @Override
    public void onFileAdded(FilePresenter filePresenter) {
        unsupported("add file");
    }

    @Override
    public void onFileRequested(String mimeType) {
        unsupported("request file " + mimeType);
    }

    @Override
    public void onImageRequested() {
        unsupported("request image");
    }

    @Override
    public void onImagePresenterAdded(FilePresenter presenter) {
        unsupported("add image");
    }

    @Override
    public void onAudioRequested() {
        unsupported("request audio");
    }

    @Override
    public void onAudioPresenterAdded(FilePresenter presenter) {
        unsupported("add audio");
    }

    @Override
    public void onVideoRequested() {
        unsupported("request video");
    }

    @Override
    public void onVideoPresenterAdded(FilePresenter presenter) {
        unsupported("add video");
    }

    @Override
    public boolean isShowItemMode() {
        // A single item is shown, never the overview.
        return true;
    }

    @Override
    public void backPressed() {
        // Sends the page's back request through the activity's normal back handling.
        onBackPressed();
    }

    @Override
    public void onBarcodeScanSelected(FilePresenter presenter) {
        unsupported("barcode scan");
    }

    @Override
    public void onBarcodeScanned(String value) {
        unsupported("barcode result " + value);
    }

    @Override
    public ListItemAdapter getAdapter() {
        // No script list backs a single page.
        return null;
    }

    private void unsupported(String action) {
        // The log names the concrete subclass, so the warning shows which screen received the
        // call.
        Timber.w("%s: '%s' is not available outside the gallery card", getClass().getSimpleName(), action);
    }
}
