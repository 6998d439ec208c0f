package co.taltevio.weltalia.models;

import co.taltevio.weltalia.enums.RequestType;

import java.util.Map;

/**
 * Options of a script HTTP request: method, URL, JSON body text and extra headers. Built by Gson
 * from the script's options object.
 */
public class RequestOptions {

    private String url;
    private RequestType type = RequestType.GET;
    private String data;
    private Map<String, Object> headers;

    public String getUrl() {
        return url;
    }

    public RequestType getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }
}
