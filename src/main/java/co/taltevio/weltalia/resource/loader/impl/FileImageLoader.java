/*
 * Decodes an image file named by the presenter data into a bitmap, caches it and emits it as an
 * image resource. The work runs lazily in a map over Single.just on the computation scheduler, and
 * the result is delivered on the main thread. The view argument is not used.
 */
package co.taltevio.weltalia.resource.loader.impl;

import android.graphics.Bitmap;

import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.database.ImageCache;
import co.taltevio.weltalia.helpers.ImageHelper;
import co.taltevio.weltalia.resource.data.FilePresenterData;
import co.taltevio.weltalia.resource.data.ImageResource;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.loader.ImageLoader;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class FileImageLoader implements ImageLoader {

    @Override
    public Single<ImageResource> loadImage(PresenterImageView imageView, PresenterData presenterData) {
        return Single.just(presenterData).map(new Function<PresenterData, ImageResource>() {

            @Override
            public ImageResource apply(PresenterData presenterData) throws Exception {
                FilePresenterData filePresenterData = (FilePresenterData) presenterData;

                // Get bitmap.
                Bitmap bitmap = ImageHelper.loadFileImage(new File(filePresenterData.filePath()));
                // Caching under the data's cache key happens before the resource is emitted. A
                // decoding or cast exception skips the cache and ends the Single with an error.
                ImageCache.INSTANCE.put(presenterData.getCacheKey(), bitmap);

                // The bitmap is emitted on the main thread because of the observeOn further down.
                return new ImageResource(bitmap);
            }
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread());
    }
}
