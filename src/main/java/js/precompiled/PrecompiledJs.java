/*
 * Fills a map from module path strings to Rhino Script instances when the class loads, so callers
 * can fetch a script by its path.
 */
package js.precompiled;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Script;

public class PrecompiledJs {
    public final static Map<String, Script> PRECOMPILED_MODULES = new HashMap<>();

    static {
        // Keys are slash-separated paths with no extension, and a lookup spelled any other way
        // gets null from the map.
        PRECOMPILED_MODULES.put("commonjs/moment/locale/de", new commonjs$moment$locale$de());
        PRECOMPILED_MODULES.put("commonjs/moment/locale/fr", new commonjs$moment$locale$fr());
        PRECOMPILED_MODULES.put("commonjs/moment/moment", new commonjs$moment$moment());
        PRECOMPILED_MODULES.put("commonjs/jjv", new commonjs$jjv());
        PRECOMPILED_MODULES.put("commonjs/minimatch", new commonjs$minimatch());
        PRECOMPILED_MODULES.put("commonjs/LodashJs", new commonjs$LodashJs());
    }
}
