package co.taltevio.weltalia.resource.loader;

import co.taltevio.weltalia.resource.VideoLoadListener;
import co.taltevio.weltalia.resource.data.PresenterData;

/**
 * Resolves presenter data to a playable video file.
 */
public interface VideoLoader {

    void loadVideo(PresenterData presenterData, VideoLoadListener videoLoadListener);
}
