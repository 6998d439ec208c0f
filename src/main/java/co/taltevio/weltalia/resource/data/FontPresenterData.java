package co.taltevio.weltalia.resource.data;

import co.taltevio.weltalia.enums.FontStyle;

/**
 * A glyph of the icon font, named by the key of its string resource "ic_<key>", drawn in the
 * colour of its style.
 */
public class FontPresenterData extends PresenterData {

    private final String key;
    private FontStyle style;

    public FontPresenterData(String key, FontStyle style) {
        this.key = key;
        this.style = style;
    }

    public String key() {
        return key;
    }

    public FontStyle style() {
        return style;
    }

    public void setStyle(FontStyle style) {
        this.style = style;
    }

    @Override
    public String getCacheKey() {
        return "font/" + key + "/" + style;
    }
}
