package co.taltevio.weltalia.helpers;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the user's language to a context.
 */
public class LocaleHelper {

    private LocaleHelper() {
    }

    public static Context applyLocale(Context base, Locale locale) {
        if (locale == null) return base;
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
