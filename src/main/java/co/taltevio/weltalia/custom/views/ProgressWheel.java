/*
 * Indeterminate circular ProgressBar; both constructors end in the two-argument one, which applies
 * the platform's default progress style and turns on indeterminate mode.
 */
package co.taltevio.weltalia.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate spinner shown while a document loads.
 */
public class ProgressWheel extends ProgressBar {

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
