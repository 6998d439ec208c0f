/*
 * Opens file pickers and share choosers for JS and sends each outcome to the JS callback stored
 * when the request began. Each flow keeps one pending callback, which a new call of that flow
 * replaces. The on* methods read the callback, clear it and then answer it, so each callback is
 * answered at most once and a later report finds null. Failures to launch end in the same cancel
 * or fail answers that a user would produce.
 */
package co.taltevio.weltalia.jsexposed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import co.taltevio.weltalia.activities.BaseActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.interfaces.js.Callback;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * JS global "attachmentsModule": picks files from other apps and shares files with them. Results
 * come back through BaseActivity.onActivityResult (request codes 73 and 86).
 */
@CustomWrap
public class AttachmentsModule {

    public static final int REQUEST_PICK = 73;
    public static final int REQUEST_SHARE = 86;

    /**
     * Kept to launch choosers for a result, so the outcome arrives with the request codes above.
     */
    private final BaseActivity activity;
    private Callback pickCallback;
    private Callback shareCallback;

    public AttachmentsModule(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Lets the user pick files of the mime type (any type when empty); success gets a JSON array of
     * the local copies' absolute paths, fail gets "cancel".
     */
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void pickAttachments(String mimeType, boolean multiple, Callback callback) {
        // Stored before launching so that a failed launch below can still answer it through
        // onAttachmentsCanceled. It overwrites any earlier pending pick callback.
        pickCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(StringUtils.isEmpty(mimeType) ? "*/*" : mimeType)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            // No app can handle GET_CONTENT, so the request is answered as a user cancel.
            onAttachmentsCanceled();
        }
    }

    /**
     * Offers the file to other apps; success when the chooser reports OK, fail otherwise.
     */
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void share(String filePath, String mimeType, Callback callback) {
        // Stored before any step that can throw, so the catch below can answer it through
        // onShareFail.
        shareCallback = callback;
        try {
            File file = new File(filePath);
            // Wraps the file in a content URI from the FileProvider with this authority. A path
            // outside that provider's configured roots throws IllegalArgumentException, which the
            // catch below handles.
            Uri uri = FileProvider.getUriForFile(activity, "com.weltalia.man", file);
            String type = StringUtils.isEmpty(mimeType) ? StringUtils.getMimeType(filePath) : mimeType;
            // The read-grant flag lets the chosen app open the content URI, even though it cannot
            // reach the file itself.
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType(type.isEmpty() ? "*/*" : type)
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_SHARE);
        } catch (RuntimeException e) {
            // Any runtime failure while building or launching, including a missing handler, is
            // answered with fail("fail").
            onShareFail();
        }
    }

    /**
     * Collects the absolute paths of the non-null files in order and sends them to the pending
     * pick callback as a JSON array string. For example, two files and one null give a two-element
     * array. With no pending callback the paths are dropped.
     */
    public void onAttachmentReceived(List<File> files) {
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            if (file != null) paths.add(file.getAbsolutePath());
        }
        Callback callback = pickCallback;
        // Cleared before answering, so a repeated report cannot reach the same JS callback twice.
        pickCallback = null;
        if (callback != null) JsHelper.successCallback(callback, WeltaliaApp.getGson().toJson(paths));
    }

    public void onAttachmentsCanceled() {
        Callback callback = pickCallback;
        pickCallback = null;
        if (callback != null) JsHelper.failCallback(callback, "cancel");
    }

    public void onShareSuccess() {
        Callback callback = shareCallback;
        shareCallback = null;
        // A successful share carries no data, so JS receives an empty string.
        if (callback != null) JsHelper.successCallback(callback, "");
    }

    public void onShareFail() {
        Callback callback = shareCallback;
        shareCallback = null;
        if (callback != null) JsHelper.failCallback(callback, "fail");
    }
}
