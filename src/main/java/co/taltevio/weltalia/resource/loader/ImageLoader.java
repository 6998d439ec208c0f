/*
 * Contract for turning presenter data into an image resource, emitted once as an RxJava Single for
 * a view.
 */
package co.taltevio.weltalia.resource.loader;

import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.resource.data.ImageResource;
import co.taltevio.weltalia.resource.data.PresenterData;

import io.reactivex.Single;

public interface ImageLoader {

    Single<ImageResource> loadImage(PresenterImageView view, PresenterData presenterData);
}
