/*
 * Holds one loaded image in one of three forms, chosen by the public constructor used. Each public
 * constructor delegates to the private one and leaves the other forms null, zero or false, so the
 * form shows as a non-null bitmap, a non-null drawable, or a non-zero resource id.
 */
package co.taltevio.weltalia.resource.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

/**
 * A loaded image: a bitmap, a drawable, or a drawable resource (possibly a nine-patch).
 */
public class ImageResource {

    private final Bitmap bitmap;
    private final Drawable drawable;
    /**
     * Zero means no resource, since the bitmap and drawable constructors pass 0.
     */
    private final int resourceId;
    /**
     * Only the resource-id constructor can make this true.
     */
    private final boolean is9Patch;

    public ImageResource(Bitmap bitmap) {
        this(bitmap, null, 0, false);
    }

    public ImageResource(Drawable drawable) {
        this(null, drawable, 0, false);
    }

    public ImageResource(@DrawableRes int resourceId, boolean is9Patch) {
        this(null, null, resourceId, is9Patch);
    }

    private ImageResource(Bitmap bitmap, Drawable drawable, int resourceId, boolean is9Patch) {
        this.bitmap = bitmap;
        this.drawable = drawable;
        this.resourceId = resourceId;
        this.is9Patch = is9Patch;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @DrawableRes
    public int getResourceId() {
        return resourceId;
    }

    public boolean is9Patch() {
        return is9Patch;
    }
}
