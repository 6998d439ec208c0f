package co.taltevio.weltalia.extensions

import android.os.Build
import android.text.Html
import co.taltevio.weltalia.custom.WeltaliaApp

/**
 * Text helpers for Kotlin code (not to be confused with helpers.StringUtils).
 */
object StringUtils {

    @JvmStatic
    fun asHtml(text: String?): CharSequence {
        if (text.isNullOrEmpty()) return ""
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
    }

    /** Resolves a path against the user's API URL; absolute URLs are returned unchanged. */
    @JvmStatic
    fun toFullPath(url: String): String {
        if (url.startsWith("http://", true) || url.startsWith("https://", true)) return url
        val base = try {
            WeltaliaApp.getInstance().userDbModule?.loginResponse?.apiUrl
        } catch (e: Exception) {
            null
        } ?: return url
        return base.trimEnd('/') + "/" + url.trimStart('/')
    }
}
