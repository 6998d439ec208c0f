package co.taltevio.weltalia.network

import android.net.Uri
import com.squareup.picasso.Downloader
import com.squareup.picasso.NetworkPolicy
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Picasso 2.5 downloader over an OkHttp 3 client. Every request carries the standard
 * language and environment headers and honours Picasso's network policy.
 */
class OkHttp3EnvDownloader(private val client: OkHttpClient) : Downloader {

    override fun load(uri: Uri, networkPolicy: Int): Downloader.Response {
        val builder = Request.Builder().url(uri.toString())
        if (networkPolicy != 0) {
            builder.cacheControl(cacheControl(networkPolicy))
        }
        val request = with(HttpModule) { builder.addStandardHeaders() }.build()
        val response = client.newCall(request).execute()
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            response.close()
            throw Downloader.ResponseException("${response.code()} ${response.message()}", networkPolicy, response.code())
        }
        return Downloader.Response(body.byteStream(), response.cacheResponse() != null, body.contentLength())
    }

    private fun cacheControl(networkPolicy: Int): CacheControl {
        if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
            return CacheControl.FORCE_CACHE
        }
        val builder = CacheControl.Builder()
        if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) builder.noCache()
        if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) builder.noStore()
        return builder.build()
    }

    override fun shutdown() {
        // The client's cache, pool and dispatcher are shared with ApiHelper's client: nothing to close.
    }
}
