package co.taltevio.weltalia.fragments;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.helpers.FileHelper;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;
import co.taltevio.weltalia.helpers.ResourceHelper;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.interfaces.js.EventProxy;
import co.taltevio.weltalia.models.LoginResponse;
import co.taltevio.weltalia.network.HttpModule;

import com.couchbase.lite.Attachment;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;

import timber.log.Timber;

@CustomWrap(inherit = true)
public class WebViewFragment extends BaseFragment {

    /**
     * Prefix of every URL the client intercepts; getResourceFromRemote also swaps this prefix for
     * the API address.
     */
    public static final String BASE_URL = "weltalia://resources";
    public static final String UTF_8 = "UTF-8";
    public static final String PROPERTY_STYLE = "style";
    /**
     * Page scripts reach the proxy as the global object eventProxy.
     */
    public static final String INTERFACE_EVENT_PROXY = "eventProxy";

    public static final String EVENT_TITLE = "title";
    public static final String DEFAULT_CSS = "style_default.css";

    private static final Pattern COLOR_PATTERN = Pattern.compile("@color\\/[\\w]+");

    @BindView(R.id.web_view)
    protected WebView webView;

    /**
     * WebView calls JavascriptInterface methods on a background thread, so trigger moves the call
     * to the JS thread before invoking eventHandler. Events that arrive while no handler is set
     * are dropped.
     */
    private EventProxy eventProxy = new EventProxy() {
        @JavascriptInterface
        @Override
        public void trigger(final String name, final String payload) {
            if (eventHandler != null) {
                JsHelper.runOnJsThread(new JsRunnable() {
                    @Override
                    public void runInContext(Context context) {
                        eventHandler.onEvent(name, payload);
                    }
                });
            }
        }
    };

    private String url;
    private String html;
    /**
     * Set by displayDocument and cleared by loadUrl; onPageFinished reads it to decide whether to
     * inject CSS.
     */
    private boolean shouldInjectCss = false;
    /**
     * Name of an asset folder that prefixes every asset lookup; it is also serialized as the
     * "style" property.
     */
    private String style;

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void displayDocument(String documentId, String attachmentId) {
        String url = BASE_URL + "/" + documentId + "/" + attachmentId;
        shouldInjectCss = true;
        load(url);
    }

    @ExposeToJs
    public String getStyle() {
        return style;
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void loadUrl(String url) {
        shouldInjectCss = false;
        load(url);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, result);

        // Remote debugging of web contents is turned on only on KitKat or later and only when the
        // app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (inflater.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WeltaliaWebViewClient());
        // The interface is registered before any page loads, so the first page can already call
        // it.
        webView.addJavascriptInterface(eventProxy, INTERFACE_EVENT_PROXY);

        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays content that was set before the view existed. When both url and html are set,
        // the HTML load is issued last.
        if (url != null) {
            load(url);
        }
        if (html != null) {
            initializeHtml(html);
        }
    }

    @Override
    public void serializeProperties(@NonNull JSONObject json) throws JSONException {
        super.serializeProperties(json);
        // accumulate adds style as a new key, or turns the value into an array if a superclass has
        // already written "style".
        json.accumulate(PROPERTY_STYLE, style);
    }

