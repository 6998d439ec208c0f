/*
 * Shows a WeltaliaDialog from JSON handed over by JavaScript. The text is parsed into DialogData
 * with Gson on the calling thread, then the dialog is built with the stored context and callback
 * and shown on the UI thread.
 */
package co.taltevio.weltalia.helpers;

import android.content.Context;

import co.taltevio.weltalia.annotations.JsInterface;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.dialogs.WeltaliaDialog;
import co.taltevio.weltalia.interfaces.js.Callback;

@Deprecated
public class DialogHelper {

    private Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    @JsInterface
    @Deprecated
    public void showDialog(String dialogData, Callback callback) {
        final WeltaliaDialog.DialogData dialog = WeltaliaApp.getGson().fromJson(dialogData, WeltaliaDialog.DialogData.class);

        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WeltaliaDialog nd = new WeltaliaDialog(context, dialog, callback);
                nd.show();
            }
        });
    }

}
