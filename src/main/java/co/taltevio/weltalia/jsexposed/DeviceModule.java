/*
 * Gives scripts facts about the device, each read at call time: the secure Android ID through the
 * app's content resolver, the Build manufacturer, model, release and SDK level, the app's tablet
 * flag, and the language of the user locale kept by WeltaliaApp.
 */
package co.taltevio.weltalia.jsexposed;

import android.os.Build;
import android.provider.Settings;

import co.taltevio.weltalia.custom.WeltaliaApp;

/**
 * JS global "device": information about the device.
 */
public class DeviceModule {

    private final WeltaliaApp app;

    public DeviceModule(WeltaliaApp app) {
        this.app = app;
    }

    public String getId() {
        return Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public boolean isTablet() {
        return WeltaliaApp.isTablet();
    }

    public String getLanguage() {
        return WeltaliaApp.getUserLanguage().getLanguage();
    }
}
