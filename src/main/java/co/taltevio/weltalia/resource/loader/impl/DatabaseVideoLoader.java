/*
 * Resolves video stored as a database attachment to a local file path for a video listener. The
 * attachment is fetched by database name, document id and attachment id, and the file part of its
 * content URL is passed on. Failures inside the try reach the listener's error callback.
 */
package co.taltevio.weltalia.resource.loader.impl;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.database.DatabaseReadModule;
import co.taltevio.weltalia.resource.VideoLoadListener;
import co.taltevio.weltalia.resource.data.DatabasePresenterData;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.loader.VideoLoader;

import com.couchbase.lite.Attachment;

import timber.log.Timber;

public class DatabaseVideoLoader implements VideoLoader {

    @Override
    public void loadVideo(PresenterData presenterData, VideoLoadListener videoLoadListener) {
        // Like the module lookup, this cast is outside the try, so its failure throws to the
        // caller.
        DatabasePresenterData databasePresenterData = (DatabasePresenterData) presenterData;

        // Get attachment.
        DatabaseReadModule dbModule = WeltaliaApp
                .getInstance()
                .getDbModule(databasePresenterData.databaseName());

        final Attachment attachment;

        try {
            attachment = dbModule.getAttachment(databasePresenterData.documentId(), databasePresenterData.attachmentId());

            videoLoadListener.onVideoLoaded(attachment.getContentURL().getFile());
        } catch (Exception ex) {
            Timber.e(ex);
            videoLoadListener.onError();
        }
    }
}
