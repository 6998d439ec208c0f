/*
 * Subclasses implement only onInputChanged. The two earlier TextWatcher hooks are empty, and
 * afterTextChanged turns the Editable into a String and forwards it, so every edit delivers the
 * complete current text.
 */
package co.taltevio.weltalia.interfaces;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that reports the whole text after each change.
 */
public abstract class OnInputChangedListener implements TextWatcher {
    public abstract void onInputChanged(String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onInputChanged(s.toString());
    }
}
