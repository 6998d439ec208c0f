/*
 * Builds in code a horizontal row of a stretching progress bar and a time label. setProgress maps
 * milliseconds onto the bar and writes "m:ss / m:ss"; the constructor calls it with zeros, so the
 * label reads "0:00 / 0:00" from the start.
 */
package co.taltevio.weltalia.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Playback or recording progress: a bar and the time "m:ss / m:ss".
 */
public class MediaProgressLayout extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView timeView;

    public MediaProgressLayout(Context context) {
        this(context, null);
    }

    public MediaProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Width 0 with weight 1 lets the bar take all the space the label leaves.
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        timeView = new TextView(context);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setProgress(0, 0);
    }

    /**
     * @param positionMs current position; durationMs total length, 0 when unknown
     */
    public void setProgress(long positionMs, long durationMs) {
        // A maximum of at least 1 keeps the bar usable when the duration is 0 or unknown.
        progressBar.setMax((int) Math.max(durationMs, 1));
        // The position is capped at the duration, e.g. 7000 of 5000 ms shows a full bar; with a
        // duration of 0 the bar stays empty.
        progressBar.setProgress((int) Math.min(positionMs, Math.max(durationMs, 0)));
        timeView.setText(format(positionMs) + " / " + format(durationMs));
    }

    private static String format(long ms) {
        long seconds = ms / 1000;
        // Minutes do not roll over into hours: 3725000 ms gives "62:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
