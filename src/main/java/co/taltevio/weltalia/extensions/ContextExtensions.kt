/*
 * Short wrappers over ContextCompat, Resources and AppCompatResources for colours, pixel sizes and
 * drawables, plus a visibility toggle for views.
 */
package co.taltevio.weltalia.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.view.View

fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun Context.getDimensPixelSizeCompat(@DimenRes dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)

fun getDrawableCompat(context: Context, @DrawableRes resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)

infix fun View.setVisible(visible: Boolean) {
    // False gives GONE rather than INVISIBLE, so a hidden view also gives up its space in the
    // layout.
    visibility = if (visible) View.VISIBLE else View.GONE
}
