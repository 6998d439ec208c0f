package co.taltevio.weltalia.network

import co.taltevio.weltalia.helpers.JsHelper
import co.taltevio.weltalia.interfaces.js.Callback
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

/**
 * Hands an OkHttp result to a JS callback: a 2xx body to onSuccess, otherwise
 * [status, body] (status 0 and the message for a network error) to onFail.
 */
class JsRequestCallback(private val callback: Callback) : okhttp3.Callback {

    override fun onFailure(call: Call, e: IOException) {
        JsHelper.failCallback(callback, arrayOf<Any?>(0, e.message ?: ""))
    }

    override fun onResponse(call: Call, response: Response) {
        val body = response.body()?.use { it.string() } ?: ""
        if (response.isSuccessful) {
            JsHelper.successCallback(callback, body)
        } else {
            JsHelper.failCallback(callback, arrayOf<Any?>(response.code(), body))
        }
    }
}
