package co.taltevio.weltalia.custom.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * Play or record button of the media screens; the activated state marks "playing"/"recording",
 * which its state-list drawable shows.
 */
public class MediaButton extends AppCompatImageButton {

    public MediaButton(Context context) {
        super(context);
    }

    public MediaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
