/*
 * Performs a login over HTTP through HttpModule and hands the outcome to a LoginListener on the
 * main thread. login stores the listener, clears the cancel flag and enqueues the call. One shared
 * callback turns the OkHttp result into either a parsed LoginResponse or a FailureType. Every
 * result is posted through a main-looper Handler, so the listener is never called on the network
 * thread. cancel only sets a flag that the callback checks before posting; the HTTP call itself is
 * not stopped.
 */
package co.taltevio.weltalia.mvp.interactors.impl;

import android.os.Handler;
import android.os.Looper;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.enums.ConnectionType;
import co.taltevio.weltalia.helpers.ApiHelper;
import co.taltevio.weltalia.models.LoginResponse;
import co.taltevio.weltalia.mvp.interactors.LoginInteractor;
import co.taltevio.weltalia.mvp.listeners.LoginListener;
import co.taltevio.weltalia.network.HttpModule;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import timber.log.Timber;

public class LoginInteractorImpl implements LoginInteractor {
    /**
     * Marked volatile because cancel and reset write it while the callback reads it on OkHttp's
     * worker thread.
     */
    private volatile boolean canceled;
    /**
     * Replaced on each login; posted results go to whichever listener is stored when the posted
     * Runnable runs.
     */
    private LoginListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every login call; canceled is checked before posting, so a cancel that comes after
     * a post does not stop that delivery.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            // Also reached from login with a null call and null exception when there is no
            // connection, hence the null check before logging.
            if (!canceled) {
                if (e != null) {
                    Timber.e(e);
                }
                // Every transport failure, including having no connection, is reported as
                // SERVER_UNREACHABLE.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure("Login request onFailure!", ApiHelper.FailureType.SERVER_UNREACHABLE);
                    }
                });
            }
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            if (!canceled) {
                if (response.isSuccessful()) {
                    final LoginResponse loginResponse;
                    try {
                        // Parses the body stream with the app-wide Gson; any exception here, such
                        // as a null body or malformed JSON, becomes DESERIALIZATION_FAILED.
                        loginResponse = WeltaliaApp.getGson().fromJson(response.body().charStream(), LoginResponse.class);
                        response.body().close();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(loginResponse);
                            }
                        });
                    } catch (final Exception e) {
                        Timber.e(e);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure("Deserialization failure!", ApiHelper.FailureType.DESERIALIZATION_FAILED);
                            }
                        });
                    }
                } else {
                    final ApiHelper.FailureType ft;
                    // Only HTTP 401 is told apart: a 500 or 403 maps to OTHER, which
                    // LoginPresenterImpl turns into a different status code than UNAUTHORIZED.
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        ft = ApiHelper.FailureType.UNAUTHORIZED;
                    } else {
                        ft = ApiHelper.FailureType.OTHER;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure("Unsuccessful login!", ft);
                        }
                    });
                }
            }
            // Runs on every path, including when canceled, so the response is released even though
            // no result is posted.
            response.close();
        }

    };

    @Override
    public void login(String loginUrlSpecString, String login, String password, LoginListener listener) {
        // Stored before the call is enqueued so the callback finds the listener for this request.
        this.listener = listener;
        // Clears a cancel left from an earlier request; without it, a login made after cancel
        // would never report.
        reset();
        if (WeltaliaApp.getInstance().getNetworkConnectionType() != ConnectionType.NO_CONNECTION) {
            HttpModule.INSTANCE.basicHttpCall(loginUrlSpecString, login, password).enqueue(callback);
        } else {
            // With no connection no request is made; the failure path runs on this thread and
            // posts SERVER_UNREACHABLE to the listener.
            callback.onFailure(null, null);
        }
    }

    @Override
    public void cancel() {
        // Suppresses the results of the call in flight; the next login resets it.
        canceled = true;
    }

    @Override
    public void reset() {
        canceled = false;
    }
}
