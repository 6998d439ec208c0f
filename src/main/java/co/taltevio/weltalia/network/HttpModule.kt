/*
 * Builds OkHttp calls for the app: basic-auth GETs, script-facing requests described by
 * RequestOptions, image and file downloads wrapped in RxJava Singles, and a ping that posts the
 * Firebase token. Requests get their headers through addHeaders, which replaces whatever headers
 * the builder held with a fresh set. addStandardHeaders fills Accept-Language and the two X-PSH
 * headers only where the caller has not already set them. Most clients derive from
 * ApiHelper.getClient() with a BasicAuthenticator added. The exception is basicAuthOkHttpClient,
 * which builds a new client with its own disk cache and the stored login. Blocking execute() calls
 * sit inside Single.create, so they run on whatever scheduler the subscriber picks.
 */
package co.taltevio.weltalia.network

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import co.taltevio.weltalia.annotations.JsInterface
import co.taltevio.weltalia.custom.WeltaliaApp
import co.taltevio.weltalia.extensions.StringUtils
import co.taltevio.weltalia.extensions.safeOnError
import co.taltevio.weltalia.extensions.safeOnSuccess
import co.taltevio.weltalia.helpers.ApiHelper
import co.taltevio.weltalia.helpers.ConfigurationManager
import co.taltevio.weltalia.helpers.FileHelper
import co.taltevio.weltalia.interfaces.js.Callback
import co.taltevio.weltalia.models.LoginResponse
import co.taltevio.weltalia.models.RequestOptions
import co.taltevio.weltalia.resource.data.RemotePresenterData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

private const val HEADER_ACCEPT_LANGUAGE = "Accept-Language"
private const val HEADER_ENV = "X-PSH-ENV"
private const val HEADER_LANG = "X-PSH-LANG"
/**
 * Disk cache limit for basicAuthOkHttpClient: 15 × 1024 × 1024 = 15,728,640 bytes.
 */
private const val CACHE_MAX_SIZE = 15L * 1024 * 1024

object HttpModule {

    /**
     * Returns an unstarted Call, so the caller chooses execute() or enqueue(). OkHttp consults an
     * authenticator only after an auth challenge, so the first attempt goes out without
     * credentials.
     */
    fun basicHttpCall(url: String, username: String, password: String): Call {
        val client: OkHttpClient = basicOkHttpClient(username, password)
        val request: Request = basicOkHttpRequest(url)
        return client.newCall(request)
    }

    internal fun basicOkHttpClient(username: String, password: String): OkHttpClient {
        // newBuilder() shares the base client's connection pool and dispatcher but leaves that
        // client itself without the authenticator.
        return ApiHelper.getClient()
            .newBuilder()
            .authenticator(BasicAuthenticator(username, password))
            .build()
    }

    private fun basicOkHttpRequest(url: String): Request {
        val requestBuilder = Request.Builder().get().url(url)
        return requestBuilder.addHeaders { addStandardHeaders(it) }.build()
    }

    @JsInterface
    fun request(requestOptions: RequestOptions, callback: Callback): okhttp3.Call {
        // JsRequestCallback adapts the script Callback to okhttp3.Callback. The returned Call lets
        // the caller cancel the request.
        return makeRequest(requestOptions, JsRequestCallback(callback))
    }

    private fun makeRequest(
        requestOptions: RequestOptions,
        callback: okhttp3.Callback
    ): okhttp3.Call {
        // Null data gives a null body. OkHttp accepts that for GET or HEAD but throws for methods
        // such as POST, which require a body.
        val requestBody = requestOptions.data?.let {
            RequestBody.create(
                MediaType.parse("application/json"),
                it
            )
        }
        val requestBuilder = Request.Builder()
            .method(requestOptions.type.toString(), requestBody)
            .url(requestOptions.url)
        // Options headers go in first, so the standard step only fills names still absent. If the
        // order were reversed, add() would put the caller's value beside the default as a second
        // header.
        val request = requestBuilder.addHeaders {
            addRequestOptionsHeaders(it, requestOptions)
            addStandardHeaders(it)
        }.build()
        val client = ApiHelper.getClient()
        val call = client.newCall(request)
        // enqueue runs on OkHttp's dispatcher threads and calls back there, so this method returns
        // at once.
        call.enqueue(callback)
        return call
    }

