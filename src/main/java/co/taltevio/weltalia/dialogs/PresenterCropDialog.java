/*
 * Shows an image in a crop view and hands the cropped result to a script callback as a new file
 * presenter. getImageUri picks the source by the presenter's origin: a database attachment or a
 * local file gives a URI at once, while a remote image is downloaded first and loaded when it
 * arrives. Accept writes the crop to a new file in the app's files directory, and saveCallback
 * reports that file and closes the dialog. Cancel closes it with isUnsuccessfulDismiss set, and
 * onDestroyView stops any download still pending.
 */
package co.taltevio.weltalia.dialogs;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.helpers.FileHelper;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.network.HttpModule;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.resource.data.DatabasePresenterData;
import co.taltevio.weltalia.resource.data.FilePresenterData;
import co.taltevio.weltalia.resource.data.RemotePresenterData;

import com.couchbase.lite.Attachment;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.mozilla.javascript.Context;

import timber.log.Timber;

@SuppressLint("ValidFragment")
public class PresenterCropDialog extends PresenterPreviewDialog {

    @BindView(R.id.cancelButton)
    View cancelButton;

    @BindView(R.id.acceptButton)
    View acceptButton;

    @BindView(R.id.cropImageView)
    CropImageView cropImageView;

    /**
     * The target of the current crop. The accept handler sets it just before startCrop, and
     * saveCallback reads it after a successful save, so it must be assigned first.
     */
    private File croppedFile;

    /**
     * Kept so onDestroyView can cancel a remote download; it stays null for database and file
     * origins.
     */
    private Disposable remoteImageDisposable;

    /**
     * Receives the result of startCrop. On error the failure is only logged and the dialog closes
     * without touching isUnsuccessfulDismiss, so the flag keeps its previous value.
     */
    private SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri uri) {
            // The script callback runs on the JS thread inside a Rhino context, not on the thread
            // that delivers the save result.
            JsHelper.runOnJsThread(new JsRunnable() {
                @Override
                public void runInContext(Context context) {
                    JsHelper.successCallback(callback, FilePresenterFactory.createFromFile(croppedFile));
                }
            });

            // Cleared before dismiss(), so the inherited flag already marks a successful close
            // when the dialog goes away.
            isUnsuccessfulDismiss = false;
            dismiss();
        }

        @Override
        public void onError() {
            Timber.e("Failed to save cropped image!");
            dismiss();
        }
    };

    public PresenterCropDialog(FragmentManager fragmentManager, Callback callback, final FilePresenter filePresenter) {
        super(fragmentManager, callback, filePresenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dialog_crop, container, false);
        ButterKnife.bind(this, dialog);

        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Uri imageUri = getImageUri();
        // A null URI, from a remote download still in progress or a failed attachment lookup,
        // leaves the crop view empty for now.
        displayCropImage(imageUri);
        initListeners();
    }

    private void displayCropImage(@Nullable final Uri uri) {
        if (uri != null) {
            cropImageView.startLoad(uri, new LoadCallback() {
                @Override
                public void onSuccess() {
                    // startLoad already turns the image by its EXIF orientation.
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    @Nullable
    private Uri getImageUri() {
        // DATABASE and FILE resolve at once. REMOTE returns null and starts a download whose
        // success calls displayCropImage itself. Any other origin throws from onViewCreated.
        switch (filePresenter.getOrigin()) {
            case DATABASE:
                return getDatabaseUri((DatabasePresenterData) filePresenter.getPresenterData());
            case REMOTE:
                fetchRemoteImage((RemotePresenterData) filePresenter.getPresenterData());
                return null;
            case FILE:
                return getFileUri((FilePresenterData) filePresenter.getPresenterData());
            default:
                throw new UnsupportedOperationException("Crop does not support origin = " + filePresenter.getOrigin().toString());
        }
    }

    private Uri getFileUri(FilePresenterData filePresenterData) {
        return Uri.fromFile(new File(filePresenterData.filePath()));
    }

    private void fetchRemoteImage(RemotePresenterData remotePresenterData) {
        // The download runs on the io scheduler and the crop view is loaded on the main thread.
        // On failure it is only logged, and the dialog stays without an image.
        HttpModule.INSTANCE.downloadImageToFile(remotePresenterData.url()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SingleObserver<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        remoteImageDisposable = d;
                    }

                    @Override
                    public void onSuccess(File file) {
                        displayCropImage(Uri.fromFile(file));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }
                }
        );
    }

    private Uri getDatabaseUri(DatabasePresenterData data) {
        try {
            Attachment attachment = WeltaliaApp.getInstance().getDbModule(data.databaseName()).getAttachment(data.documentId(), data.attachmentId());
            // The attachment's content URL becomes a java.net.URI and then a File, which works
            // only for file-scheme URLs. A missing attachment or an unusable URL lands in the
            // catch, and the null result means no image is shown.
            return Uri.fromFile(new File(attachment.getContentURL().toURI()));
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        // A download still running when the dialog goes no longer reaches its crop view.
        if (remoteImageDisposable != null) remoteImageDisposable.dispose();
        super.onDestroyView();
    }

    private void initListeners() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is created under the app's private files directory with a name from
                // FileHelper.generateFileName, and stored where saveCallback can read it.
                croppedFile = new File(getContext().getFilesDir(), FileHelper.generateFileName("image/*"));
                cropImageView.startCrop(Uri.fromFile(croppedFile), null, saveCallback);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the close as unsuccessful before dismissing; nothing is sent to the
                // callback from here.
                isUnsuccessfulDismiss = true;
                dismiss();
            }
        });
    }
}
