/*
 * Lets the user crop an image described by a FilePresenter and returns the resulting presenter to
 * the caller as the activity result. The caller builds the launch intent with newInstance, and
 * onCreate reads those extras back. loadImage then picks a loader by the presenter's origin, and
 * each loader hands a file URI to the crop view. The done button crops into a new cache file, and
 * saveCallback wraps that file in a fresh presenter shown in an ImageDisplayFragment. Crop and OCR
 * results come back through the overridden callbacks, which replace the presenter and lastAction
 * and reload the view, while onSaveClick ends the activity with a result.
 */
package co.taltevio.weltalia.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.custom.GalleryActions;
import co.taltevio.weltalia.fragments.ImageDisplayFragment;
import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.network.HttpModule;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.resource.data.DatabasePresenterData;
import co.taltevio.weltalia.resource.data.FilePresenterData;
import co.taltevio.weltalia.resource.data.RemotePresenterData;

import com.couchbase.lite.Attachment;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import timber.log.Timber;

public class CropActivity extends StubGalleryParentActivity implements GalleryParent {

    /**
     * Suffix for crop output files; createSaveUri appends it to the timestamped file name.
     */
    private static final String CROPPED_TYPE = ".jpg";

    /**
     * Extra keys are shared by newInstance, onCreate and the result intent; the image presenter
     * and gallery actions travel as Parcelables and the last action as a String.
     */
    public static final String EXTRA_IMAGE_PRESENTER = "image presenter key";
    public static final String EXTRA_GALLERY_ACTIONS = "gallery actions";
    public static final String EXTRA_LAST_ACTION = "last action";
    /**
     * Key under which onSaveClick returns the final presenter in the result intent.
     */
    public static final String EXTRA_CROPPED_FILE_PRESENTER = "cropped file presenter";

