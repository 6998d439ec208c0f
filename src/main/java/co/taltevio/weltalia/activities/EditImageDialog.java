/*
 * Edits an image presenter in an EditableFontImageView using one of three colors and saves the
 * result as a new file. onViewCreated sets dark as the default color, wires the color buttons and
 * toolbar, and gives the presenter to the view only for image MIME types. The save menu item asks
 * the view for its bitmap; saveImage writes it off the main thread and, on success, passes the new
 * presenter to the inherited callback before dismissing. The inherited isUnsuccessfulDismiss is
 * set before each dismiss here: true on close or on a save failure, false only after a successful
 * save.
 */
package co.taltevio.weltalia.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.dialogs.PresenterPreviewDialog;
import co.taltevio.weltalia.feature.edit_image.EditableFontImageView;
import co.taltevio.weltalia.helpers.FileHelper;
import co.taltevio.weltalia.helpers.ImageHelper;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.mozilla.javascript.Context;

import timber.log.Timber;

public class EditImageDialog extends PresenterPreviewDialog {

    @BindView(R.id.editableFontImageView)
    EditableFontImageView editableFontImageView;

    @BindView(R.id.lightColorButton)
    View lightColorButton;

    @BindView(R.id.darkColorButton)
    View darkColorButton;

    @BindView(R.id.brightColorButton)
    View brightColorButton;

    @BindView(R.id.root)
    View rootView;

    @BindView(com.weltalia.man.R.id.toolbar)
    Toolbar toolbar;

    /**
     * One listener serves all three color buttons: it maps the clicked id to a color resource
     * (darkColorButton gives color_picker_dark) and keeps a single button activated.
     */
    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int colorId = 0;
            switch (v.getId()) {
                case R.id.brightColorButton:
                    colorId = R.color.color_picker_bright;
                    break;
                case R.id.darkColorButton:
                    colorId = R.color.color_picker_dark;
                    break;
                case R.id.lightColorButton:
                    colorId = R.color.color_picker_light;
                    break;
            }

            // Clearing all three buttons first means only the clicked button ends up activated.
            resetActivatedState();

            v.setActivated(true);
            editableFontImageView.setColor(colorId);
        }

        private void resetActivatedState() {
            lightColorButton.setActivated(false);
            darkColorButton.setActivated(false);
            brightColorButton.setActivated(false);
        }
    };

    public EditImageDialog(FragmentManager fragmentManager, Callback callback,
                           FilePresenter filePresenter) {
        super(fragmentManager, callback, filePresenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is bound to this dialog here, and onViewCreated relies on these bound fields.
        View view = inflater.inflate(R.layout.activity_edit_image, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Default color dark
        darkColorButton.setActivated(true);
        editableFontImageView.setColor(R.color.color_picker_dark);

        initListeners();
        initToolbar();

        // Only MIME types starting with "image", such as image/png, are loaded; for any other type
        // the editing view gets no presenter, though the toolbar is still set up.
        if (filePresenter.getMimeType().startsWith("image")) {
            editableFontImageView.setPresenter(filePresenter);
        }
    }

    private void initListeners() {
        darkColorButton.setOnClickListener(colorClickListener);
        brightColorButton.setOnClickListener(colorClickListener);
        lightColorButton.setOnClickListener(colorClickListener);
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.inflateMenu(R.menu.activity_edit_image);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true for the two handled items and false for any other item, leaving it
                // unconsumed.
                int itemId = item.getItemId();

                if (itemId == R.id.undoAction) {
                    // Revert the last change
                    editableFontImageView.undo();
                    return true;
                } else if (itemId == R.id.saveAction) {
                    // Save the image
                    editableFontImageView.getImage(new EditableFontImageView.ImageCallback() {
                        @Override
                        public void onError(Throwable throwable) {
                            Timber.e(throwable);
                        }

                        @Override
                        public void onImageReady(Bitmap bitmap) {
                            saveImage(bitmap);
                        }
                    });
                    return true;
                }

                return false;
            }
        });

        // The close icon marks the dismiss as unsuccessful before dismissing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
               isUnsuccessfulDismiss = true;
               dismiss();
            }
        });
    }

    private void saveImage(Bitmap bitmap) {
        // subscribeOn makes map run on the computation scheduler, so the file write stays off the
        // main thread; the outcome comes back on the main thread, where dismiss is called.
        Single.just(bitmap).map(new Function<Bitmap, FilePresenter>() {
            @Override
            public FilePresenter apply(Bitmap bitmap) throws Exception {
                // The file goes into the app's private files directory under a name FileHelper
                // generates for the image/ type.
                String generatedFileName = FileHelper.generateFileName("image/");
                File fileToSave = new File(getContext().getFilesDir(), generatedFileName);

                ImageHelper.saveBitmap(bitmap, fileToSave);
                return FilePresenterFactory.createFromFile(fileToSave);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FilePresenter>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);

                        // A failed write or presenter creation is logged, then the dialog is
                        // dismissed as unsuccessful.
                        isUnsuccessfulDismiss = true;
                        dismiss();
                    }

                    @Override
                    public void onSuccess(final FilePresenter filePresenter) {
                        // The success callback is handed to the JS thread, and the dialog
                        // dismisses right away without waiting for it.
                        JsHelper.runOnJsThread(new JsRunnable() {
                            @Override
                            public void runInContext(Context context) {
                                JsHelper.successCallback(callback, filePresenter);
                            }
                        });
                        isUnsuccessfulDismiss = false;
                        dismiss();
                    }
                });
    }
}
