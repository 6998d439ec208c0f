/*
 * Wraps one device path and turns it into a cache key with its own prefix.
 */
package co.taltevio.weltalia.resource.data;

/**
 * A file on the device.
 */
public class FilePresenterData extends PresenterData {

    private final String filePath;

    public FilePresenterData(String filePath) {
        this.filePath = filePath;
    }

    public String filePath() {
        return filePath;
    }

    @Override
    public String getCacheKey() {
        // The path is used as given, so "/sdcard/a.jpg" becomes "file//sdcard/a.jpg".
        return "file/" + filePath;
    }
}
