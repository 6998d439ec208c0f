/*
 * Exposes a photo's id and image to scripts as a Rhino object. Scripts read and write "id"
 * directly. They set the image through the "nativeImage" property, which is converted to a
 * FilePresenter before it is stored.
 */
package co.taltevio.weltalia.models;

import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.resource.FilePresenter;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.annotations.JSSetter;

/**
 * Script-facing photo of a gallery: an id and the image, set from JS as a wrapped FilePresenter.
 */
public class PhotoItem extends ScriptableObject {

    private String id;
    private FilePresenter image;

    public PhotoItem() {
    }

    @JSGetter
    public String getId() {
        return id;
    }

    @JSSetter
    public void setId(String id) {
        this.id = id;
    }

    @JSGetter("nativeImage")
    public FilePresenter getImage() {
        return image;
    }

    /**
     * Shares the "nativeImage" property name with the getter. A converted value that is not a
     * FilePresenter fails at the cast with a ClassCastException.
     */
    @JSSetter("nativeImage")
    public void setJsImage(NativeJavaObject image) {
        this.image = (FilePresenter) JsHelper.jsToJava(image, FilePresenter.class);
    }

    @Override
    public String getClassName() {
        return "PhotoItem";
    }
}
