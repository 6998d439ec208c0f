/*
 * Lets scripts drive a WebViewFragment: show a document attachment, load a URL or set HTML, and
 * read or change its style. Each script argument is converted to Java on the calling thread. The
 * three loading calls then post the fragment call to the UI thread and return at once. The style
 * getter and setter instead call the fragment directly on the caller's thread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.WebViewFragment;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Exposes a WebViewFragment to scripts. Loading runs on the UI thread; style is read and set
 * directly.
 */
@CustomWrapGen
public class WebViewFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = WebViewFragment.class;
    private WebViewFragment javaObject;

    public WebViewFragmentWrapper(WebViewFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public void displayDocument(final Object documentId, final Object attachmentId) {
        final String js_documentId = (String) JsHelper.jsToJava(documentId, String.class);
        final String js_attachmentId = (String) JsHelper.jsToJava(attachmentId, String.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.displayDocument(js_documentId, js_attachmentId);
            }
        });
    }

    public void loadUrl(final Object url) {
        final String js_url = (String) JsHelper.jsToJava(url, String.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.loadUrl(js_url);
            }
        });
    }

    public void setHtml(final Object html) {
        // Converted to Object with no String cast, unlike the other setters, so any Java value
        // that jsToJava yields reaches setHtml.
        final Object js_html = JsHelper.jsToJava(html, Object.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setHtml(js_html);
            }
        });
    }

    public String getStyle() {
        return javaObject.getStyle();
    }

    public void setStyle(final Object style) {
        // Runs on the caller's thread rather than being posted, so the fragment already has the
        // new style when this returns.
        javaObject.setStyle((String) JsHelper.jsToJava(style, String.class));
    }

    public WebViewFragment unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
