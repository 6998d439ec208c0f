/*
 * Wraps a script-side session controller. The constructor, through JsHelper.runOnJsThread,
 * requires the "session" module, constructs the function it exports and looks up its init, destroy
 * and trigger methods. init, destroy and triggerEvent each queue a call to one of those functions
 * with the constructed controller as this. reset unregisters the singleton from the default
 * EventBus and drops it, so the next getInstance builds a new controller.
 */
package com.weltalia.rhino;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;
import co.taltevio.weltalia.interfaces.NavigationDrawer;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class SessionController {

    public static final String CONTROLLER_NAME = "session";
    public static final String TRIGGER_FUNCTION_NAME = "trigger";
    public static final String INIT_FUNCTION_NAME = "init";
    public static final String DESTROY_FUNCTION_NAME = "destroy";

    /**
     * Cleared by reset; isInitialized reports whether it exists.
     */
    private static SessionController instance;
    private Scriptable ctrl;
    private Function initFunction;
    private Function destroyFunction;
    private Function triggerEventFunction;

    public static SessionController getInstance() {
        if (instance == null)
            instance = new SessionController();
        return instance;
    }

    /**
     * The script fields stay null until the queued runnable has executed.
     */
    private SessionController()
    {
        JsHelper.runOnJsThread(new JsRunnable() {
            @Override
            public void runInContext(Context cx) {
                init(cx);
            }
        });
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void reset()
    {
        // Unregisters only when the instance is registered with the default EventBus.
        if (EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().unregister(instance);
        }
        instance = null;
    }

    private void init(Context cx)
    {
        Scriptable scope = WeltaliaApp.getJsScope();
        // The session module must export a constructor function, since its exports are cast to
        // Function and called with new.
        Function builder = (Function)AppGlobalJs.require(CONTROLLER_NAME);
        ctrl = builder.construct(cx, scope, new Object[0]);

        // A lookup may find no function; triggerEvent checks for that and skips its call.
        initFunction = JsHelper.findFunction(ctrl, INIT_FUNCTION_NAME);
        destroyFunction = JsHelper.findFunction(ctrl, DESTROY_FUNCTION_NAME);
        triggerEventFunction = JsHelper.findFunction(ctrl, TRIGGER_FUNCTION_NAME);
    }

    /**
     * Passes the navigation drawer and params map to the script init as arguments, with the
     * controller as this.
     */
    public void init(final NavigationDrawer navigationDrawer, final Map<String, Object> params)
    {
        JsHelper.runOnJsThread(new JsRunnable() {
            @Override
            public void runInContext(Context cx) {
                initFunction.call(cx, WeltaliaApp.getJsScope(), ctrl, new Object[] {navigationDrawer, params});
            }
        });
    }

    /**
     * The instance is checked again inside the runnable because reset may have cleared it before
     * the runnable executes.
     */
    public static void destroy()
    {
        if (instance != null) {
            JsHelper.runOnJsThread(new JsRunnable() {
                @Override
                public void runInContext(Context cx) {
                    if (instance != null) {
                        instance.destroyFunction.call(cx, WeltaliaApp.getJsScope(), instance.ctrl, new Object[0]);
                    }
                }
            });
        }
    }

    /**
     * Wraps payload for scripts before calling trigger(name, payload); nothing is queued while no
     * trigger function has been found, including before init(Context) has run.
     */
    public void triggerEvent(final String name, final Object payload)
    {
        if (triggerEventFunction != null) {
            JsHelper.runOnJsThread(new JsRunnable() {
                @Override
                public void runInContext(Context cx) {
                    Object p = Context.javaToJS(payload, WeltaliaApp.getJsScope());
                    triggerEventFunction.call(cx, WeltaliaApp.getJsScope(), ctrl, new Object[]{name, p});
                }
            });
        }
    }
}
