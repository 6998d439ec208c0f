/*
 * Hosts the main screen for a logged-in user and links it to the script runtime. onCreate restarts
 * the app when no user is logged in. Otherwise it clears the fragment back stack, points the
 * shared script global at this activity, and builds the layout, drawer and toolbar. It then hands
 * the drawer and the intent extras, converted to a script object, to the SessionController
 * singleton. While started, the activity receives EventBus events and pings the API on each start.
 * Script code can close the screen through exit or start a logout through logout.
 */
package co.taltevio.weltalia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.annotations.JsInterface;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.database.DatabaseReadModule;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.helpers.Events;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.NavigationDrawer;
import co.taltevio.weltalia.interfaces.ToolbarProvider;
import co.taltevio.weltalia.interfaces.VoidFunction;
import co.taltevio.weltalia.models.LoginResponse;
import co.taltevio.weltalia.network.HttpModule;
import co.taltevio.weltalia.toolbar.HeaderManager;
import co.taltevio.weltalia.toolbar.ToolbarHandler;

import com.weltalia.rhino.AppGlobalJs;
import com.weltalia.rhino.SessionController;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Set;

import org.mozilla.javascript.NativeObject;

import timber.log.Timber;

public class MainActivity extends BaseActivity implements ToolbarProvider
{

    @BindView(R.id.headerItemsContainer)
    ViewGroup headerItemsContainer;
    @BindView(R.id.drawerLayout)
    View drawerLayout;
    @BindView(R.id.container)
    View fragmentContainer;
    @BindView(R.id.drawerFragment)
    View navigationDrawerContainer;

    /**
     * Cast from the drawer fragment in setupDrawer. It stays null when onCreate returns early for
     * a logged-out user, so uses must check for null.
     */
    private NavigationDrawer navigationDrawer;

    /**
     * The SessionController singleton, initialised once per onCreate with the drawer and the
     * extras object.
     */
    private SessionController sessionController;


    @Override
    @Nullable
    public Toolbar getToolbar() {
        // The toolbar field comes from the base class and may be null, as the annotation allows.
        return toolbar;
    }

