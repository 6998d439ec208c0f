/*
 * Base activity that exposes Android UI operations to a script layer through the methods marked
 * @JsInterface, and hosts card fragments in a single container with a back stack. A script call to
 * navigateTo shows the loading screen and starts controller creation, and display later hides it
 * once the card is attached. Results from other activities are routed by request code, either to
 * the pending barcode callback or to the attachments module, which must be set beforehand.
 * Permission results go to consumers that are held weakly. Orientation is fixed per device type
 * and the locale is applied before any other setup.
 */
package co.taltevio.weltalia.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import co.taltevio.weltalia.annotations.JsInterface;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.custom.LoadingDialog;
import co.taltevio.weltalia.database.DatabaseReadWriteModule;
import co.taltevio.weltalia.enums.CardDisplayMode;
import co.taltevio.weltalia.fragments.BaseFragment;
import co.taltevio.weltalia.helpers.CardFactory;
import co.taltevio.weltalia.helpers.FileHelper;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.LocaleHelper;
import co.taltevio.weltalia.interfaces.PermissionConsumer;
import co.taltevio.weltalia.interfaces.PermissionHandler;
import co.taltevio.weltalia.jsexposed.AttachmentsModule;
import co.taltevio.weltalia.models.AttachmentReference;
import co.taltevio.weltalia.models.CardAction;

import com.weltalia.man.R;
import com.weltalia.rhino.AppGlobalJs;
import com.weltalia.rhino.SessionController;
import com.couchbase.lite.Document;
import com.google.gson.reflect.TypeToken;

import io.reactivex.annotations.Nullable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Concrete subclasses must implement initQueryHelper, and they inherit the card navigation,
 * dialog, notification and permission plumbing. PermissionHandler is satisfied by
 * requestPermission together with onRequestPermissionsResult.
 */
public abstract class BaseActivity extends AppCompatActivity implements PermissionHandler {
    public static final String KEY_CARD_BACKSTACK = "card_backstack";
    public static final String DESIGN_DOCUMENT = "_design/app";
    public static final String MENU_ENTRY = "menuentry";
    // Request code for the barcode scanner activity
    public static final int REQUEST_BARCODE_SCANNER = 4934;
    /* * Scan barcode activity result response */
    public static final String RESULT_BARCODE_SCANNER = "scan_result";
    /**
     * Keys under which onSaveInstanceState writes the backing document id, the view name and a
     * fixed controller name.
     */
    public static final String INSTANCE_STATE_DOC_ID = "INSTANCE_STATE_DOC_ID";
    public static final String INSTANCE_STATE_VIEW_NAME = "INSTANCE_STATE_VIEW_NAME";
    public static final String INSTANCE_STATE_CONTROLLER_NAME = "INSTANCE_STATE_CONTROLLER_NAME";

    @Nullable
    @BindView(R.id.toolbar) protected Toolbar toolbar;

    /**
     * When set, the id of this document and the name of backingView are saved into the instance
     * state. A null value is simply skipped.
     */
    public Document backingDocument;
    public com.couchbase.lite.View backingView;

    /**
     * A one-shot flag. When true, the next display call uses the reverse slide animation and is
     * not added to the back stack, and display then resets the flag to false.
     */
    protected boolean isBackNavigation;
    /**
     * Created lazily on the UI thread by showLoadingScreen, reused across calls, and dismissed for
     * good in onDestroy.
     */
    protected Dialog mLoadingDialog;
    /**
     * True only after onCreate has switched the requested orientation.
     */
    protected boolean orientationChangeRequested;
    public DatabaseReadWriteModule db;

