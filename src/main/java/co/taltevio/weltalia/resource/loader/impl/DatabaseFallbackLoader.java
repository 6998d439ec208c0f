/*
 * Copies a database attachment into the app cache directory and gives a listener a content URI for
 * that copy. The attachment is fetched by document and attachment id, its name is checked so the
 * copy cannot land outside the cache directory, then its bytes are streamed to the file. A content
 * URI is built for the file through FileProvider. Any failure along the way, including a rejected
 * name, ends in the listener's error callback.
 */
package co.taltevio.weltalia.resource.loader.impl;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.database.DatabaseReadModule;
import co.taltevio.weltalia.resource.FallbackLoadListener;
import co.taltevio.weltalia.resource.data.DatabasePresenterData;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.loader.FallbackLoader;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import timber.log.Timber;

public class DatabaseFallbackLoader implements FallbackLoader {

    @Override
    public void loadDocument(PresenterData presenterData, FallbackLoadListener fallbackLoadListener) {
        DatabasePresenterData databasePresenterData = (DatabasePresenterData) presenterData;

        DatabaseReadModule dbModule = WeltaliaApp
                .getInstance()
                .getDbModule(databasePresenterData.databaseName());

        final Attachment attachment;

        try {
            // Get attachment.
            attachment = dbModule.getAttachment(databasePresenterData.documentId(), databasePresenterData.attachmentId());

            // Save file to local cache.
            final File file = resolveInDirectory(WeltaliaApp.getInstance().getCacheDir(), attachment.getName());
            // The file must be fully written before the URI is handed out, because the receiver
            // reads the file through that URI.
            saveFileToCache(attachment, file);

            // Generate uri.
            final Uri uri = FileProvider.getUriForFile(WeltaliaApp.getInstance(), "com.weltalia.man", file);

            // Notify listener.
            fallbackLoadListener.onDocumentLoaded(uri);
        } catch (Exception ex) {
            // Errors from every step land here, including the IOException thrown by
            // resolveInDirectory for a rejected name.
            Timber.e(ex);
            fallbackLoadListener.onError();
        }
    }

    /**
     * Compares canonical paths so that "..", "." and symbolic links are resolved first. For
     * example, with cache "/data/app/cache" the name "../secret" resolves to "/data/app/secret",
     * which lacks the prefix, so an IOException is thrown.
     */
    private static File resolveInDirectory(File directory, String name) throws IOException {
        File file = new File(directory, name);
        // The trailing separator keeps a sibling such as "/data/app/cache2/x" from passing the
        // prefix test against "/data/app/cache".
        String basePath = directory.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Attachment name resolves outside of cache directory: " + name);
        }
        return file;
    }

    /**
     * Streams the attachment content into the target file through Okio, replacing any earlier file
     * of the same name.
     */
    public void saveFileToCache(Attachment attachment, File file) throws CouchbaseLiteException, IOException {
        InputStream in = attachment.getContent();
        Source source = Okio.source(in);

        BufferedSink sink = Okio.buffer(Okio.sink(file));
        try {
            sink.writeAll(source);
            sink.flush();
        } finally {
            // The sink is closed before the source, so buffered bytes reach the file even if
            // closing the source fails.
            sink.close();
            source.close();
        }
    }
}
