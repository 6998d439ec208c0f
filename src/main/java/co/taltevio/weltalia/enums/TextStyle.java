package co.taltevio.weltalia.enums;

import android.graphics.Typeface;
import android.support.annotation.ColorRes;

/**
 * Immutable typeface and text colour of a list row text.
 */
public class TextStyle {

    private final Typeface typeface;
    @ColorRes private final int textColorRes;

    /**
     * @param typeface     font family, such as "sans-serif-medium"
     * @param textColorRes colour resource of the text
     */
    public TextStyle(String typeface, @ColorRes int textColorRes) {
        this.typeface = Typeface.create(typeface, Typeface.NORMAL);
        this.textColorRes = textColorRes;
    }

    public Typeface typeface() {
        return typeface;
    }

    @ColorRes public int textColorRes() {
        return textColorRes;
    }
}
