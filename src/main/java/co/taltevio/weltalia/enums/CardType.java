/*
 * Pairs each kind of card with a text key, so that fromKey can turn a key into its constant and
 * getKey or toString can give the key back.
 */
package co.taltevio.weltalia.enums;

public enum CardType {
    DEFAULT("default"),
    HOME("home"),
    LIST_ADAPTER_CARD("listAdapter"),
    GRID("grid"),
    TABS("tabs"),
    WEB_VIEW("webView"),
    CONTAINER("container"),
    GALLERY("gallery"),
    RECORDER_IMAGE_VIDEO("recordImageVideo"),
    RECORDER_AUDIO("recordAudio"),
    LINEAR("linear"),
    VIDEO_CONFERENCE("videoconference");

    private String mKey;

    CardType(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Case is ignored, so "WEBVIEW" yields WEB_VIEW. A null key, or one that matches no constant,
     * returns DEFAULT instead of throwing.
     */
    public static CardType fromKey(String key) {

        if (key != null) {
            for (CardType card : CardType.values()) {
                if (key.equalsIgnoreCase(card.mKey)) {
                    return card;
                }
            }
        }

        return DEFAULT;
    }

    @Override
    public String toString() {
        return mKey;
    }
}
