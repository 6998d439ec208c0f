package co.taltevio.weltalia.resource.data;

/**
 * A drawable bundled with the app, named by its resource name without the "ic_" prefix.
 */
public class LocalPresenterData extends PresenterData {

    private final String name;

    public LocalPresenterData(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String getCacheKey() {
        return "local/" + name;
    }
}
