package co.taltevio.weltalia.enums;

public enum CardDisplayMode {

    /**
     * The {@link CardDisplayMode#DEFAULT} should be used as default display mode of card.
     */
    DEFAULT("default"),

    /**
     * The {@link CardDisplayMode#CLEAR_BACK_STACK} option should be used to delete back stack line to current card.
     */
    CLEAR_BACK_STACK("clear"),

    /**
     * The {@link CardDisplayMode#NO_RETURN} option should be used to truncate back stack line to current card.
     */
    NO_RETURN("noreturn"),

    /**
     * The {@link CardDisplayMode#DIALOG} mode should be used if the card should show as dialog.
     */
    DIALOG("dialog");

    private String mKey;

    CardDisplayMode(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Matches keys ignoring case, so "NoReturn" resolves to NO_RETURN. A null or unknown key
     * returns DEFAULT, never null.
     */
    public static CardDisplayMode fromKey(String key) {

        if (key != null) {
            for (CardDisplayMode displayMode : CardDisplayMode.values()) {
                if (key.equalsIgnoreCase(displayMode.mKey)) {
                    return displayMode;
                }
            }
        }

        return CardDisplayMode.DEFAULT;
    }

    @Override
    public String toString() {
        return mKey;
    }
}
