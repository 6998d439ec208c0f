package co.taltevio.weltalia.resource;

/**
 * Receives the local path of a loaded audio file, or the failure.
 */
public interface AudioLoadListener {

    void onAudioLoaded(String filePath);

    void onError();
}
