/*
 * Parses a field's layout options from a JS map into a width, an auto-width flag, a break mode and
 * a vertical alignment, while the no-argument form supplies fixed defaults when no map is given.
 */
package co.taltevio.weltalia.fields;

import co.taltevio.weltalia.enums.Alignment;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.models.Configuration;

import java.util.Collections;
import java.util.Map;

public class DisplayOptions {

  private BreakMode breakMode;
  private Alignment alignment;
  private Configuration config;
  private boolean auto;
  private double width;

  DisplayOptions(Map config) {
    this.config = new Configuration(config);
    // auto is true only when width is the string "auto" in any letter case; a numeric width leaves
    // it false.
    this.auto = "auto".equalsIgnoreCase(ConversionUtils.jsObjectToString(
        this.config.get("width"), ""));
    this.width = ConversionUtils.jsObjectToDouble(this.config.get("width"), 1.0d);
    this.breakMode = BreakMode.fromString(ConversionUtils.jsObjectToString(
        this.config.get("breakMode"), "none"));
    this.alignment = Alignment.fromString(ConversionUtils.jsObjectToString(
        this.config.get("verticalAlignment"), "top"));
  }

  /**
   * These defaults differ from the map constructor's: BOTH and CENTER here, versus the "none" and
   * "top" fallbacks used when a map omits those keys; config stays null.
   */
  DisplayOptions() {
    this.width = 1.0d;
    this.auto = false;
    this.breakMode = BreakMode.BOTH;
    this.alignment = Alignment.CENTER;
  }

  public Alignment getAlignment() {
    return alignment;
  }

  public BreakMode getBreakMode() {
    return breakMode;
  }

  public Map getConfig() {
    // After the no-argument constructor, config is null, so an empty map is returned.
    return config != null ? config.getJsConfig() : Collections.emptyMap();
  }

  public double getWidth() {
    return width;
  }

  public boolean isAuto() {
    return auto;
  }

  public enum BreakMode {

    LEFT("left"), RIGHT("right"), BOTH("both"), NONE("none");

    private String mKey;

    BreakMode(String key) {
      this.mKey = key;
    }

    /**
     * Matches keys case-insensitively; null or any unmatched text gives NONE.
     */
    public static BreakMode fromString(String breakMode) {
      if (breakMode != null) {
        for (BreakMode bm : BreakMode.values()) {
          if (breakMode.equalsIgnoreCase(bm.mKey)) {
            return bm;
          }
        }
      }

      return NONE;
    }

    @Override
    public String toString() {
      return mKey;
    }
  }
}
