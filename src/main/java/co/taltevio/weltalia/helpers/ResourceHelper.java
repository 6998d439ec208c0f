/*
 * Looks up a resource id by name and type in the app's own package; 0 means no such resource.
 */
package co.taltevio.weltalia.helpers;

import co.taltevio.weltalia.custom.WeltaliaApp;

public class ResourceHelper {

    private ResourceHelper() { }

    public static int getResourceId(String name, String type) {
        return WeltaliaApp.getInstance().getResources().getIdentifier(name, type, WeltaliaApp.getInstance().getPackageName());
    }

}
