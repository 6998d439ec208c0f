package co.taltevio.weltalia.models;

import co.taltevio.weltalia.enums.Alignment;
import co.taltevio.weltalia.extensions.ConversionUtils;

/**
 * One table cell of a list row, read from a JS object with the keys of {@link TableCell}: "val"
 * (HTML) and "align".
 */
public class Cell {

    private final String value;
    private final int gravity;

    public Cell(Configuration config) {
        this.value = ConversionUtils.jsObjectToString(config.get("val"), "");
        this.gravity = Alignment.fromString(ConversionUtils.jsObjectToString(config.get("align"), "left")).gravity();
    }

    public String getValue() {
        return value;
    }

    public int getGravity() {
        return gravity;
    }
}