    fun fetchRemoteImage(url: String): Single<Bitmap> {
        return Single.create { emitter ->
            try {
                // execute() blocks the subscribing thread, so this Single needs a background
                // scheduler. Empty credentials are handed to the authenticator.
                val response = basicHttpCall(url, "", "").execute()
                val imageBitmap = BitmapFactory.decodeStream(response?.body()?.byteStream())
                emitter.safeOnSuccess(imageBitmap)
            } catch (e: Exception) {
                Timber.e(e)
                emitter.safeOnError(e)
            }
        }
    }

    fun downloadImageToFile(url: String): Single<File> {
        return Single.create { emitter ->
            val base = WeltaliaApp.getInstance()
            val picasso = base.picassoWithAuth
            val tempFile =
                File.createTempFile("${System.currentTimeMillis()}", ".image", base.cacheDir)
            // get() loads on the calling (io) thread; into(Target) may only be called on main.
            try {
                // picasso.load(url).get() loads the image on the current thread.
                val bitmap = picasso.load(url).get()
                val fos = FileOutputStream(tempFile)
                // Quality 100 re-encodes the decoded bitmap, so the file is always JPEG whatever
                // the source format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.close()
                emitter.safeOnSuccess(tempFile)
            } catch (e: IOException) {
                Timber.e(e)
                emitter.safeOnError(e)
            }
        }
    }

