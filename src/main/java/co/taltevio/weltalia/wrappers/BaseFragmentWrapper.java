/*
 * Exposes a BaseFragment to Rhino scripts. Each setter first converts its script argument to the
 * Java type with JsHelper.jsToJava on the calling thread, then applies it. Most setters do this
 * inside a runnable handed to JsHelper.runOnUiThread, while setDestroyHandler applies directly.
 * Most getters read the fragment directly, but getHeader and getFooter read on the UI thread and
 * pass the value back through a ResultWaiter. unwrap and getWrappedClass let the scripting bridge
 * reach the fragment and its class.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fragments.BaseFragment;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.DestroyHandler;
import co.taltevio.weltalia.interfaces.js.EventHandler;
import co.taltevio.weltalia.models.CardAction;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.threading.ResultWaiter;

import java.util.List;

public class BaseFragmentWrapper implements ExtendedWrapper {

    /**
     * Subclasses declare their own constant and override getWrappedClass to return it, so the
     * reported class follows the wrapper actually in use.
     */
    public static final Class WRAPPED_CLASS = BaseFragment.class;
    private BaseFragment javaObject;

    public BaseFragmentWrapper(BaseFragment javaObject) {
        this.javaObject = javaObject;
    }

    public void setDestroyHandler(final Object destroyHandler) {
        DestroyHandler destroyHandlerJava = (DestroyHandler) JsHelper.jsToJava(destroyHandler, DestroyHandler.class);
        javaObject.setDestroyHandler(destroyHandlerJava);
    }

    public DestroyHandler getDestroyHandler() {
        return javaObject.getDestroyHandler();
    }

    public void setTitle(final Object title) {
        // Converted before posting, so the runnable captures a final, already converted value; the
        // other posted setters follow the same pattern.
        final String js_title = (String)JsHelper.jsToJava(title, String.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setTitle(js_title);
            }
        });
    }

    public String getTitle() {
        return javaObject.getTitle();
    }

    public void setCardTheme(final Object cardThemeName) {
        final String js_cardThemeName = (String)JsHelper.jsToJava(cardThemeName, String.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                javaObject.setCardTheme(js_cardThemeName);
            }
        });
    }

    public String getCardTheme() {

        return javaObject.getCardTheme();
    }

    public void setActions(final Object list) {
        final List js_list = (List) JsHelper.jsToJava(list, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                javaObject.setActions(js_list);
            }
        });
    }

    public List<CardAction> getActions() {

        return javaObject.getActions();
    }

    public void setHeader(final Object field) {
        final Field js_field = (Field) JsHelper.jsToJava(field, Field.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                javaObject.setHeader(js_field);
            }
        });
    }

    public Field getHeader() {
        // The header is read on the UI thread, and the ResultWaiter carries the value back to this
        // thread. The cast restores the Field type that the raw ResultWaiter loses.
        final ResultWaiter resultWaiter = new ResultWaiter<Field>();
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                resultWaiter.setResult(javaObject.getHeader());
            }
        });
        Object ret = resultWaiter.getResult();
        return (Field) ret;
    }

    public void setFooter(final Object field) {
        final Field js_field = (Field) JsHelper.jsToJava(field, Field.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                javaObject.setFooter(js_field);
            }
        });
    }

    public Field getFooter() {
        final ResultWaiter resultWaiter = new ResultWaiter<Field>();
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                resultWaiter.setResult(javaObject.getFooter());
            }
        });
        Object ret = resultWaiter.getResult();
        return (Field) ret;
    }

    public void setEventHandler(final Object eventHandler) {
        final EventHandler js_eventHandler = (EventHandler) JsHelper.jsToJava(eventHandler, EventHandler.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setEventHandler(js_eventHandler);
            }
        });
    }

    public EventHandler getEventHandler() {

        return javaObject.getEventHandler();
    }

    /**
     * Runs on the calling thread, unlike the setters. inputs becomes the argument array: a script
     * list becomes its elements in order, null or undefined becomes null, and any other value
     * becomes a one-element array. For example, triggerEvent('save', [a, b]) passes {a, b},
     * triggerEvent('save', 5) passes {converted 5}, and triggerEvent('save') passes null.
     */
    public void triggerEvent(Object name, Object inputs) {
        String name_out = (String) JsHelper.jsToJava(name, String.class);
        Object[] inputs_out = inputs instanceof List ? ((List) JsHelper.jsToJava(inputs, List.class)).toArray()
                : inputs == null || inputs instanceof org.mozilla.javascript.Undefined ? null : new Object[]{JsHelper.jsToJava(inputs)};

        javaObject.triggerEvent(name_out, inputs_out);
    }


    /**
     * The three list getters return the fragment's lists directly, on the calling thread.
     */
    public List getJsEvents() {
        return javaObject.getJsEvents();
    }

    public List getJsProperties() {
        return javaObject.getJsProperties();
    }

    public List getJsInterfaces() {
        return javaObject.getJsInterfaces();
    }

    public BaseFragment unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }

}
