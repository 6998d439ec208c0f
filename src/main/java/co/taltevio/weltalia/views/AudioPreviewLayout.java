/*
 * A vertical view that inflates its own layout and plays one audio file through a MediaPlayer.
 * preparePreview replaces any earlier player and prepares the new file, and the play button
 * toggles playback. stop releases the player, and preparePreview calls it both first and on
 * failure. The button's activated state follows whether audio is playing, and its enabled state
 * whether a file was prepared. showConfirmationView reveals the accept and cancel buttons and
 * forwards their clicks to a listener.
 */
package co.taltevio.weltalia.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.interfaces.ConfirmationListener;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * Plays back a recorded or picked audio file, with accept and cancel buttons.
 */
public class AudioPreviewLayout extends LinearLayout {

    private final TextView captionView;
    private final ImageView playButton;
    private final View confirmationView;
    /**
     * Null when no file is prepared; togglePlayback then does nothing.
     */
    private MediaPlayer player;

    public AudioPreviewLayout(Context context) {
        this(context, null);
    }

    public AudioPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_audio_preview, this);
        captionView = findViewById(R.id.audio_preview_caption);
        playButton = findViewById(R.id.audio_preview_play);
        confirmationView = findViewById(R.id.audio_preview_confirmation);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
    }

    public void preparePreview(File file, String caption) {
        // Releases the previous player first, so only one player holds audio resources at a time.
        stop();
        captionView.setText(caption);
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the button when the clip plays to its end.
                playButton.setActivated(false);
            }
        });
        try {
            player.setDataSource(file.getPath());
            // prepare is synchronous and blocks the calling thread until the file is ready.
            player.prepare();
            playButton.setEnabled(true);
        } catch (IOException | RuntimeException e) {
            Timber.e(e);
            stop();
            playButton.setEnabled(false);
        }
    }

    public void showConfirmationView(final ConfirmationListener listener) {
        confirmationView.setVisibility(VISIBLE);
        // Each call sets new click listeners, replacing those from an earlier call.
        findViewById(R.id.audio_preview_accept).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAcceptClicked();
            }
        });
        findViewById(R.id.audio_preview_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClicked();
            }
        });
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playButton.setActivated(false);
    }

    private void togglePlayback() {
        if (player == null) return;
        // After the clip has completed, isPlaying is false, and start plays it again from the
        // beginning.
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        // Reads the state back after the call, so the button shows what the player actually does.
        playButton.setActivated(player.isPlaying());
    }
}
