package co.taltevio.weltalia.custom.html;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Renders HTML snippets as styled text.
 */
public class HtmlUtil {

    /**
     * @param html HTML text; null renders as empty text
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        String source = html != null ? html : "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }
}
