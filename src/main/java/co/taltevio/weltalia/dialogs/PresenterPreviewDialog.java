/*
 * Full-screen dialog fragment that shows a FilePresenter in a PresenterImageView and reports back
 * to a script callback. The fragment manager, callback and presenter come in through the
 * constructor. show() adds the dialog under its runtime class's simple name, so each subclass gets
 * its own tag. Unless the flag is cleared first, every dismissal ends by failing the callback.
 */
package co.taltevio.weltalia.dialogs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.resource.FilePresenter;

/**
 * Full-screen dialog showing one presenter. Any dismissal that a subclass does not mark as
 * successful fails the callback with "cancel".
 */
@SuppressLint("ValidFragment")
public class PresenterPreviewDialog extends DialogFragment {
    private static final String CANCEL_ID = "cancel";

    protected FilePresenter filePresenter;
    protected Callback callback;
    /**
     * Subclasses set this to false before dismissing after a success; while it stays true,
     * onDismiss fails the callback with the id "cancel".
     */
    protected boolean isUnsuccessfulDismiss = true;

    private FragmentManager fragmentManager;

    public PresenterPreviewDialog(FragmentManager fragmentManager, Callback callback, FilePresenter filePresenter) {
        this.fragmentManager = fragmentManager;
        this.callback = callback;
        this.filePresenter = filePresenter;
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_FullScreenDialog);
    }

    public void show() {
        show(fragmentManager, getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_presenter_preview, container, false);
        ((PresenterImageView) view.findViewById(R.id.previewImageView)).setPresenter(filePresenter);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (isUnsuccessfulDismiss) {
            JsHelper.failCallback(callback, new Object[]{CANCEL_ID});
        }
        // The callback is failed before the fragment's own dismissal handling runs.
        super.onDismiss(dialog);
    }
}