    fun saveRemoteFile(remotePresenterData: RemotePresenterData): Single<File> {
        // Downloads on the io scheduler, passes the Response to RemoteFileSaver, and delivers the
        // resulting File on the main thread.
        return downloadFile(remotePresenterData)
            .flatMap(RemoteFileSaver)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun downloadFile(remotePresenterData: RemotePresenterData): Single<Response> {
        return Single.create { emitter ->
            val url = HttpUrl.parse(StringUtils.toFullPath(remotePresenterData.url()))
                ?: return@create emitter.safeOnError(NullPointerException())
            val requestBuilder = Request.Builder().url(url)
            val request = requestBuilder.addHeaders { addStandardHeaders(it) }.build()
            try {
                // The emitted Response is left open, so its body is still readable by
                // RemoteFileSaver downstream.
                val response = basicAuthOkHttpClient().newCall(request).execute()
                if (response.isSuccessful) {
                    emitter.safeOnSuccess(response)
                } else {
                    // isSuccessful covers codes 200 to 299; anything else, such as 404, becomes
                    // this error.
                    emitter.safeOnError(RuntimeException("Failed to GET remote file."))
                }
            } catch (e: Throwable) {
                // Catching Throwable rather than Exception routes errors such as OutOfMemoryError
                // to the subscriber as well.
                emitter.safeOnError(e)
            }
        }
    }

    internal fun basicAuthOkHttpClient(): OkHttpClient {
        val base = WeltaliaApp.getInstance()
        val userDbModule = base.getUserDbModule()
        // With no user module or no login response, the username is empty.
        val username = userDbModule?.loginResponse?.name ?: ""
        val password = LoginResponse.CURRENT_PASSWORD
        val cacheSubdirectory = "appro-cache"
        val cacheDir = FileHelper.createDir(base.cacheDir, cacheSubdirectory)
        val cache = Cache(cacheDir, CACHE_MAX_SIZE)
        // Starts from a new builder instead of ApiHelper.getClient(), so none of the shared
        // client's settings apply here.
        return OkHttpClient.Builder()
            .cache(cache)
            .authenticator(BasicAuthenticator(username, password))
            .build()
    }

    /**
     * Fetches the FCM token, then posts it to url with basic auth. The subscription runs on io,
     * and the method neither returns nor keeps it.
     */
    fun pingApi(url: String, username: String, password: String) {
        getFcmToken()
            .flatMap { fcmToken ->
                makePingRequest(
                    username,
                    password,
                    generatePingPayload(url, fcmToken, username, password)
                )
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun getFcmToken(): Single<String> {
        return Single.create(FcmTokenSubscriber)
    }

    internal fun generatePingPayload(
        url: String,
        fcmToken: String?,
        username: String,
        password: String
    ): Request {
        val requestBody = getPingPayloadBody(fcmToken)
        Timber.d("Ping $username@$url body=$requestBody")
        return Request.Builder()
            .post(requestBody)
            .url(url)
            .addHeaders { addStandardHeaders(it) }
            .build()
    }

    internal fun makePingRequest(
        username: String,
        password: String,
        request: Request
    ): Single<Response> {
        return Single.create { emitter ->
            basicOkHttpClient(username, password).newCall(request).enqueue(object : okhttp3.Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    Timber.d("ping failed")
                }

                override fun onResponse(call: okhttp3.Call, response: Response) {
                    Timber.d("ping success")
                    emitter.safeOnSuccess(response)
                }
            })
        }
    }

    /**
     * Builds a JSON object holding the token and fixed version and build fields. With org.json,
     * put() with a null value removes the key, so a null token leaves out fcmtoken.
     */
    private fun getPingPayloadBody(fcmToken: String?): RequestBody {
        val MEDIA_TYPE_JSON: MediaType? = MediaType.parse("application/json")
        val json = JSONObject()
        try {
            json.put("fcmtoken", fcmToken)
            json.put("version", "2.0.0")
            json.put("build", 33)
        } catch (e: JSONException) {
            Timber.e(e)
        }
        return RequestBody.create(MEDIA_TYPE_JSON, json.toString())
    }

    internal fun Request.Builder.addHeaders(build: (Headers.Builder) -> Unit): Request.Builder {
        // Starts from an empty Headers.Builder and installs it with headers(), which replaces
        // every header already on the request builder. Callers must therefore add every header
        // inside the lambda.
        val headersBuilder = Headers.Builder()
        build(headersBuilder)
        this.headers(headersBuilder.build())
        return this
    }

    internal fun addRequestOptionsHeaders(
        headersBuilder: Headers.Builder,
        requestOptions: RequestOptions
    ) {
        // Keys and values are stringified. A null headers map adds nothing.
        requestOptions.headers?.iterator()?.forEach { entry ->
            headersBuilder.add(entry.key.toString(), entry.value.toString())
        }
    }

    private fun addStandardHeaders(headersBuilder: Headers.Builder): Headers.Builder {
        // Each default applies only when the name is absent. For example, a caller-supplied
        // Accept-Language of fr survives, while without one the device language is used.
        if (headersBuilder.get(HEADER_ACCEPT_LANGUAGE) == null) {
            headersBuilder.set(HEADER_ACCEPT_LANGUAGE, Locale.getDefault().language ?: "")
        }
        if (headersBuilder.get(HEADER_ENV) == null) {
            headersBuilder.set(HEADER_ENV, ConfigurationManager.getEnvironment() ?: "")
        }
        if (headersBuilder.get(HEADER_LANG) == null) {
            headersBuilder.set(HEADER_LANG, WeltaliaApp.getUserLanguage().language ?: "")
        }
        return headersBuilder
    }

    /**
     * Because this goes through addHeaders, any headers already on the builder are dropped.
     */
    fun Request.Builder.addStandardHeaders(): Request.Builder {
        return addHeaders { addStandardHeaders(it) }
    }

    /**
     * Returns the Accept-Language and environment defaults as a plain map. X-PSH-LANG is not
     * included.
     */
    fun getCblHeaders(): Map<String, Any> {
        return mapOf(
            HEADER_ACCEPT_LANGUAGE to Locale.getDefault().language,
            HEADER_ENV to ConfigurationManager.getEnvironment()
        )
    }
}
