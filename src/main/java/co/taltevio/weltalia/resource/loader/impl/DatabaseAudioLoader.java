/*
 * Resolves audio stored as a database attachment to a local file path for an audio listener. It
 * picks the read module by database name, fetches the attachment by document and attachment id,
 * and hands the file part of its content URL to the listener. Any failure inside the try goes to
 * the listener's error callback instead.
 */
package co.taltevio.weltalia.resource.loader.impl;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.database.DatabaseReadModule;
import co.taltevio.weltalia.resource.AudioLoadListener;
import co.taltevio.weltalia.resource.data.DatabasePresenterData;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.loader.AudioLoader;

import com.couchbase.lite.Attachment;

import timber.log.Timber;

public class DatabaseAudioLoader implements AudioLoader {

    @Override
    public void loadAudio(PresenterData presenterData, AudioLoadListener audioLoadListener) {
        // The cast and the module lookup sit outside the try, so a wrong data type throws to the
        // caller rather than reaching the listener.
        DatabasePresenterData databasePresenterData = (DatabasePresenterData) presenterData;

        DatabaseReadModule dbModule = WeltaliaApp
                .getInstance()
                .getDbModule(databasePresenterData.databaseName());

        final Attachment attachment;

        try {
            // Get attachment.
            attachment = dbModule.getAttachment(databasePresenterData.documentId(), databasePresenterData.attachmentId());

            // Load audio resource
            audioLoadListener.onAudioLoaded(attachment.getContentURL().getFile());
        } catch (Exception ex) {
            // The exception is only logged; the listener gets no details about the cause.
            Timber.e(ex);
            audioLoadListener.onError();
        }

    }
}
