/*
 * Script-visible item with an id, text, a main image, an overlay image and a list of multiselect
 * actions. Every setter except the multiselect one pushes a change event into a subject, and both
 * image presenters forward their own events into it. A single shared observable built from that
 * subject throttles the stream and delivers it on the main thread. Scripts pass images as wrapped
 * Java objects, which are unwrapped to FilePresenter before use.
 */
package co.taltevio.weltalia.models;

import co.taltevio.weltalia.feature.multiselect.MultiselectItem;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.ListAble;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.annotations.JSSetter;

public class PresenterItem extends ScriptableObject implements ListAble, MultiselectItem {

    private String id;
    private String text;
    private FilePresenter overlayImage;
    private FilePresenter image;
    private List<String> multiselectActions;

    private transient Subject<ChangeEvent> itemChangeSubject = PublishSubject.create();
    /**
     * Built once per instance, so every caller of getItemChangeObservable shares this chain.
     * throttleLast keeps only the last event in each 16 ms window, so ten setter calls within one
     * window reach observers as a single event.
     */
    private transient Observable<ChangeEvent> itemChangeObservable = itemChangeSubject
            .throttleLast(16L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());

    private NativeArray nativeMultiselect;
    /**
     * Holds the wrapper last set by scripts, so the nativeImage getter hands back the same object.
     * The overlay has no such field, and its getter returns the unwrapped presenter.
     */
    private NativeJavaObject nativeImage;


    public PresenterItem() {
    }

    @JSGetter
    public String getId() {
        return id;
    }

    @JSSetter
    public void setId(String id) {
        this.id = id;
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSGetter
    public String getText() {
        return text;
    }

    @JSSetter
    public void setText(String text) {
        this.text = text;
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSGetter("nativeOverlayImage")
    public FilePresenter getOverlayImage() {
        return overlayImage;
    }


    @JSSetter("nativeOverlayImage")
    public void setJsOverlayImage(NativeJavaObject jsOverlayImage) {
        setOverlayImage((FilePresenter) JsHelper.jsToJava(jsOverlayImage, FilePresenter.class));
    }

    public void setOverlayImage(FilePresenter overlayImage) {
        this.overlayImage = overlayImage;
        // A null presenter clears the overlay, and overlay changes are forwarded into this item's
        // stream. No placeholder is substituted for the overlay.
        if (this.overlayImage != null) {
            this.overlayImage.getObservable().subscribe(itemChangeSubject);
        }
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSGetter("nativeImage")
    public NativeJavaObject getJsImage() {
        return nativeImage;
    }

    /**
     * When no image is set, this asks the factory for the local placeholder on every call.
     */
    public FilePresenter getImage() {
        return image == null ? getPlaceholderIcon() : image;
    }

    private FilePresenter getPlaceholderIcon() {
        return FilePresenterFactory.createFromLocal("image_placeholder");
    }

    @JSSetter("nativeImage")
    public void setJsImage(NativeJavaObject image) {
        this.nativeImage = image;
        setImage((FilePresenter) JsHelper.jsToJava(image, FilePresenter.class));
    }

    public void setImage(FilePresenter image) {
        this.image = image;
        // While none is set, or after null clears it, getImage hands out a fresh placeholder.
        if (this.image != null) {
            this.image.getObservable().subscribe(itemChangeSubject);
        }
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    public Observable<ChangeEvent> getItemChangeObservable() {
        return itemChangeObservable;
    }

    @Override
    public List<String> getMultiselectActions() {
        return multiselectActions;
    }

    @JSGetter("multiselect")
    public NativeArray jsMultiselectActions() {
        return nativeMultiselect;
    }

    @Override
    @JSSetter("multiselect")
    public void setMultiselectActions(NativeArray multiselectActions) {
        this.nativeMultiselect = multiselectActions;
        this.multiselectActions = (List) JsHelper.jsToJava(multiselectActions, ArrayList.class);
    }

    /**
     * Rhino uses this as the class name seen by scripts.
     */
    @Override
    public String getClassName() {
        return "PresenterItem";
    }
}
