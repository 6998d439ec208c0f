package co.taltevio.weltalia.resource.data;

/**
 * A file behind a URL. With useAuth it is fetched with the user's credentials.
 */
public class RemotePresenterData extends PresenterData {

    private final String url;
    private final boolean useAuth;

    public RemotePresenterData(String url, boolean useAuth) {
        this.url = url;
        this.useAuth = useAuth;
    }

    public String url() {
        return url;
    }

    public boolean useAuth() {
        return useAuth;
    }

    @Override
    public String getCacheKey() {
        return url;
    }
}
