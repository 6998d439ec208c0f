package co.taltevio.weltalia.network

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a 401 challenge with Basic credentials once. A request that already carried them gets
 * no retry, so a wrong password ends as a 401.
 */
class BasicAuthenticator(private val username: String?, private val password: String?) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        val credentials = Credentials.basic(username ?: "", password ?: "")
        if (credentials == response.request().header("Authorization")) {
            return null
        }
        return response.request().newBuilder()
            .header("Authorization", credentials)
            .build()
    }
}
