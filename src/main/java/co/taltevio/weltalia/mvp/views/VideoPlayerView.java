/*
 * Screen side of the video player. It shows states, plays or pauses a path, records into a file,
 * reports whether recording started, and receives the saved video.
 */
package co.taltevio.weltalia.mvp.views;

import co.taltevio.weltalia.fragments.VideoPlayerFragment;
import co.taltevio.weltalia.resource.FilePresenter;

import java.io.File;

public interface VideoPlayerView {
    void showState(VideoPlayerFragment.State state);

    void playVideo(String path);

    void pauseVideo();

    boolean startRecording(File file);

    void stopRecording();

    void onVideoSaved(FilePresenter presenter);
}
