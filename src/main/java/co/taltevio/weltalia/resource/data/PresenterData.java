package co.taltevio.weltalia.resource.data;

/**
 * Where the content of a FilePresenter comes from; one subclass per origin.
 */
public abstract class PresenterData {

    /**
     * A stable key, unique per content, under which decoded images are cached.
     */
    public abstract String getCacheKey();
}