    /**
     * Current image, which loadImage reads; it is replaced after a crop is saved and after each
     * processed result.
     */
    FilePresenter imagePresenter;
    private GalleryActions galleryActions;
    private Fragment fragment;
    /**
     * Action tag sent back with the result: it starts as the launch extra and becomes "item:crop"
     * or "add:ocr" after a processed result.
     */
    private String lastAction;
    /**
     * Held so onDestroy can cancel a pending download; each remote load overwrites it.
     */
    private Disposable remoteImageDisposable;

    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.crop_cancel_button)
    Button cropCancelButton;
    @BindView(R.id.crop_done_button)
    Button cropDoneButton;

    /**
     * The caller has to start this intent for a result to receive EXTRA_CROPPED_FILE_PRESENTER and
     * EXTRA_LAST_ACTION.
     */
    public static Intent newInstance(Context context, FilePresenter imagePresenter,
                                     GalleryActions galleryActions, String lastAction) {
        final Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra(CropActivity.EXTRA_IMAGE_PRESENTER, imagePresenter);
        intent.putExtra(CropActivity.EXTRA_GALLERY_ACTIONS, galleryActions);
        intent.putExtra(CropActivity.EXTRA_LAST_ACTION, lastAction);

        return intent;
    }

    @Override
    public void onOcrFinished(FilePresenter imagePresenter) {
        // Takes the same path as a crop result but tags the result as OCR.
        onImageProcessed(imagePresenter, "add:ocr");
    }
    @Override
    public void onSaveClick(FilePresenter imagePresenter, String type) {
        // Return the updated presenter to the caller.
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_CROPPED_FILE_PRESENTER, imagePresenter);
        intent.putExtra(EXTRA_LAST_ACTION, lastAction);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCropFinished(FilePresenter imagePresenter) {
        onImageProcessed(imagePresenter, "item:crop");
    }

    @OnClick({ R.id.crop_cancel_button, R.id.crop_done_button })
    public void onClick(View view) {
        // Cancel closes without calling setResult, so the caller sees RESULT_CANCELED; done starts
        // the crop, and any other id is ignored.
        switch (view.getId()) {
            case R.id.crop_cancel_button:
                finish();
                break;
            case R.id.crop_done_button:
                cropImage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);
        // Views are bound before the extras are read, because loadImage at the end of onCreate
        // needs both cropImageView and imagePresenter.
        this.imagePresenter = getIntent().getParcelableExtra(EXTRA_IMAGE_PRESENTER);
        this.galleryActions = getIntent().getParcelableExtra(EXTRA_GALLERY_ACTIONS);
        this.lastAction = getIntent().getStringExtra(EXTRA_LAST_ACTION);

        // Crop guide lines appear only while the user touches the view.
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        loadImage();
    }

    private final CropCallback cropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
        }

        @Override
        public void onError() {
            Timber.e("There was an error while cropping the image.");
        }
    };

    /**
     * Runs after the crop has been written to the cache file: the presenter is switched to that
     * file, and the processed view replaces whatever is in fragmentContainer.
     */
    private final SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            imagePresenter = FilePresenterFactory.createFromFile(new File(outputUri.getPath()));

            fragment = ImageDisplayFragment.newInstance(imagePresenter, galleryActions, true);
            // commitAllowingStateLoss lets the commit go through even after the activity state was
            // saved, where commit would throw; the change may then be lost on restore.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, "image displayPresenter tag")
                    .commitAllowingStateLoss();
        }

        @Override
        public void onError() {
            Timber.e("There was an error while trying to save the cropped image.");
        }
    };

    @Override
    protected void onDestroy() {
        // A download still running when the activity goes no longer reaches its crop view.
        if (remoteImageDisposable != null) remoteImageDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Shared by crop and OCR results: it adopts the new presenter and action tag, removes the
     * display fragment and loads the new image into the crop view.
     */
    private void onImageProcessed(FilePresenter imagePresenter, String previousAction) {
        this.imagePresenter = imagePresenter;
        this.lastAction = previousAction;
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        loadImage();
    }


    private void loadImage() {
        // Check image origin.
        // This class needs to know the image origin so it can be loaded properly and get processed.
        switch (imagePresenter.getOrigin()) {
            case FILE: {
                loadFileImage();
                break;
            }
            case DATABASE: {
                loadDatabaseImage();
                break;
            }
            case REMOTE: {
                loadRemoteImage();
                break;
            }
            // Any other origin throws, whether this runs from onCreate or after a processed
            // result.
            default: {
                throw new UnsupportedOperationException(
                        "Barcode scanning is not supported for this origin: " +
                                imagePresenter.getOrigin());
            }
        }
    }

    private void loadRemoteImage() {
        // The cast relies on REMOTE presenters carrying RemotePresenterData; a mismatch throws a
        // ClassCastException that is not caught here.
        final RemotePresenterData remotePresenterData =
                (RemotePresenterData) imagePresenter.getPresenterData();

        // The download runs on the IO scheduler and the result is delivered on the main thread,
        // where the crop view may be touched; errors are only logged and leave the crop view
        // unchanged.
        HttpModule.INSTANCE.downloadImageToFile(remotePresenterData.url())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        remoteImageDisposable = d;
                    }

                    @Override
                    public void onSuccess(File saved) {
                        cropImageView.startLoad(Uri.fromFile(saved), null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }
                });
    }

    private void loadDatabaseImage() {
        // Every failure in here is caught and logged, leaving the crop view unchanged: the cast,
        // the attachment lookup, the URL-to-URI conversion, or File(URI) rejecting anything that
        // is not an absolute file: URI.
        try {
            final DatabasePresenterData databasePresenterData =
                    (DatabasePresenterData) imagePresenter.getPresenterData();
            final Attachment attachment = WeltaliaApp.getInstance().getActiveDbModule()
                    .getAttachment(databasePresenterData.documentId(), databasePresenterData.attachmentId());
            final Uri imageUri = Uri.fromFile(new File(attachment.getContentURL().toURI()));

            cropImageView.startLoad(imageUri, null);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void loadFileImage() {
        final FilePresenterData filePresenterData = (FilePresenterData) imagePresenter.getPresenterData();
        final Uri imageUri = Uri.fromFile(new File(filePresenterData.filePath()));

        cropImageView.startLoad(imageUri, null);
    }

    private void cropImage() {
        // Each crop writes to a new cache file; cropCallback receives the bitmap and saveCallback
        // the written URI.
        cropImageView.startCrop(createSaveUri(), cropCallback, saveCallback);
    }

    private Uri createSaveUri() {
        // The name joins a millisecond timestamp and the suffix, so 1500000000000 gives
        // cropped_1500000000000.jpg in the cache directory.
        return Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + CROPPED_TYPE));
    }
}
