/*
 * Exposes the connection type tracked by WeltaliaApp to JS as a string and as a connected flag.
 */
package co.taltevio.weltalia.connectivity;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.enums.ConnectionType;

/**
 * JS global "connectionModule": the current network connection.
 */
public class ConnectionModule {

    private final WeltaliaApp app;

    public ConnectionModule(WeltaliaApp app) {
        this.app = app;
    }

    /**
     * "NO_CONNECTION", "WIFI" or "MOBILE_DATA".
     */
    public String getConnectionType() {
        // Returns the enum constant's name, so renaming a ConnectionType constant changes what JS
        // receives.
        return app.getNetworkConnectionType().name();
    }

    public boolean isConnected() {
        // Any type other than NO_CONNECTION counts as connected.
        return app.getNetworkConnectionType() != ConnectionType.NO_CONNECTION;
    }
}
