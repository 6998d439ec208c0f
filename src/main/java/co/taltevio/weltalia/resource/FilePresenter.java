/*
 * Turns a JS description of a file into a map of string and boolean values. From that map it picks
 * the origin-specific PresenterData that loaders work with, and it exposes what the UI reads:
 * caption, size, circle, badge and MIME type. A background MIME lookup callback also writes the
 * map, which is why it is a ConcurrentHashMap. Font style changes, badge changes and a resolved
 * MIME type are each pushed to a serialized subject, exposed read-only through getObservable.
 * Parcelling writes the map plus the font style, and getResource returns a copied snapshot for
 * scripts.
 */
package co.taltevio.weltalia.resource;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DimenRes;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.enums.FontStyle;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.models.Badge;
import co.taltevio.weltalia.models.ChangeEvent;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.resource.data.DatabasePresenterData;
import co.taltevio.weltalia.resource.data.FilePresenterData;
import co.taltevio.weltalia.resource.data.FontPresenterData;
import co.taltevio.weltalia.resource.data.LocalPresenterData;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.data.RemotePresenterData;
import co.taltevio.weltalia.resource.extractors.DatabaseMimeTypeExtractor;
import co.taltevio.weltalia.resource.extractors.RemoteMimeTypeExtractor;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.BiConsumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * A file-like thing shown in the UI (image, icon, audio, video, document), described by a JS map:
 * "origin" (database, file, remote, font or local) and "src" (attachment name, file path, URL, icon
 * key or drawable name); for database "docid" and "database" (a logical name, the active database
 * by default); for remote "auth"; optional "caption", "mimeType", "circle", "size" (small,
 * default, large) and "badge". A MIME type not given is taken from the name, or else looked up in
 * the background; the change stream then emits, and it never completes.
 */
public class FilePresenter implements Parcelable {

    static final String KEY_ORIGIN = "origin";
    static final String KEY_SRC = "src";
    private static final String KEY_DOC_ID = "docid";
    private static final String KEY_DATABASE = "database";
    private static final String KEY_AUTH = "auth";
    private static final String KEY_CAPTION = "caption";
    private static final String KEY_MIME_TYPE = "mimeType";
    private static final String KEY_CIRCLE = "circle";
    private static final String KEY_SIZE = "size";
    private static final String KEY_BADGE = "badge";
    /**
     * Only these keys are copied as strings. auth and circle are stored as booleans, and badge
     * only as a presence flag.
     */
    private static final String[] STRING_KEYS = {KEY_ORIGIN, KEY_SRC, KEY_DOC_ID, KEY_DATABASE,
            KEY_CAPTION, KEY_MIME_TYPE, KEY_SIZE};

    public static final Creator<FilePresenter> CREATOR = new Creator<FilePresenter>() {
        @Override
        public FilePresenter createFromParcel(Parcel in) {
            // Rebuilding reruns the constructor on the parcelled map. A MIME type or database name
            // saved there is reused, so no new lookup or login-based default happens.
            FilePresenter presenter = new FilePresenter(in.readHashMap(FilePresenter.class.getClassLoader()));
            String style = in.readString();
            if (style != null) {
                // Reads back the name written by writeToParcel, so the style round-trips.
                // setFontStyle emits only if the style differs from DEFAULT.
                presenter.setFontStyle(FontStyle.valueOf(style));
            }
            return presenter;
        }

        @Override
        public FilePresenter[] newArray(int size) {
            return new FilePresenter[size];
        }
    };

    private final Map<String, Object> config = new ConcurrentHashMap<>();
    /**
     * toSerialized orders onNext calls that come from different threads. Because it is a
     * PublishSubject, observers see only events emitted after they subscribe.
     */
    private final Subject<ChangeEvent> changeSubject = PublishSubject.<ChangeEvent>create().toSerialized();
    private final Origin origin;
    private final PresenterData presenterData;

    public FilePresenter(Map jsConfig) {
        Configuration values = new Configuration(jsConfig);
        for (String key : STRING_KEYS) {
            // Absent keys stay absent instead of becoming "", so getString returns null and
            // getCaption and getMimeType can fall back.
            if (values.get(key) != null) {
                config.put(key, ConversionUtils.jsObjectToString(values.get(key), ""));
            }
        }
        // Missing values default to false, so the later unboxing of auth and circle always finds a
        // Boolean.
        config.put(KEY_AUTH, ConversionUtils.jsObjectToBoolean(values.get(KEY_AUTH), false));
        config.put(KEY_CIRCLE, ConversionUtils.jsObjectToBoolean(values.get(KEY_CIRCLE), false));
        // Any non-null badge value, even false, marks the presenter as badged.
        if (values.get(KEY_BADGE) != null) {
            config.put(KEY_BADGE, true);
        }

        // A null origin or a missing src makes the constructor throw an IllegalArgumentException
        // that includes the config.
        origin = Origin.fromString(getString(KEY_ORIGIN));
        String src = getString(KEY_SRC);
        if (origin == null || src == null) {
            throw new IllegalArgumentException("A file needs a known origin and a src: " + config);
        }
        switch (origin) {
            case DATABASE:
                if (!config.containsKey(KEY_DATABASE)) {
                    // The default depends on login at construction time: "userdb" when logged in,
                    // otherwise the app database name. Storing it in the map keeps the choice
                    // across parcelling.
                    config.put(KEY_DATABASE, WeltaliaApp.getInstance().isUserLoggedIn()
                            ? "userdb" : ConfigurationManager.getAppDatabaseName());
                }
                presenterData = new DatabasePresenterData(getString(KEY_DATABASE), getString(KEY_DOC_ID), src);
                break;
            case FILE:
                presenterData = new FilePresenterData(src);
                break;
            case REMOTE:
                presenterData = new RemotePresenterData(src, (Boolean) config.get(KEY_AUTH));
                break;
            case FONT:
                presenterData = new FontPresenterData(src, FontStyle.DEFAULT);
                break;
            default:
                // LOCAL takes this branch.
                presenterData = new LocalPresenterData(src);
        }

        if (!config.containsKey(KEY_MIME_TYPE)) {
            // Runs last, because the background extractors need presenterData.
            resolveMimeType(src);
        }
    }

