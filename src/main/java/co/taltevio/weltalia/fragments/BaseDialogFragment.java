package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import co.taltevio.weltalia.R;

/**
 * Base of the app's dialogs: a titleless dialog in the app's dialog style.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogTheme);
    }
}
