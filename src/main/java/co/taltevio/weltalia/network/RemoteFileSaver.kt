package co.taltevio.weltalia.network

import co.taltevio.weltalia.helpers.FileHelper
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.Response
import java.io.File

/**
 * Saves a downloaded body in the cache directory, named after the URL's last path segment, or
 * after its Content-Type when the URL has none.
 */
object RemoteFileSaver : Function<Response, SingleSource<File>> {

    override fun apply(response: Response): SingleSource<File> {
        val segment = response.request().url().pathSegments().lastOrNull { it.isNotEmpty() }
        val name = segment ?: FileHelper.generateFileName(response.header("Content-Type") ?: "")
        return FileHelper.saveDownloadedFile(response, name)
    }
}