    @ExposeToJs
    public void setStyle(String style) {
        this.style = style;
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setHtml(Object html) {
        // The JS value is turned into a string, with "" as the fallback handed to ConversionUtils.
        this.html = ConversionUtils.jsObjectToString(html, "");
        // Before the view exists the HTML is only stored; onViewCreated loads it later.
        if (getView() != null) {
            initializeHtml(this.html);
        }
    }

    private void initializeHtml(String data) {
        if (webView != null) {
            webView.loadDataWithBaseURL("", data, "text/html", UTF_8, "");
        }
    }

    @Override
    protected void addOwnProperties(@NonNull List<String> properties) {
        super.addOwnProperties(properties);
        // Lists style as an own property, to match what serializeProperties writes.
        properties.add(PROPERTY_STYLE);
    }

    private String getColorHexValue(String resourceKey) {
        // Looked up as "color/name": not every resource table skips the leading '@'.
        int colorResourceId = ResourceHelper.getResourceId(resourceKey.substring(1), "color");
        // An id of 0 means no such color resource. The empty string then makes parseCssFile fall
        // back to the default stylesheet.
        if (colorResourceId == 0) {
            return "";
        }
        // getColor returns ARGB; only the RGB part is kept. For example, 0xFF3366CC and 0x003366CC
        // both give "#3366cc".
        return String.format("#%06x", ContextCompat.getColor(getContext(), colorResourceId) & 0xFFFFFF);
    }

    /**
     * Get path where fileName can be found.
     * Searches the css assets directory. If no file is found, the default style file is used.
     *
     * @param fileName Name of the file
     * @return Path to fileName
     * @throws IOException Can be thrown by assets.list()
     */
    private String getCssPath(String fileName) throws IOException {
        // We list all files in css directory
        String cssFileName = "";
        // Only an exact, case-sensitive match of a file name in the css asset folder counts.
        for (String cssFile : getContext().getAssets().list("css")) {
            if (fileName.equals(cssFile)) {
                cssFileName = cssFile;
            }
        }

        if (StringUtils.isEmpty(cssFileName)) {
            Timber.d("Using default CSS style. Flavor specific 'assets/css/%s' not found.", fileName);
            cssFileName = DEFAULT_CSS;
        }

        // For example, "style.css" gives "css/style.css" when present and "css/style_default.css"
        // otherwise.
        return String.format("css/%s", cssFileName);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_web_view;
    }


    @Nullable
    private WebResourceResponse getResourceFromAssets(String url, String contentType) {
        // With style "dark" and url "doc1/a.png", the asset path is "dark/doc1/a.png". Any
        // failure, a missing file included, returns null so the caller tries the next source.
        String assetUrl = StringUtils.isEmpty(style) ? url : style + "/" + url;
        try {
            return new WebResourceResponse(contentType, UTF_8, WeltaliaApp.getInstance().getAssets().open(assetUrl));
        } catch (Exception e) {
            Timber.w("Failed to get resource from assets. path: %s, error: %s", assetUrl, e.getMessage());
            return null;
        }
    }

    @Nullable
    private WebResourceResponse getResourceFromDatabase(String documentId, String attachmentId) {
        try {
            // Any exception here, including one caused by a null attachment, ends in null.
            Attachment attachment = WeltaliaApp.getInstance().getActiveDbModule().getAttachment(documentId, attachmentId);
            return new WebResourceResponse(attachment.getContentType(), UTF_8, attachment.getContent());
        } catch (Exception e) {
            Timber.w("Failed to get resource from database. documentId: %s, attachmentId: %s, error: %s", documentId, attachmentId, e.getMessage());
            return null;
        }
    }

    @Nullable
    private WebResourceResponse getResourceFromRemote(String path) {
        try {
            LoginResponse loginResponse = WeltaliaApp.getInstance().getUserDbModule().getLoginResponse();
            String apiUrl = loginResponse.getApiUrl();
            // The BASE_URL prefix is swapped for the API's "doc/" endpoint (apiUrl ends with "/").
            String url = path.replace(BASE_URL + "/", apiUrl + "doc/");
            // execute blocks until the reply arrives. shouldInterceptRequest runs off the UI
            // thread, so this wait holds up only this resource.
            Response response = HttpModule.INSTANCE.basicHttpCall(url, loginResponse.getName(), LoginResponse.CURRENT_PASSWORD).execute();
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                // The MIME type is rebuilt from type and subtype, and the encoding is the
                // response's charset or UTF-8 when none is given. For example, "text/html;
                // charset=ISO-8859-1" gives "text/html" and "ISO-8859-1". The body stream stays
                // open for the WebView to read.
                return new WebResourceResponse(responseBody.contentType().type() + "/" + responseBody.contentType().subtype(), responseBody.contentType().charset(Charset.forName(UTF_8)).toString(), responseBody.byteStream());
            } else {
                Timber.d("Resource request was not successful for url: %s, with message: %s", apiUrl, response.message());
                // Unsuccessful responses are closed here, because nothing else will read them.
                response.close();
            }
        } catch (Throwable t) {
            // Catching Throwable means a missing login, a null content type or a network error all
            // return null.
            Timber.e(t, "Exception while fetching resource: %s", path);
        }
        return null;
    }

