/*
 * Supplies a GalleryParent to callers through its single method.
 */
package co.taltevio.weltalia.interfaces;

public interface GalleryParentProvider {
    GalleryParent provideGalleryParent();
}
