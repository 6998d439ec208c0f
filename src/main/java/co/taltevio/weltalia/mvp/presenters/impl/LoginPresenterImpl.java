/*
 * Drives the login screen: it makes sure the app database exists, then checks credentials online
 * with an offline fallback. The result goes to a Callback as an HTTP-like status code plus the
 * login response text. init imports the app database from a zipped JSON file on a single
 * background thread when it is missing. validateCredentials stores the credentials and starts the
 * interactor, whose onSuccess or onFailure decides the code. An online success builds the user
 * database from the app database and saves the login response; when the server is unreachable, a
 * saved response with matching name and password counts as success.
 */
package co.taltevio.weltalia.mvp.presenters.impl;

import android.os.Handler;
import android.os.Looper;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.database.DatabaseAdminModule;
import co.taltevio.weltalia.helpers.ApiHelper;
import co.taltevio.weltalia.helpers.CblImporter;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.models.LoginResponse;
import co.taltevio.weltalia.mvp.interactors.LoginInteractor;
import co.taltevio.weltalia.mvp.listeners.LoginListener;
import co.taltevio.weltalia.mvp.presenters.LoginPresenter;
import co.taltevio.weltalia.mvp.views.LoginView;

import com.couchbase.lite.CouchbaseLiteException;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class LoginPresenterImpl implements LoginPresenter, LoginListener {

    /**
     * Zipped JSON file that importAppDbRunnable reads the app database from.
     */
    public final static String JSON_DB_FILE_NAME = "appdb.json.zip";
    private LoginView loginView;
    private LoginInteractor loginInteractor;
    /**
     * Set by validateCredentials and null until then, which the import failure path checks.
     */
    private Callback callback;
    /**
     * A single thread runs the import off the main thread; after cancel shuts it down, calling
     * execute again throws RejectedExecutionException, so init must not follow cancel.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Posts view updates onto the main thread from the executor or any other caller.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only by the import runnable; set by cancel and never cleared.
     */
    private boolean isCanceled;
    private LoginResponse loginResponse;
    private String username;
    private String password;
    private String environment;
    /**
     * Opened or created in onSuccess and onFailure; cancel drops it unless the login has
     * succeeded.
     */
    private DatabaseAdminModule userDatabaseAdminModule;
    /**
     * Set only in onUserDbReady after the login response is saved; reset by each
     * validateCredentials.
     */
    private boolean successfulLogin = false;
    /**
     * Runs on the executor; both its success and failure results reach the main thread only when
     * not canceled.
     */
    private Runnable importAppDbRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                CblImporter.importDatabase(WeltaliaApp.getInstance(), JSON_DB_FILE_NAME ,ConfigurationManager.getAppDatabaseName());
                if (!isCanceled) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onAppDbReady();
                        }
                    });
                }
            } catch (IOException | CouchbaseLiteException e) {
                // Deletes the app database before reporting the failure, even after a cancel.
                deleteAppDb();
                Timber.d(e, "Error while importing appdb");
                if (!isCanceled) {
                    // No login has set a callback yet while init imports the app database.
                    if (callback != null) {
                        // A status of 500 reports the import failure to a login that is already
                        // waiting.
                        JsHelper.failCallback(callback, 500);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loginView.hideProgress();
                        }
                    });
                }
            }
        }
    };


    public LoginPresenterImpl(LoginView loginView, LoginInteractor loginInteractor) {
        this.loginView = loginView;
        this.loginInteractor = loginInteractor;
    }

    @Override
    public void init() {
        // Import happens only when the app database is absent; otherwise the view goes straight to
        // the login screen on the calling thread.
        if (!DatabaseAdminModule.existsDatabase(ConfigurationManager.getAppDatabaseName())) {
            loginView.showProgress();
            executorService.execute(importAppDbRunnable);
        } else {
            onAppDbReady();
        }
    }

    /**
     * Errors are logged and swallowed so the import failure path always goes on to report.
     */
    private void deleteAppDb() {
        try {
            WeltaliaApp.getInstance().getAppDbModule().delete();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void deleteUserDb() {
        try {
            WeltaliaApp.getInstance().getUserDbModule().delete();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Runs on the main thread, either directly from init or posted by the import.
     */
    private void onAppDbReady() {
        loginView.hideProgress();
        loginView.navigateToLogin();
    }

    @Override
    public void validateCredentials(String url, String userName, String password, String environment, Callback callback) {
        this.username = userName;
        this.password = password;
        this.environment = environment;

        // Posted, so progress appears only after the current main-thread work ends.
        showProgress();

        // Cleared so that an earlier success does not count for this attempt when cancel decides
        // whether to drop the user database.
        successfulLogin = false;
        // Kept statically so onUserDbReady can put the typed password on the server's response.
        LoginResponse.CURRENT_PASSWORD = password;
        ConfigurationManager.setEnvironment(environment);
        // Environment and user database name are set before the request; onFailure clears the name
        // again on any result other than 200.
        ConfigurationManager.setUserDatabaseName(StringUtils.transformIntoValidDatabaseName(username, environment));

        // Stored before login because the interactor may answer synchronously, as
        // MockLoginInteractor does.
        this.callback = callback;
        // Passes itself as the listener; LoginInteractorImpl then calls onSuccess or onFailure on
        // the main thread.
        loginInteractor.login(url, userName, password, this);
    }

    @Override
    public void cancel() {
        hideProgress();
        isCanceled = true;
        // Stops the interactor from posting more results; shutting down the executor lets a
        // running import finish but accepts no new one.
        loginInteractor.cancel();
        executorService.shutdown();

        // Drops the user database reference only for an attempt that has not succeeded.
        if(userDatabaseAdminModule != null && !successfulLogin){
            userDatabaseAdminModule = null;
        }
    }

    @Override
    public void onSuccess(LoginResponse loginResponse) {
        // Kept for onUserDbReady, which saves it and sends it to the callback.
        this.loginResponse = loginResponse;
        // Opens userdb if it exists, otherwise creates it; a creation failure is rethrown
        // unchecked and no callback is made.
        if (DatabaseAdminModule.existsDatabase("userdb")) {
            userDatabaseAdminModule = new DatabaseAdminModule("userdb");

        }else {
            try {
                userDatabaseAdminModule = DatabaseAdminModule.createDatabase("userdb");
            } catch (CouchbaseLiteException e) {
                throw new RuntimeException(e);
            }
        }

        // Copies every document of the app database into the user database before the login
        // response is saved.
        userDatabaseAdminModule.copyAllDocumentsFrom(ConfigurationManager.getAppDatabaseName());
        onUserDbReady();
    }

    @Override
    public void onFailure(String message, ApiHelper.FailureType failureType) {

        // The login response saved earlier in userdb, read only when that database exists; it
        // decides the offline outcome.
        LoginResponse localLoginResponse = null;
        int responseCode;

        if (DatabaseAdminModule.existsDatabase("userdb")) {
            userDatabaseAdminModule = new DatabaseAdminModule("userdb");
            localLoginResponse = userDatabaseAdminModule.getLoginResponse();
        }

        // Codes: a server rejection gives 403; an unreachable server gives 412 with no saved
        // response, 200 when the saved name and password match, else 419; other failures give 400.
        // For example, offline with a saved name equal to username and isPasswordValid(password)
        // true gives 200.
        if (failureType == ApiHelper.FailureType.UNAUTHORIZED) {
            responseCode = 403;
            // When the server rejects credentials that the saved response still accepts, the saved
            // login response is cleared.
            if (localLoginResponse != null && username.equals(localLoginResponse.getName())
                    && localLoginResponse.isPasswordValid(password))
                try {
                    if(userDatabaseAdminModule != null)
                    userDatabaseAdminModule.clearLoginResponse();
                } catch (CouchbaseLiteException e) {
                    Timber.e(e);
                }

        } else if (failureType == ApiHelper.FailureType.SERVER_UNREACHABLE) {
            if (localLoginResponse == null) {
                responseCode = 412;
            } else if (username.equals(localLoginResponse.getName())
                    && localLoginResponse.isPasswordValid(password)) {
                responseCode = 200;
            } else {
                responseCode = 419;
            }
        } else {
            responseCode = 400;
        }

        // Only an offline match reaches success here; the saved response's text goes to the
        // callback.
        if(responseCode == 200){
            WeltaliaApp.getInstance().createUserDbModule();
            String response = localLoginResponse.toString();
            JsHelper.successCallback(callback, responseCode, response);
        }else {
            // Any result other than 200 clears the user database name and user data before the
            // callback fails.
            ConfigurationManager.clearUserDatabaseName();
            WeltaliaApp.getInstance().clearUserDataBase();
            JsHelper.failCallback(callback, responseCode);
        }
        // Progress is hidden after the callback on both the offline success and the failure paths.
        hideProgress();
    }

    private void onUserDbReady() {
        try {
            // Normally set by onSuccess; reopened by name if cancel has dropped it.
            if (userDatabaseAdminModule == null) {
                userDatabaseAdminModule = new DatabaseAdminModule("userdb");
            }

            // successfulLogin turns true only after the save works; any exception in this block
            // reports 420 after clearing the user database name and data.
            userDatabaseAdminModule.saveLoginResponse(loginResponse);
            successfulLogin = true;
            // The password from validateCredentials goes on the in-memory response after it is
            // saved.
            loginResponse.setPass(LoginResponse.CURRENT_PASSWORD);
            WeltaliaApp.getInstance().createUserDbModule();
            String response = loginResponse.toString();
            JsHelper.successCallback(callback, 200, response);
        } catch (Exception e) {
            Timber.e(e);
            ConfigurationManager.clearUserDatabaseName();
            WeltaliaApp.getInstance().clearUserDataBase();
            hideProgress();
            JsHelper.failCallback(callback, 420);
        }
    }

    /**
     * Both progress helpers post to the main looper, so the view is always touched on the main
     * thread whatever thread calls them.
     */
    private void hideProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loginView.hideProgress();
            }
        });
    }

    private void showProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loginView.showProgress();
            }
        });
    }
}
