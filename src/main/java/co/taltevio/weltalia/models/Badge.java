/*
 * Reads a JS {text, color} object once at construction, through Configuration and ConversionUtils
 * with empty-string defaults, and keeps the results fixed. Only the text is exposed to JS; the
 * colour resource id is for Java callers.
 */
package co.taltevio.weltalia.models;

import android.support.annotation.ColorRes;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.helpers.ResourceHelper;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.Map;

/**
 * Small marker on an image ({text, color}); color names a colour resource, else the badge colour
 * is used.
 */
@CustomWrap
public class Badge {

    private final String text;
    @ColorRes private final int color;

    public Badge(Map config) {
        Configuration configuration = new Configuration(config);
        this.text = ConversionUtils.jsObjectToString(configuration.get("text"), "");
        String colorName = ConversionUtils.jsObjectToString(configuration.get("color"), "");
        // A lookup that returns 0, like the empty name here, falls back to R.color.badge on the
        // next line.
        int colorRes = colorName.isEmpty() ? 0 : ResourceHelper.getResourceId(colorName, "color");
        this.color = colorRes != 0 ? colorRes : R.color.badge;
    }

    @ExposeToJs
    public String getText() {
        return text;
    }

    @ColorRes
    public int getColor() {
        return color;
    }
}
