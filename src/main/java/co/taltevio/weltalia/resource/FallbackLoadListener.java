package co.taltevio.weltalia.resource;

import android.net.Uri;

/**
 * Receives the uri another app can open the document from, or the failure.
 */
public interface FallbackLoadListener {

    void onDocumentLoaded(Uri uri);

    void onError();
}
