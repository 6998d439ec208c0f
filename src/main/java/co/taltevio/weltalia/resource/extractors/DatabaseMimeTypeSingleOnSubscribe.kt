/*
 * Emits the content type stored in a database attachment's metadata. A missing type, or any
 * failure while reading the attachment, yields an empty string instead of an error.
 */
package co.taltevio.weltalia.resource.extractors

import co.taltevio.weltalia.custom.WeltaliaApp
import co.taltevio.weltalia.extensions.safeOnSuccess
import co.taltevio.weltalia.resource.data.DatabasePresenterData
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class DatabaseMimeTypeSingleOnSubscribe(
        private val presenterData: DatabasePresenterData
) : SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        // This call sits outside the try, so a failure here reaches the subscriber as an error
        // through Single.create.
        val dbModule = WeltaliaApp.getInstance().getDbModule(presenterData.databaseName())
        try {
            val attachment = dbModule.getAttachment(
                    presenterData.documentId(),
                    presenterData.attachmentId()
            )
            // A non-string value makes this cast throw, which also ends in the empty string.
            val contentType = attachment.metadata["content_type"] as String?

            emitter.safeOnSuccess(contentType ?: "")
        } catch (exception: Exception) {
            emitter.safeOnSuccess("")
        }
    }

}