    /**
     * Holds one pending scan callback at a time. Calling scanBarcode again before a result arrives
     * replaces it, so only the latest caller is answered.
     */
    private co.taltevio.weltalia.interfaces.js.Callback barcodeCallback;
    /**
     * References are weak, so a consumer that nobody else holds can be collected and its entry
     * pruned. Matched entries are removed after one result.
     */
    private List<WeakReference<PermissionConsumer>> permissionConsumers = new ArrayList<>();
    /**
     * Read by the share and pick result handlers and set through setAttachmentsModule.
     */
    private AttachmentsModule attachmentsModule;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the user's language so that every resource lookup in this
        // activity resolves in that locale from the start.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase, WeltaliaApp.getUserLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.i("onCreate: %s", getClass().getSimpleName());
        // Forcing orientation before super.onCreate lets the layout be inflated in the intended
        // orientation. Only the opposite fixed orientation is flipped: a phone declared landscape
        // becomes portrait, while unspecified or sensor values are left unchanged.
        if (WeltaliaApp.isTablet()) {
            // For tablets - set it to landscape
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                orientationChangeRequested = true;
            }
        } else {
            // For phones - set it to portrait
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                orientationChangeRequested = true;
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (backingDocument != null) {
            outState.putString(INSTANCE_STATE_DOC_ID, backingDocument.getId());
        }
        if (backingView != null) {
            outState.putString(INSTANCE_STATE_VIEW_NAME, backingView.getName());
        }
        // The controller name is always this fixed string, whatever was displayed.
        outState.putString(INSTANCE_STATE_CONTROLLER_NAME, "Controller");
        super.onSaveInstanceState(outState);
    }

    protected abstract void initQueryHelper();

    @Override
    protected void onStop() {
        // cancelAll removes every notification this app has posted, including ongoing ones. Called
        // on the UI thread, so runOnUiThread runs it immediately.
        dismissAllNotifications();
        super.onStop();
    }

    @JsInterface
    public BaseFragment createCard(String id) {
        // Builds a card fragment from its id through CardFactory. The card is not shown until it
        // is passed to display.
        return CardFactory.create(id);
    }

    @JsInterface
    @Deprecated
    public void display(BaseFragment card) {
        // Uses the "default" mode key, so the card replaces the container content and joins the
        // back stack like any normal forward navigation.
        display(
                card,
                /* mode */
                "default"
        );
    }

    @JsInterface
    public void clearNavigationStack() {
        clearBackStack();
    }

    /**
     * Synchronized so that concurrent script calls cannot interleave transactions. The mode string
     * goes through CardDisplayMode.fromKey. CLEAR_BACK_STACK clears first and then continues as a
     * normal forward display. DIALOG only becomes a dialog on tablets; on phones it falls through
     * to a container replace.
     */
    @JsInterface
    public synchronized void display(
            BaseFragment card,
            String mode
    ) {

        //check display mode
        CardDisplayMode displayMode = CardDisplayMode.fromKey(mode);
        if (displayMode == CardDisplayMode.CLEAR_BACK_STACK) {
            // clearBackStack uses the asynchronous popBackStack, so the pop is queued ahead of the
            // replace committed below and runs first.
            clearBackStack();
        }

        // Attach card to parent
        if (displayMode == CardDisplayMode.DIALOG && WeltaliaApp.isTablet()) {
            card.showAsDialog(true);
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    co.taltevio.weltalia.R.anim.fade_in,
                    co.taltevio.weltalia.R.anim.fade_out,
                    co.taltevio.weltalia.R.anim.fade_in,
                    co.taltevio.weltalia.R.anim.fade_out
            );

            // DialogFragment.show adds the card to this transaction and commits it. The container
            // and the back stack are left as they were.
            card.show(transaction, null);

        } else {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Back navigation passes only enter and exit animations, because the transaction is
            // never added to the back stack and pop animations would never play.
            if (isBackNavigation) {
                transaction.setCustomAnimations(
                        co.taltevio.weltalia.R.anim.slide_in_from_left,
                        co.taltevio.weltalia.R.anim.slide_out_to_right
                );
            } else {
                transaction.setCustomAnimations(
                        co.taltevio.weltalia.R.anim.slide_in_from_right,
                        co.taltevio.weltalia.R.anim.slide_out_to_left,
                        co.taltevio.weltalia.R.anim.slide_in_from_left,
                        co.taltevio.weltalia.R.anim.slide_out_to_right
                );
            }
            transaction.replace(co.taltevio.weltalia.R.id.container, card);
            // NO_RETURN cards and back navigations are not added to the back stack. For example,
            // after a NO_RETURN card, pressing back skips it and pops to the entry below.
            if (displayMode != CardDisplayMode.NO_RETURN && !isBackNavigation)
                transaction.addToBackStack(null).commit();
            else {
                isBackNavigation = false;
                transaction.commit();
            }
        }

        // Closes the loading screen that navigateTo opened, whatever the mode.
        hideLoadingScreen();
    }

    @JsInterface
    public void navigateTo(AttachmentReference reference, Object data) {// Used to trigger code loading and card creation from anywhere in code
        // The loading screen stays up until display, or an explicit hideLoadingScreen, dismisses
        // it. If the controller never displays a card, it remains visible.
        showLoadingScreen();
        JsHelper.createAndInitController(reference.getDocid(), reference.getAttachment(), data);
    }

    public void setAttachmentsModule(AttachmentsModule attachmentsModule) {
        this.attachmentsModule = attachmentsModule;
    }

    // Workflow

    @JsInterface
    public void navigateBack(final int popAmount) {
        // Posted to the UI thread because popBackStackImmediate must run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popBackStackOrFinish(popAmount);
            }
        });
    }

    @Override
    public void onBackPressed() {
        //to close on transparent cards with back button
        ViewGroup content = (ViewGroup) getWindow().getDecorView();
        // 1878 is the view id of the transparent card's close view
        android.view.View closeView = content.findViewById(1878);
        // Removing the close view consumes this back press, so no fragment is popped in the same
        // press.
        if (closeView != null) {
            content.removeView(closeView);
            return;
        }

        final Fragment fragment = getSupportFragmentManager().findFragmentById(co.taltevio.weltalia.R.id.container);
        // A BaseFragment decides for itself how to handle back. Any other content pops one entry.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            popBackStackOrFinish(1);
        }
    }

    /**
     * Pops at most size entries but never the last one. Example: 3 entries and size 5 pops to 2,
     * then to 1, and the third pass finds 1 entry. That pass triggers "backOnEmptyStack" for a
     * logged-in user or finishes the activity, then leaves the loop. A size of 0 does nothing.
     */
    private void popBackStackOrFinish(int size) {
        //this is the only place where we will have to call popBackStack
        //so we don't have to write the logic below everywhere else
        while (size != 0) {
            size--;
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStackImmediate();
            } else {
                if (WeltaliaApp
                        .getInstance()
                        .isUserLoggedIn()) {
                    SessionController
                            .getInstance()
                            .triggerEvent("backOnEmptyStack", null);
                } else {
                    finish();
                }
                //exiting from loop
                break;
            }
        }
    }

    protected void clearBackStack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            // Index 0 is the bottom entry. Popping inclusively from index 1 removes everything
            // above it, so 4 entries become 1 and the first card stays.
            FragmentManager.BackStackEntry first = getSupportFragmentManager().getBackStackEntryAt(1);
            getSupportFragmentManager().popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @JsInterface
    public void showProgressDialog() {
        // Alias of showLoadingScreen for script callers. hideProgressDialog likewise maps to
        // hideLoadingScreen.
        showLoadingScreen();
    }

    @JsInterface
    public void hideProgressDialog() {
        hideLoadingScreen();
    }

    @JsInterface
    public void showLoadingScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions while creating or showing the dialog, for example when the window is
                // no longer usable, are logged rather than thrown back into the script.
                try {
                    if (mLoadingDialog == null) mLoadingDialog =
                            new LoadingDialog(BaseActivity.this);
                    if (!mLoadingDialog.isShowing() && !isFinishing()) {
                        mLoadingDialog.show();
                        // Cancel is disabled on both touch and back, so only hideLoadingScreen or
                        // onDestroy can close this dialog.
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setCancelable(false);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        });
    }

    @JsInterface
    public void hideLoadingScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calling this when nothing is showing does nothing, so display can call it
                // unconditionally.
                if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isFinishing())
                    mLoadingDialog.dismiss();
            }
        });
    }

    protected void showMessage(String message) {
        // Themed alert titled with the application name. It is built but not shown when the
        // activity is finishing.
        AlertDialog alertDialog = new AlertDialog.Builder(this, co.taltevio.weltalia.R.style.AppTheme_DialogTheme)
                .setTitle(co.taltevio.weltalia.R.string.application_name)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .create();
        if (!isFinishing())
            alertDialog.show();
    }

    @JsInterface
    public void scanBarcode(final co.taltevio.weltalia.interfaces.js.Callback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Storing the callback and starting the scanner on the UI thread keeps the
                // callback consistent with the request that handleBarcodeResult later answers.
                barcodeCallback = callback;
                Intent intent = new Intent(BaseActivity.this, BarcodeScannerActivity.class);
                startActivityForResult(intent, REQUEST_BARCODE_SCANNER);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Walks the consumers in registration order and stops at the first live one whose request
        // code matches. Cleared references found along the way are pruned.
        Iterator<WeakReference<PermissionConsumer>> iter = permissionConsumers.iterator();
        boolean handled = false;
        while (iter.hasNext() && !handled) {
            PermissionConsumer consumer = iter.next().get();
            if (consumer != null) {
                if (consumer.getRequestCode() == requestCode) {
                    // Only the first grant result counts. An empty array, which is what an
                    // interrupted request delivers, reports false.
                    consumer.onPermissionResult(grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    iter.remove();
                    handled = true;
                }
            } else {
                iter.remove();
            }
        }
        if (!handled) {
            // Codes that no registered consumer claims fall back to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // TODO: We need a callback mechanism for receiving activity results.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes here must match the ones used by the code that started each activity.
        // The AttachmentsModule codes need attachmentsModule set through setAttachmentsModule first.
        switch (requestCode) {
            case REQUEST_BARCODE_SCANNER:
                handleBarcodeResult(resultCode, data);
                break;
            case AttachmentsModule.REQUEST_PICK:
                handleAttachmentResult(resultCode, data);
                break;
            case AttachmentsModule.REQUEST_SHARE:
                handleShareResult(resultCode);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Any result other than RESULT_OK, including cancel, is reported as a failed share.
     */
    private void handleShareResult(int resultCode) {
        if (Activity.RESULT_OK == resultCode) {
            attachmentsModule.onShareSuccess();
        } else {
            attachmentsModule.onShareFail();
        }
    }

    private void handleAttachmentResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<File> files = new ArrayList<File>();
            final ClipData clipData = data.getClipData();
            // Multiple selections arrive as ClipData. Each URI is copied to a file in clip order.
            // A single selection arrives through getData instead.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    final Uri uri = clipData.getItemAt(i).getUri();
                    final File file = FileHelper.saveContentFile(getContentResolver(), uri);
                    files.add(file);
                }
            } else {
                final Uri uri = data.getData();
                files.add(FileHelper.saveContentFile(getContentResolver(), uri));
            }
            // The module receives the whole list at once, with one file per selected URI.
            attachmentsModule.onAttachmentReceived(files);
        } else {
            attachmentsModule.onAttachmentsCanceled();
        }
    }

    private void handleBarcodeResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The scanner returns its text under RESULT_BARCODE_SCANNER.
            String scanResult = data.getStringExtra(RESULT_BARCODE_SCANNER);
            Timber.i("Scan result: %s", scanResult);
            // Answers whichever callback scanBarcode stored last.
            JsHelper.successCallback(barcodeCallback, scanResult);
        } else {
            // scan failed or was cancelled
            JsHelper.failCallback(barcodeCallback);
        }
    }

    @JsInterface
    public void showChoiceDialog(String actionsList, final co.taltevio.weltalia.interfaces.js.Callback callback) {
        // The JSON is parsed into CardAction objects, and their titles are shown in the same
        // order. The index of the tapped item therefore maps straight back to the action whose id
        // is returned. For example, tapping the second title returns actions.get(1).getId().
        final List<CardAction> actions = WeltaliaApp.getGson().fromJson(actionsList, new TypeToken<List<CardAction>>() {}.getType());
        List<String> actionTitles = new ArrayList<>();
        for (CardAction action : actions) {
            actionTitles.add(action.getTitle());
        }
        String[] items = actionTitles.toArray(new String[actionTitles.size()]);

        final AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, co.taltevio.weltalia.R.style.AppTheme_DialogTheme);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JsHelper.successCallback(callback, actions.get(which).getId());
            }
        });
        // Dismissing the list with back or an outside tap counts as a failure.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                JsHelper.failCallback(callback);
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The builder is assembled on the calling thread, and only show is posted to the
                // UI thread.
                if (!isFinishing())
                    builder.show();
            }
        });
    }

    @JsInterface
    public void showInputDialog(final String value, final co.taltevio.weltalia.interfaces.js.Callback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is pre-filled with value. The positive button returns whatever text is
                // in it at the moment it is tapped.
                final EditText input = new EditText(BaseActivity.this);
                input.setText(value);
                final AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, co.taltevio.weltalia.R.style.AppTheme_DialogTheme);
                // Not cancelable, so the callback is answered only through the two buttons.
                builder.setCancelable(false);
                builder.setView(input);
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JsHelper.failCallback(callback);
                    }
                });
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JsHelper.successCallback(callback, input.getText().toString());
                    }
                });
                if (!isFinishing())
                    builder.show();
            }
        });
    }

    @JsInterface
    public void showNotification(final int id, final String title, final String description, final boolean ongoing) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted on the channel named by default_channel_id. Posting again with the same
                // id replaces the earlier notification. Ongoing notifications cannot be swiped
                // away by the user.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(BaseActivity.this, getString(co.taltevio.weltalia.R.string.default_channel_id))
                                .setSmallIcon(co.taltevio.weltalia.R.drawable.ic_notification)
                                .setColor(ContextCompat.getColor(BaseActivity.this, co.taltevio.weltalia.R.color.primary))
                                .setContentTitle(title)
                                .setContentText(description)
                                .setOngoing(ongoing);

                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(id, mBuilder.build());
            }
        });
    }

    @Override
    public void requestPermission(String permission, PermissionConsumer consumer) {
        // An already granted permission is answered synchronously with true and never registered.
        // Otherwise the consumer is queued and answered later through onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            consumer.onPermissionResult(true);
        } else {
            // Only a weak reference is kept, so the caller must hold the consumer strongly. If the
            // consumer is collected first, its result is dropped.
            permissionConsumers.add(new WeakReference<PermissionConsumer>(consumer));
            ActivityCompat.requestPermissions(this, new String[]{permission}, consumer.getRequestCode());
        }
    }

    @JsInterface
    public void dismissNotification(final int id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Matches notifications posted without a tag, which includes those from
                // showNotification.
                mNotificationManager.cancel(id);
            }
        });
    }

    @JsInterface
    public void dismissNotification(final int id, final String tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels only a notification posted with the same tag and id, so it cannot remove
                // one posted by showNotification.
                mNotificationManager.cancel(tag, id);
            }
        });
    }

    @JsInterface
    public void dismissAllNotifications() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();
            }
        });
    }

    ////////////////////////////Workflow////////////////////////////


    @JsInterface
    public void exit(boolean failed) {
        // A failed exit goes back through restartApp to LoginActivity. A normal exit clears the
        // script globals and closes only this activity.
        if (failed) {
            restartApp();
        } else {
            AppGlobalJs.reset();
            finish();
        }
    }

    @JsInterface
    public void restart(Map<String, String> extras) {
        AppGlobalJs.reset();
        finish();
        // finish only schedules the teardown, so the new instance can still be started from here.
        // It begins with the old extras, and the given map then overwrites matching keys. Example:
        // old {a=1} with extras {a=2, b=3} gives a=2 and b=3.
        Intent intent = new Intent(BaseActivity.this, getClass());
        //put old extras in new start
        intent.putExtras(getIntent());
        if (extras != null) {
            //overwrite old extras with newest data
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        startActivity(intent);
    }

    public void restartApp() {
        // Script globals are reset before leaving, and the current extras are passed on to
        // LoginActivity.
        AppGlobalJs.reset();
        finish();
        Intent i = new Intent(BaseActivity.this, LoginActivity.class);
        //put old extras in new start
        i.putExtras(this.getIntent());
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hideLoadingScreen leaves the dialog up once finishing; it goes with the activity.
        if (mLoadingDialog != null) mLoadingDialog.dismiss();
        Timber.i("onDestroy: %s", getClass().getSimpleName());
    }

    public AttachmentsModule getAttachmentsModule() {
        // Returns null until setAttachmentsModule has been called.
        return attachmentsModule;
    }
}
