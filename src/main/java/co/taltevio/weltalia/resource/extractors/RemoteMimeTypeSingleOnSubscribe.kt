/*
 * Sends a HEAD request for a remote resource and emits its Content-Type header, adding basic auth
 * from the stored login when the presenter asks for it. Any failure, including a missing user
 * module, emits an empty string instead of an error.
 */
package co.taltevio.weltalia.resource.extractors

import co.taltevio.weltalia.custom.WeltaliaApp
import co.taltevio.weltalia.extensions.safeOnSuccess
import co.taltevio.weltalia.helpers.ApiHelper
import co.taltevio.weltalia.models.LoginResponse
import co.taltevio.weltalia.network.BasicAuthenticator
import co.taltevio.weltalia.resource.data.RemotePresenterData
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import okhttp3.Request

internal class RemoteMimeTypeSingleOnSubscribe(private val presenterData: RemotePresenterData) : SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        // Starts from the shared client. newBuilder() leaves that shared client untouched when
        // auth is added.
        var httpClient = ApiHelper.getClient()
        try {
            if (presenterData.useAuth()) {
                val loginResponse = WeltaliaApp.getInstance().userDbModule!!
                        .loginResponse
                val name = loginResponse.name
                val password = LoginResponse.CURRENT_PASSWORD
                val builder = httpClient.newBuilder()
                builder.authenticator(BasicAuthenticator(name, password))
                httpClient = builder.build()
            }
            val requestBuilder = Request.Builder()
                    .head()
                    .url(presenterData.url())
            ApiHelper.addLanguageHeader(requestBuilder, presenterData)
            val request = requestBuilder.build()
            val response = httpClient.newCall(request).execute()

            // The header is passed on as is; for example, "text/html; charset=utf-8" keeps its
            // parameters.
            val contentType = response?.header("Content-Type") ?: ""
            // Closing releases the connection back to the pool.
            response?.close()
            emitter.safeOnSuccess(contentType)
        } catch (ex: Throwable) {
            emitter.safeOnSuccess("")
        }
    }
}
