package co.taltevio.weltalia.resource;

import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

/**
 * The JS description of a file ({src, origin, ...}, see FilePresenter), as JS set it and reads it
 * back.
 */
@CustomWrap
public class FileResource {

    private final Configuration config;

    public FileResource(Configuration config) {
        this.config = config;
    }

    public Configuration getConfig() {
        return config;
    }

    @ExposeToJs
    public Object getSrc() {
        return config.get(FilePresenter.KEY_SRC);
    }

    @ExposeToJs
    public Object getOrigin() {
        return config.get(FilePresenter.KEY_ORIGIN);
    }
}