    /**
     * finish() only marks this activity for closing, so the login screen can still be started
     * after it. That screen gets this activity's intent extras, which onCreate cleared once the
     * session had them.
     */
    @Override
    @JsInterface
    public void exit(boolean logout) {
        finish();
        if (logout) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
        }
    }

    @JsInterface
    public void logout(Object message) {
        // App data is cleared first. The script global is then re-pointed to this activity before
        // the "logout" controller in "_design/app" is created, and the message is passed through
        // unchanged.
        WeltaliaApp.getInstance().clearDataForLogout();
        AppGlobalJs.getInstance().setActivity(MainActivity.this);
        JsHelper.createAndInitController("_design/app", "logout", message);
    }

    /**
     * EventBus delivers this on the main thread by its method name. It closes the drawer whenever
     * a card action fires.
     */
    public void onEventMainThread(Events.CardActionTriggered event) {
        if (navigationDrawer != null) {
            navigationDrawer.closeDrawer();
        }
    }

    @Override
    public void restart(Map<String, String> extras) {
        // All documents from the app database named by ConfigurationManager are copied into the
        // user database module before the base restart runs.
        WeltaliaApp.getInstance().getUserDbModule().copyAllDocumentsFrom(ConfigurationManager.getAppDatabaseName());
        super.restart(extras);
    }

    @Override
    protected void initQueryHelper() {
        // Sets the inherited db field to whichever database module the app currently marks as
        // active.
        db = WeltaliaApp.getInstance().getActiveDbModule();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Android requires super.onCreate on every path, so it is still called before returning.
        // The layout, drawer and session are then skipped.
        if (!WeltaliaApp.getInstance().isUserLoggedIn()) {
            restartApp();
            super.onCreate(savedInstanceState);
            return;
        }

        super.onCreate(savedInstanceState);

        // Popping inclusive with a null name empties the whole back stack, discarding any fragment
        // transactions that super.onCreate restored.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        initQueryHelper();
        AppGlobalJs.getInstance().setActivity(MainActivity.this);
        // The view must be inflated before ButterKnife.bind. setupDrawer needs
        // headerItemsContainer bound, and setupToolbarHandler needs the navigationDrawer that
        // setupDrawer sets.
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);
        setupDrawer();
        setupToolbarHandler();

        // Read here because the extras are cleared a few lines below.
        NativeObject extraObject = nativeObjectFromExtras();

        sessionController = SessionController.getInstance();
        sessionController.init(navigationDrawer, extraObject);

        // The extras are consumed once. Re-creating the activity with the same Intent object
        // passes an empty extras object to the session.
        if (getIntent().getExtras() != null) {
            getIntent().replaceExtras((Bundle) null);
        }
    }

    @Override
    protected void onStart() {
        // Sticky registration immediately delivers the latest sticky event of each subscribed
        // type. The ping is sent on every start, not only on first launch.
        EventBus.getDefault().registerSticky(this);
        sendPing();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unregistering here pairs with the registration in onStart, so no events arrive while the
        // activity is stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Copies only extras whose value is null, an Integer, Long, Double, String or Boolean, or an
     * array of int, long, double, String or boolean. Other types, such as Parcelables or floats,
     * are silently dropped. For example, extras {id=5, photo=Parcelable} yield an object with only
     * id. With no extras the object is empty.
     */
    private NativeObject nativeObjectFromExtras(){
        NativeObject ret = JsHelper.newNativeObject();
        if(getIntent().getExtras() != null){
            Bundle extras = getIntent().getExtras();
            Set<String> keys =extras.keySet();
            Object v;
            for(String k:keys) {
                v = extras.get(k);

                if( v instanceof Integer ||
                    v instanceof Long ||
                    v instanceof Double ||
                    v instanceof String ||
                    v instanceof int[] ||
                    v instanceof long[] ||
                    v instanceof double[] ||
                    v instanceof String[] ||
                    v == null ||
                    v instanceof Boolean ||
                    v instanceof boolean[]) {

                    JsHelper.addProperty(ret, k, v);
                }

            }
        }
        return ret;
    }

    /**
     * Only logs an error when the user module or its login response is missing. The password is
     * replaced by LoginResponse.CURRENT_PASSWORD before the request. The URL is plain
     * concatenation, so an apiUrl of "host/" gives "host/api/ping", and apiUrl needs its trailing
     * slash.
     */
    private void sendPing() {
        Timber.d("Sending ping");
        DatabaseReadModule userModule = WeltaliaApp.getInstance().getUserDbModule();
        if (userModule != null) {
            LoginResponse loginResponse = userModule.getLoginResponse();
            if (loginResponse != null) {
                loginResponse.setPass(LoginResponse.CURRENT_PASSWORD);
                HttpModule.INSTANCE.pingApi(loginResponse.getApiUrl() + "api/ping", loginResponse.getName(), loginResponse.getPass());
            } else {
                Timber.e("loginResponse is NULL");
            }
        } else {
            Timber.e("userDbModule is NULL");
        }
    }

    private void setupDrawer() {
        // The fragment declared in the layout must implement NavigationDrawer. A cast failure is
        // logged and rethrown with that requirement as the message.
        Fragment drawerFragment = getSupportFragmentManager().findFragmentById(R.id.drawerFragment);
        try {
            navigationDrawer = (NavigationDrawer) drawerFragment;
            View drawerLayout = findViewById(R.id.drawerLayout);
            navigationDrawer.setDrawerLayout((DrawerLayout) drawerLayout);
            // The HeaderManager is constructed with the header container and drawer and is not
            // stored here.
            new HeaderManager(headerItemsContainer, navigationDrawer);
        } catch (ClassCastException classCastException) {
            Timber.e(classCastException);
            throw new ClassCastException("Drawer Fragment must implement NavigationDrawer.");
        }
    }

    private void setupToolbarHandler() {
        // The handler is given a callback that runs this activity's onBackPressed. The handler is
        // not stored.
        new ToolbarHandler(this, toolbar, navigationDrawer, getSupportFragmentManager(), new VoidFunction()
        {
            @Override
            public void invoke() {
                onBackPressed();
            }
        });
    }

}
