package co.taltevio.weltalia.models;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.extensions.ConversionUtils;

import android.support.annotation.ColorRes;

import org.mozilla.javascript.NativeObject;

/**
 * Coloured tag of a list row, from a JS object {text, type}; the type ("success", "error", ...)
 * gives the colour. A null config gives an empty default label.
 */
public class Label {

    public enum Type {
        DEFAULT(R.color.text_regular),
        INFO(R.color.label_info),
        SUCCESS(R.color.success),
        WARNING(R.color.label_warning),
        ERROR(R.color.error);

        @ColorRes private final int color;

        Type(@ColorRes int color) {
            this.color = color;
        }

        /**
         * Matches the name ignoring case; null and unknown names give DEFAULT.
         */
        public static Type fromString(String name) {
            for (Type type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return DEFAULT;
        }
    }

    private final NativeObject config;
    private final String text;
    private final Type type;

    public Label(NativeObject config) {
        this.config = config;
        Configuration configuration = new Configuration(config);
        this.text = ConversionUtils.jsObjectToString(configuration.get("text"), "");
        this.type = Type.fromString(ConversionUtils.jsObjectToString(configuration.get("type"), ""));
    }

    public String text() {
        return text;
    }

    @ColorRes
    public int color() {
        return type.color;
    }

    public NativeObject config() {
        return config;
    }
}
