/*
 * Screen side of the audio recorder and player. It shows states, the live recorder and progress in
 * milliseconds, and receives the saved or deleted audio.
 */
package co.taltevio.weltalia.mvp.views;

import android.media.MediaRecorder;

import co.taltevio.weltalia.fragments.AudioPlayerFragment;
import co.taltevio.weltalia.resource.FilePresenter;

public interface AudioPlayerView {
    void showState(AudioPlayerFragment.State state);

    void showRecording(MediaRecorder recorder);

    void showProgress(long positionMs, long durationMs);

    void onAudioSaved(FilePresenter presenter);

    void onAudioDeleted(FilePresenter presenter);
}