    private class WeltaliaWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            Timber.d("shouldInterceptRequest: " + url);

            WebResourceResponse result = null;

            // Local lookup, loading from Asset Linked document bundles
            if (url != null && url.startsWith(BASE_URL)) {

                // URL is in format - weltalia://resources/{document_id}/{asset_filename}
                Uri uri = Uri.parse(url);
                String resourcePath = url.replace(BASE_URL + "/", "");
                String mime = StringUtils.getMimeType(url);

                // Resources are looked up in assets first, then in the database, then on the server

                //First, they are loaded from assets as {document_id}/{asset_filename}
                result = getResourceFromAssets(resourcePath, mime);

                //It must also be checked if it can be found from assets as {asset_filename}
                int slash = resourcePath.indexOf('/');
                String resourceName = slash >= 0 ? resourcePath.substring(slash + 1) : resourcePath;
                // The second asset lookup drops the document id, so shared files bundled once in
                // assets serve every document.
                if (result == null) {
                    result = getResourceFromAssets(resourceName, mime);
                }
                //If it isn't found from assets, database is up next. It is searched by name and id of bundle
                if (result == null && uri.getPathSegments().size() > 1 && slash >= 0) {
                    // The database is searched only when the URL has a document segment as well as
                    // a name, for example document "doc1" with attachment "img/a.png".
                    String documentId = resourcePath.substring(0, slash);
                    result = getResourceFromDatabase(documentId, resourceName);

                }

                // If resource isn't found in assets and database, we try loading it straight from the server
                if (result == null && !uri.getPathSegments().isEmpty()) {
                    // The full weltalia URL is passed on, and getResourceFromRemote rewrites it to
                    // the API's doc endpoint.
                    result = getResourceFromRemote(url);
                }

            }

            // URLs outside BASE_URL return null here, and the WebView loads them itself.
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Injection also needs the fragment's view, because the CSS is read through
            // getContext.
            if (shouldInjectCss) {
                if (getView() != null) {
                    injectCss();
                }
            }
            super.onPageFinished(view, url);
        }

        private void injectCss() {
            // Base64 with NO_WRAP gives a single line with no quotes, so the CSS fits inside the
            // quoted JS string; atob decodes it in the page.
            final String css = Base64.encodeToString(parseCssFile("style.css"), Base64.NO_WRAP);
            final String js = "javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.innerHTML = window.atob('" + css + "');parent.appendChild(style)})()";
            webView.loadUrl(js);
        }
    }

    private void load(String url) {
        // The URL is stored even when webView is null, so onViewCreated can replay it.
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    private byte[] parseCssFile(String fileName) {
        try {
            String cssPath = getCssPath(fileName);
            String cssFileContent = FileHelper.readAssetsFile(getContext(), cssPath);

            // For example, "color: @color/accent;" with accent 0xFFFF4081 becomes "color:
            // #ff4081;". The matcher keeps scanning the original text, so a name that appears
            // twice is looked up again, but the second replaceAll finds nothing left to change.
            Matcher m = COLOR_PATTERN.matcher(cssFileContent);
            while (m.find()) {
                String colorResource = m.group();
                String colorValue = getColorHexValue(colorResource);
                if (StringUtils.isEmpty(colorValue)) {
                    Timber.e("Failed to parse %s color in assets/css/%s. Using default style instead.",
                            colorResource, fileName);
                    // One unresolved color discards this file completely and parses the default
                    // stylesheet in its place.
                    return parseCssFile(DEFAULT_CSS);
                }
                // replaceAll reads colorResource as a regex. The matched text holds only "@color/"
                // and word characters, so it matches literally. Every occurrence is replaced at
                // once; the trailing \b keeps "@color/primary" from matching the start of
                // "@color/primary_dark".
                cssFileContent = cssFileContent.replaceAll(colorResource + "\\b", colorValue);
            }
            return cssFileContent.getBytes();
        } catch (IOException e) {
            Timber.e(e);
        }
        // After an IOException the result is empty bytes, so injectCss adds an empty style
        // element.
        return new byte[0];
    }
}