    public Origin getOrigin() {
        return origin;
    }

    public PresenterData getPresenterData() {
        return presenterData;
    }

    public Observable<ChangeEvent> getObservable() {
        return changeSubject.hide();
    }

    /**
     * The colour style of a font icon; other origins ignore it.
     */
    public void setFontStyle(FontStyle style) {
        // Emits only when a font icon's style actually changes.
        if (presenterData instanceof FontPresenterData && ((FontPresenterData) presenterData).style() != style) {
            ((FontPresenterData) presenterData).setStyle(style);
            changeSubject.onNext(ChangeEvent.getInstance());
        }
    }

    /**
     * "" while unknown.
     */
    public String getMimeType() {
        String mimeType = getString(KEY_MIME_TYPE);
        return mimeType != null ? mimeType : "";
    }

    /**
     * The "caption", or else the last segment of the src.
     */
    public String getCaption() {
        String caption = getString(KEY_CAPTION);
        if (caption != null) {
            return caption;
        }
        String src = getString(KEY_SRC);
        // "docs/report.pdf" gives "report.pdf". A src without '/' gives lastIndexOf -1, so
        // substring(0) returns it whole.
        return src.substring(src.lastIndexOf('/') + 1);
    }

    public boolean getCircle() {
        // Never null, because the constructor always stores a Boolean.
        return (Boolean) config.get(KEY_CIRCLE);
    }

    public boolean hasBadge() {
        return config.containsKey(KEY_BADGE);
    }

    /**
     * Marks the file as carrying a badge (shown by the image field); null removes the mark.
     */
    public void setBadge(Badge badge) {
        if (badge != null) {
            config.put(KEY_BADGE, true);
        } else {
            config.remove(KEY_BADGE);
        }
        // Emits even when the badge state is unchanged.
        changeSubject.onNext(ChangeEvent.getInstance());
    }

    public Size getSize() {
        return Size.fromString(getString(KEY_SIZE));
    }

    /**
     * The JS description of this file.
     */
    public FileResource getResource() {
        // Copies the map, so later changes to this presenter do not appear in the returned
        // resource.
        return new FileResource(new Configuration(new HashMap<>(config)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(config);
        // null for other origins, and CREATOR then skips setFontStyle.
        dest.writeString(presenterData instanceof FontPresenterData
                ? ((FontPresenterData) presenterData).style().name() : null);
    }

    private String getString(String key) {
        return (String) config.get(key);
    }

    private void resolveMimeType(String src) {
        // Font and local sources get no MIME type, so getMimeType returns "".
        if (origin == Origin.FONT || origin == Origin.LOCAL) {
            return;
        }
        String mimeType = StringUtils.getMimeType(src);
        // A type found from the name is stored. FILE has no background lookup, so for it an empty
        // result is stored as well.
        if (!mimeType.isEmpty() || origin == Origin.FILE) {
            config.put(KEY_MIME_TYPE, mimeType);
            return;
        }
        // Only DATABASE and REMOTE reach this point, and the constructor's switch guarantees that
        // each cast matches presenterData.
        Single<String> extraction = origin == Origin.DATABASE
                ? new DatabaseMimeTypeExtractor().extractMimeType((DatabasePresenterData) presenterData)
                : new RemoteMimeTypeExtractor().extractMimeType((RemotePresenterData) presenterData);
        // A failure is only logged, and an empty result leaves the type unknown. A found type is
        // stored and a change is emitted, so observers read getMimeType again.
        extraction.subscribe(new BiConsumer<String, Throwable>() {
            @Override
            public void accept(String extracted, Throwable error) {
                if (error != null) {
                    Timber.w(error);
                } else if (!extracted.isEmpty()) {
                    config.put(KEY_MIME_TYPE, extracted);
                    changeSubject.onNext(ChangeEvent.getInstance());
                }
            }
        });
    }

    /**
     * Icon sizes: the view size and the glyph size of font icons.
     */
    public enum Size {
        /**
         * Each size pairs a view dimension with a glyph dimension for font icons.
         */
        SMALL(R.dimen.presenter_size_small, R.dimen.presenter_font_size_small),
        DEFAULT(R.dimen.presenter_size_default, R.dimen.presenter_font_size_default),
        LARGE(R.dimen.presenter_size_large, R.dimen.presenter_font_size_large);

        private final int sizeRes;
        private final int fontSizeRes;

        Size(@DimenRes int sizeRes, @DimenRes int fontSizeRes) {
            this.sizeRes = sizeRes;
            this.fontSizeRes = fontSizeRes;
        }

        /**
         * Matches the name ignoring case; anything else gives DEFAULT.
         */
        public static Size fromString(String key) {
            // A null key matches nothing, because equalsIgnoreCase(null) is false, so it yields
            // DEFAULT.
            for (Size size : values()) {
                if (size.name().equalsIgnoreCase(key)) {
                    return size;
                }
            }
            return DEFAULT;
        }

        @DimenRes
        public int getSizeRes() {
            return sizeRes;
        }

        @DimenRes
        public int getFontSizeRes() {
            return fontSizeRes;
        }
    }
}
