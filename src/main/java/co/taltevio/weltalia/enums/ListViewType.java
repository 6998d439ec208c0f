/*
 * Describes list row styles. Each style pairs the numeric view type a list adapter uses to tell
 * rows apart with the layout to inflate for that row. fromViewType recovers a style from its
 * number, and the getters then pick a typeface and color resource, an icon color and whether a
 * divider is drawn.
 */
package co.taltevio.weltalia.enums;

import co.taltevio.weltalia.Constants;
import co.taltevio.weltalia.R;

public enum ListViewType {
    COMMON(0, R.layout.list_item_default),
    COMMON2(1, R.layout.list_item_default),
    LIGHT(2, R.layout.list_item_default),
    LIGHTEST(3, R.layout.list_item_default),
    BOLD(4, R.layout.list_item_default),
    BOLD2(5, R.layout.list_item_default),
    SUCCESS(6, R.layout.list_item_default),
    ERROR(7, R.layout.list_item_default),
    MESSAGE_BUBBLE_LEFT(100, R.layout.list_item_message),
    MESSAGE_BUBBLE_RIGHT(101, R.layout.list_item_message),
    MEDIA_BUBBLE_LEFT(102, R.layout.list_item_message),
    MEDIA_BUBBLE_RIGHT(103, R.layout.list_item_message),
    SEPARATOR(200, R.layout.list_item_separator);

    /**
     * Plain rows use 0 to 7, message and media bubbles use 100 to 103, and the separator uses 200.
     * Each number must stay unique, because fromViewType returns the first match.
     */
    private int viewType;
    private int layoutResourceId;

    ListViewType(int viewType, int layoutResourceId) {
        this.viewType = viewType;
        this.layoutResourceId = layoutResourceId;
    }

    /**
     * Scans the styles linearly. An unknown number, such as 50, falls back to COMMON instead of
     * failing.
     */
    public static ListViewType fromViewType(int viewType) {
        for (ListViewType v : ListViewType.values()) {
            if (v.viewType == viewType) {
                return v;
            }
        }
        return COMMON;
    }

    /**
     * Each call builds a new TextStyle. LIGHT, LIGHTEST and COMMON2 get light text and BOLD2 gets
     * regular text. Every other style, bubbles and SEPARATOR included, falls to dark.
     */
    public TextStyle getContentTextStyle() {
        switch (this) {
            case LIGHT:
            case LIGHTEST:
            case COMMON2:
                return new TextStyle(Constants.TYPEFACE_NORMAL, R.color.text_light);
            case BOLD2:
                return new TextStyle(Constants.TYPEFACE_NORMAL, R.color.text_regular);
            case COMMON:
            case BOLD:
            default:
                return new TextStyle(Constants.TYPEFACE_NORMAL, R.color.text_dark);
        }
    }

    public TextStyle getFooterTextStyle() {
        return new TextStyle(Constants.TYPEFACE_NORMAL, R.color.text_light);
    }

    /**
     * BOLD and BOLD2 use the medium typeface, and SUCCESS and ERROR pair it with their status
     * colors. Unlisted styles, bubbles and SEPARATOR included, get normal dark text.
     */
    public TextStyle getHeadingTextStyle() {
        switch (this) {
            case LIGHT:
                return new TextStyle(Constants.TYPEFACE_NORMAL, R.color.text_regular);
            case LIGHTEST:
                return new TextStyle(Constants.TYPEFACE_NORMAL, R.color.text_light);
            case BOLD2:
            case BOLD:
                return new TextStyle(Constants.TYPEFACE_MEDIUM, R.color.text_dark);
            case SUCCESS:
                return new TextStyle(Constants.TYPEFACE_MEDIUM, R.color.success);
            case ERROR:
                return new TextStyle(Constants.TYPEFACE_MEDIUM, R.color.error);
            case COMMON:
            case COMMON2:
            default:
                return new TextStyle(Constants.TYPEFACE_NORMAL, R.color.text_dark);
        }
    }

    /**
     * 0 is not a valid Android resource id, so here it stands for no icon color. Every style
     * except SUCCESS and ERROR returns it.
     */
    public int getIconColor() {
        switch (this) {
            case SUCCESS:
                return R.color.success;

            case ERROR:
                return R.color.error;

            case COMMON:
            case COMMON2:
            case LIGHT:
            case LIGHTEST:
            case BOLD:
            case BOLD2:
            default:
                return 0;
        }
    }

    /**
     * LIGHTEST gets normal light text and BOLD gets medium dark. Every other style, SUCCESS and
     * ERROR included, gets medium light.
     */
    public TextStyle getPreheadingTextStyle() {
        switch (this) {
            case LIGHTEST:
                return new TextStyle(Constants.TYPEFACE_NORMAL, R.color.text_light);
            case BOLD:
                return new TextStyle(Constants.TYPEFACE_MEDIUM, R.color.text_dark);
            default:
                return new TextStyle(Constants.TYPEFACE_MEDIUM, R.color.text_light);
        }
    }

    /**
     * True for exactly the eight plain-row styles numbered 0 to 7. Bubble and separator rows get
     * no divider.
     */
    public boolean hasDivider() {
        return this == COMMON2 ||
                this == COMMON ||
                this == BOLD ||
                this == BOLD2 ||
                this == LIGHT ||
                this == LIGHTEST ||
                this == SUCCESS ||
                this == ERROR;
    }

    public int layoutResourceId() {
        return layoutResourceId;
    }

    public int viewType() {
        return viewType;
    }
}
