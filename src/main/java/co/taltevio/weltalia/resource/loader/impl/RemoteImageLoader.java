/*
 * Downloads a remote image through HttpModule, decodes the response body into a bitmap, caches it
 * and emits it as an image resource. The download and decode run on the io scheduler, and the
 * result is delivered on the main thread. Each response is closed whether decoding succeeds or
 * fails. The view argument is not used.
 */
package co.taltevio.weltalia.resource.loader.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.database.ImageCache;
import co.taltevio.weltalia.network.HttpModule;
import co.taltevio.weltalia.resource.data.ImageResource;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.data.RemotePresenterData;
import co.taltevio.weltalia.resource.loader.ImageLoader;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;

import timber.log.Timber;

public class RemoteImageLoader implements ImageLoader {

    @Override
    public Single<ImageResource> loadImage(PresenterImageView imageView, final PresenterData presenterData) {
        // The cast runs when loadImage is called, not on subscription, so a wrong data type throws
        // to the caller.
        RemotePresenterData remotePresenterData = (RemotePresenterData) presenterData;

        return HttpModule.INSTANCE.downloadFile(remotePresenterData)
                .map(new Function<Response, ImageResource>() {

                    @Override
                    public ImageResource apply(Response response) throws Exception {
                        try {
                            // Get bitmap.
                            Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                            ImageCache.INSTANCE.put(presenterData.getCacheKey(), bitmap);

                            return new ImageResource(bitmap);
                        } catch (Exception ex) {
                            // Exceptions from decoding or caching go on to the subscriber's onError.
                            Timber.d(ex);
                            // Rethrowing after logging ends the Single with the same exception.
                            throw ex;
                        } finally {
                            // Closing here runs after the body has been read, and on both success
                            // and failure, so the connection is always released.
                            response.close();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
