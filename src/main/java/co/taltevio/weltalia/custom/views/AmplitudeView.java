/*
 * Shows the loudness of a running MediaRecorder as a horizontally centred bar. displayAmplitude
 * starts a runnable on the view's message queue that samples the recorder, scales the sample to
 * 0..1, invalidates and posts itself again every 100 ms, so onDraw always paints the latest level.
 * stop() and detaching from the window remove the pending runnable; stop() also drops the recorder
 * and blanks the bar.
 */
package co.taltevio.weltalia.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import co.taltevio.weltalia.R;

import timber.log.Timber;

/**
 * Level meter of a running recording: polls the recorder's maximum amplitude and draws it as a
 * centred bar, until {@link #stop()}.
 */
public class AmplitudeView extends View {

    private static final long POLL_INTERVAL_MS = 100;
    /**
     * Full scale of a 16-bit sample; dividing by it turns getMaxAmplitude into a fraction of full
     * scale.
     */
    private static final float MAX_AMPLITUDE = 32767f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MediaRecorder recorder;
    private float level;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // With the recorder cleared the loop ends here without posting itself again.
            if (recorder == null) {
                return;
            }
            try {
                // For example, a sample of 16383 gives about 0.5; Math.min caps the level at 1.
                level = Math.min(1f, recorder.getMaxAmplitude() / MAX_AMPLITUDE);
            } catch (RuntimeException e) {
                // A recorder that cannot report a sample empties the bar, but polling goes on.
                Timber.w(e, "Amplitude not available");
                level = 0f;
            }
            invalidate();
            postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    public AmplitudeView(Context context) {
        this(context, null);
    }

    public AmplitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.amplitude));
    }

    public void displayAmplitude(MediaRecorder mediaRecorder) {
        // Removing any queued poll first keeps a single poll loop running even when this is called
        // twice.
        removeCallbacks(poll);
        recorder = mediaRecorder;
        post(poll);
    }

    public void stop() {
        removeCallbacks(poll);
        recorder = null;
        level = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(poll);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a width of 200 and a level of 0.25 give a 50 px bar from x=75 to x=125.
        float barWidth = getWidth() * level;
        float left = (getWidth() - barWidth) / 2f;
        canvas.drawRect(left, 0, left + barWidth, getHeight(), paint);
    }
}
