/*
 * Gives a fallback listener a URI for a remote document. When the data asks for authentication,
 * the file is first downloaded through HttpModule on the io scheduler. It is then exposed as a
 * FileProvider content URI, delivered on the main thread. Otherwise the remote URL is parsed and
 * passed on at once, with no network call here.
 */
package co.taltevio.weltalia.resource.loader.impl;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.network.HttpModule;
import co.taltevio.weltalia.resource.FallbackLoadListener;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.data.RemotePresenterData;
import co.taltevio.weltalia.resource.loader.FallbackLoader;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import timber.log.Timber;

public class RemoteFallbackLoader implements FallbackLoader {

    @Override
    public void loadDocument(PresenterData presenterData, final FallbackLoadListener fallbackLoadListener) {
        // The cast happens before any branch, so a wrong data type throws to the caller.
        RemotePresenterData remotePresenterData = (RemotePresenterData) presenterData;

        // Authenticated downloads finish later, so the listener is called asynchronously here but
        // synchronously in the else branch.
        if (remotePresenterData.useAuth()) {
            // Load attachment with http request.
            HttpModule.INSTANCE.saveRemoteFile(remotePresenterData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<File>() {

                        // The disposable is not kept, so nothing here cancels the download once
                        // started.
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        // Runs on the main thread because of observeOn, so the listener can touch
                        // views directly.
                        @Override
                        public void onSuccess(File file) {
                            // Generate uri.
                            final Uri uri = FileProvider.getUriForFile(WeltaliaApp.getInstance(), "com.weltalia.man", file);

                            // Notify listener.
                            fallbackLoadListener.onDocumentLoaded(uri);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Download errors and FileProvider failures in onSuccess are not
                            // handled the same way; only errors from the Single arrive here.
                            Timber.e(e);
                            fallbackLoadListener.onError();
                        }
                    });
        } else {
            // Pass the remote url as is.
            fallbackLoadListener.onDocumentLoaded(Uri.parse(remotePresenterData.url()));
        }
    }
}
