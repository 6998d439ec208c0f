/*
 * Gson-mapped description of one table cell: its text, column span, alignment and style name.
 * Alignment is stored as an enum parsed from a string and read back as the gravity integer it maps
 * to.
 */
package co.taltevio.weltalia.models;

import co.taltevio.weltalia.enums.Alignment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TableCell implements Serializable {

    @SerializedName("val")
    private String val;

    @SerializedName("colspan")
    private int colspan;

    /**
     * Gson fills an object made by the no-argument constructor, so these defaults stay when the
     * JSON omits align or style. colspan likewise stays 0 when absent.
     */
    @SerializedName("align")
    private Alignment cellAlignment = Alignment.LEFT;

    @SerializedName("style")
    private String style = "default";

    public TableCell() {
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public int getColspan() {
        return colspan;
    }

    public void setColspan(int colspan) {
        this.colspan = colspan;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getAlign() {
        return cellAlignment.gravity();
    }

    public void setAlign(String align) {
        this.cellAlignment = Alignment.fromString(align);
    }
}
