package co.taltevio.weltalia.resource.extractors

import co.taltevio.weltalia.resource.data.PresenterData
import io.reactivex.Single

/**
 * Finds the MIME type of presenter data; emits "" when it cannot, never an error.
 */
interface MimeTypeExtractor<T : PresenterData> {

    fun extractMimeType(presenterData: T): Single<String>
}
