/*
 * Holds the action strings and answers, for an action and a file's MIME type, whether any entry
 * allows it. The list is Parcelable, so it can be passed between components.
 */
package co.taltevio.weltalia.custom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's action strings from JS: "add", "add:image/png", "delete", "crop:image/*", ...
 * A name without a MIME part applies to every type; "image/*" matches every image type.
 */
public class GalleryActions implements Parcelable {

    /**
     * Matched against an entry's name part case-insensitively, for example "crop" matches CROP.
     */
    public enum Action { ADD, DELETE, CROP, OCR, BARCODE }

    private final List<String> actions;

    public GalleryActions(List<String> actions) {
        this.actions = actions;
    }

    public List<String> getActions() {
        return actions;
    }

    public boolean isActionSupported(Action action, String mimeType) {
        // Without a list, no action is supported.
        if (actions == null) return false;
        for (String entry : actions) {
            String[] parts = entry.split(":", 2);
            if (!parts[0].equalsIgnoreCase(action.name())) continue;
            // Returns on the first matching entry, so duplicates or overlapping entries do no
            // harm.
            if (parts.length == 1 || mimeMatches(parts[1], mimeType)) return true;
        }
        return false;
    }

    private static boolean mimeMatches(String pattern, String mimeType) {
        if (mimeType == null || pattern.equals("*/*") || pattern.equalsIgnoreCase(mimeType)) {
            return mimeType != null || pattern.equals("*/*");
        }
        return pattern.endsWith("/*")
                && mimeType.toLowerCase().startsWith(pattern.substring(0, pattern.length() - 1).toLowerCase());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(actions);
    }

    public static final Creator<GalleryActions> CREATOR = new Creator<GalleryActions>() {
        @Override
        public GalleryActions createFromParcel(Parcel source) {
            // The list is rebuilt as a new ArrayList from the parcel's strings.
            List<String> actions = new ArrayList<>();
            source.readStringList(actions);
            return new GalleryActions(actions);
        }

        @Override
        public GalleryActions[] newArray(int size) {
            return new GalleryActions[size];
        }
    };
}
