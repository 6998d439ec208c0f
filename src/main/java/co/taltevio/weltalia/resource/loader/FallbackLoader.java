package co.taltevio.weltalia.resource.loader;

import co.taltevio.weltalia.resource.FallbackLoadListener;
import co.taltevio.weltalia.resource.data.PresenterData;

/**
 * Resolves presenter data to a uri that another app can open.
 */
public interface FallbackLoader {

    void loadDocument(PresenterData presenterData, FallbackLoadListener fallbackLoadListener);
}
