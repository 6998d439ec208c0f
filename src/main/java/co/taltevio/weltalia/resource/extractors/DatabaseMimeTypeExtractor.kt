/*
 * Finds a database attachment's MIME type by wrapping the lookup in a Single that runs on RxJava's
 * io scheduler.
 */
package co.taltevio.weltalia.resource.extractors

import co.taltevio.weltalia.resource.data.DatabasePresenterData
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class DatabaseMimeTypeExtractor : MimeTypeExtractor<DatabasePresenterData> {

    /**
     * Reads the attachment's content_type off the calling thread.
     */
    override fun extractMimeType(presenterData: DatabasePresenterData): Single<String> {
        // Nothing is read until something subscribes, and each subscription reads again.
        return Single
                .create(DatabaseMimeTypeSingleOnSubscribe(presenterData))
                .subscribeOn(Schedulers.io())
    }
}
