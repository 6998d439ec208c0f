/*
 * Gives scripts a way to open dialogs on a BaseActivity. Each exposed method is marked to run on
 * the UI thread and builds its dialog on the activity's support fragment manager with the script's
 * callback. The preview, crop and image-edit dialogs are shown at once, while createDialog hands
 * the new dialog back unshown for the script to set up.
 */
package co.taltevio.weltalia.dialogs;

import android.support.v4.app.FragmentManager;

import co.taltevio.weltalia.activities.BaseActivity;
import co.taltevio.weltalia.activities.EditImageDialog;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.resource.FilePresenter;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

/**
 * Script entry point for the app's dialogs, all shown on the activity's fragment manager.
 */
@CustomWrap
public class DialogFactory {
    private final BaseActivity activity;

    public DialogFactory(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The script fills the returned dialog (title, view, actions) and then shows it.
     */
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public WeltaliaDialog createDialog(Callback callback) {
        return new WeltaliaDialog(getFragmentManager(), callback);
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void showPreviewDialog(FilePresenter filePresenter, Callback callback) {
        new PresenterPreviewDialog(getFragmentManager(), callback, filePresenter).show();
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void showCropDialog(FilePresenter filePresenter, Callback callback) {
        new PresenterCropDialog(getFragmentManager(), callback, filePresenter).show();
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void showEditImageDialog(FilePresenter filePresenter, Callback callback) {
        new EditImageDialog(getFragmentManager(), callback, filePresenter).show();
    }

    /**
     * Looked up on each call rather than stored, so every dialog uses the fragment manager the
     * activity has at that moment.
     */
    private FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }
}
