package co.taltevio.weltalia.database

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Decoded images in memory, keyed by PresenterData.getCacheKey(), up to an eighth of the heap.
 */
object ImageCache {

    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    /**
     * A null bitmap (an image that did not decode) is not stored.
     */
    fun put(key: String, bitmap: Bitmap?) {
        if (bitmap != null) cache.put(key, bitmap)
    }

    fun get(key: String): Bitmap? = cache.get(key)
}
