package co.taltevio.weltalia.resource.loader;

import co.taltevio.weltalia.resource.AudioLoadListener;
import co.taltevio.weltalia.resource.data.PresenterData;

/**
 * Resolves presenter data to a playable audio file.
 */
public interface AudioLoader {

    void loadAudio(PresenterData presenterData, AudioLoadListener audioLoadListener);
}
