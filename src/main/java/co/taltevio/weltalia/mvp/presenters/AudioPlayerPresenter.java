/*
 * Audio player actions, each passed the fragment's current State so the implementation can decide
 * what a click or a completion does; init supplies a FilePresenter first.
 */
package co.taltevio.weltalia.mvp.presenters;

import co.taltevio.weltalia.fragments.AudioPlayerFragment;
import co.taltevio.weltalia.resource.FilePresenter;

public interface AudioPlayerPresenter {
    void init(FilePresenter mAudioPresenter);

    void mediaCompleted(AudioPlayerFragment.State state);

    void onDeleteClick(AudioPlayerFragment.State state);

    void onMainClick(AudioPlayerFragment.State state);

    void onRetryClick(AudioPlayerFragment.State state);

    void onSaveClick(AudioPlayerFragment.State state);

    void onStopClick(AudioPlayerFragment.State mState);
}
