/*
 * Resolves a bundled drawable named "ic_" plus the presenter's name to an image resource that
 * carries its id and whether it is a nine-patch. The lookup runs lazily in a map over Single.just
 * on the subscribing thread. A missing drawable ends the Single with NoSuchResourceException. The
 * view argument is not used.
 */
package co.taltevio.weltalia.resource.loader.impl;

import android.text.TextUtils;
import android.util.TypedValue;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.exceptions.NoSuchResourceException;
import co.taltevio.weltalia.helpers.ResourceHelper;
import co.taltevio.weltalia.resource.data.ImageResource;
import co.taltevio.weltalia.resource.data.LocalPresenterData;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.loader.ImageLoader;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public class LocalImageLoader implements ImageLoader {

    @Override
    public Single<ImageResource> loadImage(PresenterImageView imageView, PresenterData presenterData) {
        return Single.just(presenterData).map(new Function<PresenterData, ImageResource>() {

            @Override
            public ImageResource apply(PresenterData presenterData) throws Exception {
                LocalPresenterData localPresenterData = (LocalPresenterData) presenterData;

                // Get resource.
                int resourceId = ResourceHelper.getResourceId("ic_" + localPresenterData.name(), "drawable");
                // An id of 0 is treated as "not found"; for name "arrow" the lookup is for
                // drawable "ic_arrow".
                if (resourceId != 0) {
                    // Check if 9 patch.
                    boolean is9Patch = isImage9Patch(resourceId);

                    // The nine-patch flag travels with the id, so whoever displays it can treat
                    // stretchable images differently.
                    return new ImageResource(resourceId, is9Patch);
                } else {
                    throw new NoSuchResourceException(localPresenterData.name());
                }
            }
        });
    }

    /**
     * Resolves the resource value, following references, to read its backing file path; a path
     * like "res/drawable/ic_box.9.png" ends with ".9.png" and counts as a nine-patch, while
     * "ic_box.png" or a value without a string does not.
     */
    private boolean isImage9Patch(int res) {
        TypedValue value = new TypedValue();
        WeltaliaApp.getInstance().getResources().getValue(res, value, true);
        return !TextUtils.isEmpty(value.string) && value.string.toString().endsWith(".9.png");
    }
}
