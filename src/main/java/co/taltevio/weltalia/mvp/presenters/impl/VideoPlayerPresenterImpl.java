/*
 * Presents a video screen where the view does the actual playing and camera recording and reports
 * its State on each click. The presenter keeps only the path to play and the recording file.
 * initPlayer resolves a path for a file, URL or database origin and shows PAUSED. initRecorder
 * creates a temporary file and shows RECORD_READY. After recording stops, path points at that file
 * so it can be played, and saving copies it into the app's files directory.
 */
package co.taltevio.weltalia.mvp.presenters.impl;

import android.content.Context;

import co.taltevio.weltalia.fragments.VideoPlayerFragment.State;
import co.taltevio.weltalia.helpers.FileHelper;
import co.taltevio.weltalia.mvp.presenters.VideoPlayerPresenter;
import co.taltevio.weltalia.mvp.views.VideoPlayerView;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.resource.VideoLoadListener;
import co.taltevio.weltalia.resource.data.FilePresenterData;
import co.taltevio.weltalia.resource.data.RemotePresenterData;
import co.taltevio.weltalia.resource.loader.impl.DatabaseVideoLoader;

import java.io.File;

/**
 * Plays an existing video, or records a new one that can be watched and saved.
 */
public class VideoPlayerPresenterImpl implements VideoPlayerPresenter {

    private final VideoPlayerView view;
    /**
     * Only initRecorder sets this, together with recordFile. onSaveClick returns early while
     * recordFile is null, so it never reads a null context.
     */
    private Context context;
    private File recordFile;
    private String path;

    public VideoPlayerPresenterImpl(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public void initPlayer(FilePresenter videoPresenter) {
        switch (videoPresenter.getOrigin()) {
            case FILE:
                playerReady(((FilePresenterData) videoPresenter.getPresenterData()).filePath());
                break;
            case REMOTE:
                playerReady(((RemotePresenterData) videoPresenter.getPresenterData()).url());
                break;
            case DATABASE:
                new DatabaseVideoLoader().loadVideo(videoPresenter.getPresenterData(), new VideoLoadListener() {
                    @Override
                    public void onVideoLoaded(String filePath) {
                        playerReady(filePath);
                    }

                    @Override
                    public void onError() {
                        view.showState(State.ERROR);
                    }
                });
                break;
            default:
                view.showState(State.ERROR);
        }
    }

    @Override
    public void initRecorder(Context context) {
        this.context = context;
        recordFile = FileHelper.createNewTmpFile("video/*");
        view.showState(State.RECORD_READY);
    }

    @Override
    public void onPlayBtnClick(State state) {
        if (state == State.PLAYING) {
            view.pauseVideo();
            view.showState(State.PAUSED);
        } else if (path != null && (state == State.PAUSED || state == State.RECORDED)) {
            view.playVideo(path);
            view.showState(State.PLAYING);
        }
    }

    @Override
    public void onRecordBtnClick(State state) {
        if (state == State.RECORD_READY) {
            // The view reports whether the camera started. A false result shows ERROR instead of
            // RECORDING.
            view.showState(view.startRecording(recordFile) ? State.RECORDING : State.ERROR);
        } else if (state == State.RECORDING) {
            view.stopRecording();
            path = recordFile.getPath();
            view.showState(State.RECORDED);
        }
    }

    @Override
    public void onSaveClick(State state) {
        // Saving while still recording, or before anything was recorded, does nothing.
        if (state == State.RECORDING || recordFile == null || path == null) return;
        view.pauseVideo();
        File videoFile = new File(context.getFilesDir(), recordFile.getName());
        FileHelper.copyFileContent(recordFile, videoFile);
        view.onVideoSaved(FilePresenterFactory.createFromFile(videoFile));
    }

    @Override
    public void videoCompleted(State state) {
        // A recording returns to RECORDED and an opened video to PAUSED. onPlayBtnClick accepts
        // both states, so either can be played again.
        view.showState(recordFile != null ? State.RECORDED : State.PAUSED);
    }

    /**
     * Showing PAUSED with a known path lets the next play click start the video.
     */
    private void playerReady(String path) {
        this.path = path;
        view.showState(State.PAUSED);
    }
}
