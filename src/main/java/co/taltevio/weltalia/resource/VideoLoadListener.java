package co.taltevio.weltalia.resource;

/**
 * Receives the local path of a loaded video file, or the failure.
 */
public interface VideoLoadListener {

    void onVideoLoaded(String filePath);

    void onError();
}
