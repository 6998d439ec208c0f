/*
 * Builds a menu entry, with its icon in the drawer font style, from a payload map. The controller
 * sub-map becomes the target reference, and the menuentry sub-map supplies the icon, location,
 * label and navigation options. Icon, label and target changes are pushed as change events on a
 * subject, and the icon presenter's own events are forwarded into it. Observers receive these
 * events on the main thread.
 */
package co.taltevio.weltalia.models;

import co.taltevio.weltalia.enums.FontStyle;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.resource.FilePresenter;

import hugo.weaving.DebugLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.Serializable;
import java.util.Map;

import org.mozilla.javascript.NativeObject;

public class MenuItem implements Serializable {


    private FilePresenter filePresenter;
    private transient PublishSubject<ChangeEvent> publishSubject = PublishSubject.create();
    private transient AttachmentReference controller;
    private Location location;
    private String label;
    private Object options;

    public MenuItem() {
    }

    /**
     * The controller entry is read through a Configuration and cast to Map before becoming the
     * target. All remaining values come from the menuentry map, with "" given as the fallback for
     * location and label.
     */
    public MenuItem(Map<String, Object> payload) {
        controller = AttachmentReference.fromMap((Map) new Configuration(payload).get("controller"));
        Configuration menuEntry = new Configuration((Map) payload.get("menuentry"));
        fetchIcon(menuEntry);
        location = Location.fromString(ConversionUtils.jsObjectToString(menuEntry.get("location"), ""));
        label = ConversionUtils.jsObjectToString(menuEntry.get("label"), "");
        options = menuEntry.get("navigationOptions");
    }

    public FilePresenter getIcon() {
        return filePresenter;
    }

    public String getLabel() {
        return label;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Unlike the list items, these events are not throttled; each one is only re-delivered on the
     * main thread.
     */
    public Observable<ChangeEvent> getObservable() {
        return publishSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @DebugLog
    public Object getOptions() {
        return options;
    }

    public AttachmentReference getTarget() {
        return controller;
    }

    public void setIcon(FilePresenter icon) {
        this.filePresenter = icon;
        if (filePresenter != null) {
            filePresenter.setFontStyle(FontStyle.DRAWER);
            this.filePresenter.getObservable().subscribe(publishSubject);
        }
        publishSubject.onNext(ChangeEvent.getInstance());
    }

    public void setLabel(String label) {
        this.label = label;
        publishSubject.onNext(ChangeEvent.getInstance());
    }

    public void setTarget(AttachmentReference target) {
        this.controller = target;
        publishSubject.onNext(ChangeEvent.getInstance());
    }

    /**
     * The icon must be a NativeObject or absent, since any other type fails the cast. Without both
     * src and origin keys, no presenter is built and getIcon returns null.
     */
    private void fetchIcon(Configuration menuEntry) {
        Map iconMap = (NativeObject) menuEntry.get("icon");
        if (iconMap != null && iconMap.containsKey("src") && iconMap.containsKey("origin")) {
            filePresenter = new FilePresenter(iconMap);
            filePresenter.setFontStyle(FontStyle.DRAWER);
            this.filePresenter.getObservable().subscribe(publishSubject);
            publishSubject.onNext(ChangeEvent.getInstance());
        }
    }

    public enum Location {
        HEADER, DEFAULT;

        /**
         * Matches names ignoring case, so "header" gives HEADER, while "footer", "" or null fall
         * back to DEFAULT.
         */
        public static Location fromString(String value) {
            for (Location location : values()) {
                if (location.name().equalsIgnoreCase(value)) {
                    return location;
                }
            }

            return DEFAULT;
        }
    }
}
