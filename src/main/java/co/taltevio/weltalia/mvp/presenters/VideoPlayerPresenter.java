/*
 * Video player and recorder actions: initPlayer takes a FilePresenter, initRecorder a Context, and
 * each click or completion receives the fragment's current State.
 */
package co.taltevio.weltalia.mvp.presenters;

import android.content.Context;

import co.taltevio.weltalia.fragments.VideoPlayerFragment;
import co.taltevio.weltalia.resource.FilePresenter;

public interface VideoPlayerPresenter {
    void initPlayer(FilePresenter mVideoPresenter);

    void initRecorder(Context context);

    void onPlayBtnClick(VideoPlayerFragment.State mState);

    void onRecordBtnClick(VideoPlayerFragment.State mState);

    void onSaveClick(VideoPlayerFragment.State mState);

    void videoCompleted(VideoPlayerFragment.State mState);
}
