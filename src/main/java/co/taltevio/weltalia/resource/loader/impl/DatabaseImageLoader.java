/*
 * Loads an image attachment from the database, decodes it to a bitmap, caches it and emits it as
 * an image resource. The work sits in a map over Single.just, so it runs only once subscribed, on
 * the computation scheduler, and the result is delivered on the main thread. The view argument is
 * not used.
 */
package co.taltevio.weltalia.resource.loader.impl;

import android.graphics.Bitmap;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.database.DatabaseReadModule;
import co.taltevio.weltalia.database.ImageCache;
import co.taltevio.weltalia.helpers.ImageHelper;
import co.taltevio.weltalia.resource.data.DatabasePresenterData;
import co.taltevio.weltalia.resource.data.ImageResource;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.loader.ImageLoader;

import com.couchbase.lite.Attachment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class DatabaseImageLoader implements ImageLoader {

    @Override
    public Single<ImageResource> loadImage(PresenterImageView imageView, final PresenterData presenterData) {
        // subscribeOn affects the whole chain wherever it appears, so the map runs on a
        // computation thread even though subscribeOn comes last.
        return Single.just(presenterData).map(new Function<PresenterData, ImageResource>() {

            @Override
            public ImageResource apply(@NonNull PresenterData presenterData) throws Exception {
                // A cast failure or any exception thrown below ends the Single with an error
                // instead of escaping to the caller.
                DatabasePresenterData databasePresenterData = (DatabasePresenterData) presenterData;

                // Get attachment.
                DatabaseReadModule dbModule = WeltaliaApp
                        .getInstance()
                        .getDbModule(databasePresenterData.databaseName());

                Attachment attachment = dbModule.getAttachment(databasePresenterData.documentId(), databasePresenterData.attachmentId());

                // Get bitmap.
                Bitmap bitmap = ImageHelper.loadAttachmentImage(attachment);
                // The bitmap is stored under the data's cache key before it is emitted, so later
                // lookups by that key can skip the database read.
                ImageCache.INSTANCE.put(presenterData.getCacheKey(), bitmap);

                return new ImageResource(bitmap);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.computation());
    }
}
