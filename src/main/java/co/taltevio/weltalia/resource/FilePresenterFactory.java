/*
 * Builds FilePresenters. JS objects and Configurations go straight to the constructor. The
 * single-origin helpers build a minimal map of only the lowercase origin name and src, and leave
 * the MIME type and defaults to the constructor.
 */
package co.taltevio.weltalia.resource;

import co.taltevio.weltalia.models.Configuration;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.mozilla.javascript.NativeObject;

/**
 * Builds FilePresenters from JS descriptions or for one origin.
 */
public class FilePresenterFactory {

    private FilePresenterFactory() {}

    public static FilePresenter create(NativeObject config) {
        return new FilePresenter(config);
    }

    public static FilePresenter create(Configuration config) {
        return new FilePresenter(config.getJsConfig());
    }

    /**
     * The bundled drawable "ic_<name>".
     */
    public static FilePresenter createFromLocal(String name) {
        return create(Origin.LOCAL, name);
    }

    public static FilePresenter createFromFile(File file) {
        // The absolute path becomes the src, so getCaption yields the file name.
        return create(Origin.FILE, file.getAbsolutePath());
    }

    /**
     * The icon-font glyph "ic_<key>", in the default style until setFontStyle is called.
     */
    public static FilePresenter createFromFont(String key) {
        return create(Origin.FONT, key);
    }

    private static FilePresenter create(Origin origin, String src) {
        Map<String, Object> config = new HashMap<>();
        // Locale.US keeps lowercasing independent of the device locale. In a Turkish locale,
        // "FILE" would otherwise gain a dotless i, and the constructor would not read it back as
        // the FILE origin.
        config.put(FilePresenter.KEY_ORIGIN, origin.name().toLowerCase(Locale.US));
        config.put(FilePresenter.KEY_SRC, src);
        return new FilePresenter(config);
    }
}
