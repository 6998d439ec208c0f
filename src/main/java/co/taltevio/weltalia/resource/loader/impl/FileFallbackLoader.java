/*
 * Turns presenter data holding a file path into a FileProvider content URI and hands it to the
 * fallback listener right away.
 */
package co.taltevio.weltalia.resource.loader.impl;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.resource.FallbackLoadListener;
import co.taltevio.weltalia.resource.data.FilePresenterData;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.loader.FallbackLoader;

import java.io.File;

public class FileFallbackLoader implements FallbackLoader {

    @Override
    public void loadDocument(PresenterData presenterData, FallbackLoadListener fallbackLoadListener) {
        // Nothing here is caught, so a bad cast or a path that FileProvider rejects throws to the
        // caller, and the listener's onError is never called.
        FilePresenterData filePresenterData = (FilePresenterData) presenterData;

        final String filePath = filePresenterData.filePath();

        // Generate uri.
        final Uri uri = FileProvider.getUriForFile(WeltaliaApp.getInstance(), "com.weltalia.man", new File(filePath));

        // Notify listener.
        fallbackLoadListener.onDocumentLoaded(uri);
    }
}
