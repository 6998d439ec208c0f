/*
 * Login screen that loads a JavaScript login controller and hands off to MainActivity through
 * navigateToHome. onCreate builds the LoginPresenter and the toolbar handling, unless the base
 * class reports an orientation change. navigateToLogin resets the JS globals and the user database
 * name, then loads the "login" attachment of the _design/app document. userLogin, exposed to JS,
 * forwards the credentials to the presenter. display hides the splash whenever a card is shown.
 */
package co.taltevio.weltalia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.annotations.JsInterface;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.fragments.BaseFragment;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.ToolbarProvider;
import co.taltevio.weltalia.interfaces.VoidFunction;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.models.AttachmentReference;
import co.taltevio.weltalia.mvp.interactors.impl.LoginInteractorImpl;
import co.taltevio.weltalia.mvp.presenters.LoginPresenter;
import co.taltevio.weltalia.mvp.presenters.impl.LoginPresenterImpl;
import co.taltevio.weltalia.mvp.views.LoginView;
import co.taltevio.weltalia.toolbar.EmptyNavigationDrawer;
import co.taltevio.weltalia.toolbar.ToolbarHandler;

import com.weltalia.rhino.AppGlobalJs;

import timber.log.Timber;

public class LoginActivity extends BaseActivity implements LoginView, ToolbarProvider {

    public static final String LOGIN_CONTROLLER = "login";

    private LoginPresenter loginPresenter;

    @BindView(R.id.splash)
    protected View splashLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On an orientation change the rest of setup is skipped, so loginPresenter stays null;
        // onStop checks for that.
        if (orientationChangeRequested) {
            return;
        }

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        loginPresenter = new LoginPresenterImpl(this, new LoginInteractorImpl());
        loginPresenter.init();
        toolbar.setTitle(R.string.application_name);

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // When the back stack empties, the toolbar title goes back to the application
                // name.
                if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    toolbar.setTitle(getString(R.string.application_name));
                }
            }
        });

        new ToolbarHandler(this, toolbar, EmptyNavigationDrawer.INSTANCE, getSupportFragmentManager(), new VoidFunction() {
            @Override
            public void invoke() {
                onBackPressed();
            }
        });
    }

    /**
     * Returns this activity's toolbar.
     *
     * @return Implementing object must return the toolbar instance.
     */
    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void initQueryHelper() {
        // Login uses the app-wide database module, not a per-user one.
        db = WeltaliaApp.getInstance().getAppDbModule();
    }

    @Override
    protected void onStop() {
        if (loginPresenter != null) {
            loginPresenter.cancel();
        }

        super.onStop();
    }

    @Override
    public void navigateToLogin() {
        // Clears state left by a previous session before the controller loads: the query helper
        // goes back to the app database, the stored user database name is cleared, and the JS
        // globals are rebuilt with this activity attached.
        initQueryHelper();
        ConfigurationManager.clearUserDatabaseName();
        AppGlobalJs.reset();
        WeltaliaApp.initJsBaseContext();
        AppGlobalJs.getInstance().setActivity(this);

        loadLoginController();
    }

    private void loadLoginController() {
        AttachmentReference loginAttachment = new AttachmentReference();
        loginAttachment.setDocid("_design/app");
        loginAttachment.setAttachment(LOGIN_CONTROLLER);

        navigateTo(loginAttachment, null);
    }

    @JsInterface
    public void userLogin(String username, String password, String environment, Callback callback) {
        // Only the username and environment are logged; the password is passed on but not written
        // out.
        Timber.d("Trying login with credentials: " + username + " on environment " + environment);

        // The logon URL comes from ConfigurationManager, and the presenter reports back through
        // the given JS callback.
        this.loginPresenter.validateCredentials(ConfigurationManager.getUserLogonUrl(), username, password, environment, callback);
    }

    @JsInterface
    @Override
    public void navigateToHome() {
        // This activity finishes and the JS globals are reset before MainActivity starts; the
        // transition animation is disabled for the swap.
        finish();
        AppGlobalJs.reset();
        overridePendingTransition(0, 0);

        Intent intent = new Intent(this, MainActivity.class);
        // All launch extras are carried over to MainActivity.
        intent.putExtras(getIntent());

        String menuEntry = getIntent().getStringExtra("menuentry");
        if (menuEntry != null) {
            intent.putExtra("menuentry", menuEntry);
        }

        startActivity(intent);
    }

    @Override
    public synchronized void display(BaseFragment card, String mode) {
        // The splash is hidden through the main handler, so display can be called from a thread
        // other than the UI thread.
        JsHelper.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                splashLayout.setVisibility(View.GONE);
            }
        });

        super.display(card, mode);
    }

    @Override
    public void showError(String err) {
        showMessage(err);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }
}
