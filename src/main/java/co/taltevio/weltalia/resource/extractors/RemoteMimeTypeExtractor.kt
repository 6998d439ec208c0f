/*
 * Wraps the HEAD-based lookup in RemoteMimeTypeSingleOnSubscribe in a Single subscribed on io,
 * keeping the blocking call off the caller's thread.
 */
package co.taltevio.weltalia.resource.extractors

import co.taltevio.weltalia.resource.data.RemotePresenterData
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class RemoteMimeTypeExtractor : MimeTypeExtractor<RemotePresenterData> {

    override fun extractMimeType(presenterData: RemotePresenterData): Single<String> {
        return Single
                .create(RemoteMimeTypeSingleOnSubscribe(presenterData))
                .subscribeOn(Schedulers.io())
    }

}
