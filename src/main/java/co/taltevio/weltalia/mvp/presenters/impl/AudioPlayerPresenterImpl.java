/*
 * Runs an audio screen as a state machine. On every click the view reports its current State, and
 * the presenter drives MediaRecorder and MediaPlayer and then tells the view which State to show.
 * init either prepares playback of an existing file, URL or database attachment, or shows
 * RECORD_READY when no audio is given. Recording writes to a temporary file, stopping it prepares
 * the player on that file, and saving copies the file into the app's files directory. While
 * playing, a main-thread Handler reports progress every 250 ms.
 */
package co.taltevio.weltalia.mvp.presenters.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import co.taltevio.weltalia.fragments.AudioPlayerFragment.State;
import co.taltevio.weltalia.helpers.FileHelper;
import co.taltevio.weltalia.mvp.presenters.AudioPlayerPresenter;
import co.taltevio.weltalia.mvp.views.AudioPlayerView;
import co.taltevio.weltalia.resource.AudioLoadListener;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.resource.data.FilePresenterData;
import co.taltevio.weltalia.resource.data.RemotePresenterData;
import co.taltevio.weltalia.resource.loader.impl.DatabaseAudioLoader;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * Records a new audio file or plays an existing one; the view only shows the state it is given.
 */
public class AudioPlayerPresenterImpl implements AudioPlayerPresenter {

    private final AudioPlayerView view;
    private final Context context;
    /**
     * Bound to the main looper, so progress callbacks reach the view on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File recordFile;
    private FilePresenter presenter;

    /**
     * Reposts itself every 250 ms for as long as a player exists. It stops when the callbacks are
     * removed or releasePlayer sets player to null.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                view.showProgress(player.getCurrentPosition(), player.getDuration());
                handler.postDelayed(this, 250);
            }
        }
    };

    public AudioPlayerPresenterImpl(AudioPlayerView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void init(FilePresenter audioPresenter) {
        // Kept even when null, so onDeleteClick hands the view back exactly what init received.
        presenter = audioPresenter;
        if (audioPresenter == null) {
            view.showState(State.RECORD_READY);
            return;
        }
        switch (audioPresenter.getOrigin()) {
            case FILE:
                preparePlayer(((FilePresenterData) audioPresenter.getPresenterData()).filePath());
                break;
            case REMOTE:
                preparePlayer(((RemotePresenterData) audioPresenter.getPresenterData()).url());
                break;
            case DATABASE:
                // The attachment is loaded asynchronously, and the player is prepared only once
                // the loader reports a local path.
                new DatabaseAudioLoader().loadAudio(audioPresenter.getPresenterData(), new AudioLoadListener() {
                    @Override
                    public void onAudioLoaded(String filePath) {
                        preparePlayer(filePath);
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
    public void onMainClick(State state) {
        switch (state) {
            case RECORD_READY:
                startRecording();
                break;
            case RECORDING:
                stopRecording();
                break;
            case STOPPED:
            case PAUSED:
                // Requires a prepared player. start resumes from the current position, and posting
                // the Runnable starts the progress loop.
                player.start();
                handler.post(progressRunnable);
                view.showState(State.PLAYING);
                break;
            case PLAYING:
                player.pause();
                view.showState(State.PAUSED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStopClick(State state) {
        if (state == State.RECORDING) {
            stopRecording();
        } else if (state == State.PLAYING || state == State.PAUSED) {
            // Stopping during playback rewinds instead of releasing, so the same audio can be
            // started again.
            mediaCompleted(state);
        }
    }

    @Override
    public void onRetryClick(State state) {
        // Drops the player and the temporary recording and returns to RECORD_READY. A failed
        // delete is only logged.
        releasePlayer();
        if (recordFile != null && !recordFile.delete()) Timber.w("Recording %s not deleted.", recordFile);
        recordFile = null;
        view.showState(State.RECORD_READY);
    }

    @Override
    public void onSaveClick(State state) {
        // Only a new recording can be saved. When an existing audio was opened, recordFile is null
        // and the click does nothing.
        if (recordFile == null) return;
        releasePlayer();
        // Copies into the app's files directory under the temporary file's name. presenter is
        // replaced, so a later delete reports the saved file.
        File audioFile = new File(context.getFilesDir(), recordFile.getName());
        FileHelper.copyFileContent(recordFile, audioFile);
        presenter = FilePresenterFactory.createFromFile(audioFile);
        view.onAudioSaved(presenter);
    }

    @Override
    public void onDeleteClick(State state) {
        releasePlayer();
        view.onAudioDeleted(presenter);
    }

    @Override
    public void mediaCompleted(State state) {
        // Removing the callbacks first stops a pending tick from overwriting the zero position
        // shown below. pause plus seekTo(0) keeps the player prepared for the next start.
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.pause();
            player.seekTo(0);
            view.showProgress(0, player.getDuration());
        }
        view.showState(State.STOPPED);
    }

    /**
     * Stops recording and playback and frees the microphone and player.
     */
    public void release() {
        // MediaRecorder.stop throws a RuntimeException when no valid data was recorded. That error
        // is logged, and the recorder is released regardless.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                Timber.e(e);
            }
            recorder.release();
            recorder = null;
        }
        releasePlayer();
    }

    private void startRecording() {
        // The temporary file must exist before its path is set as output. The setters follow the
        // order MediaRecorder requires: source, format, output file, encoder, and then prepare.
        recordFile = FileHelper.createNewTmpFile("audio/*");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(recordFile.getPath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            recorder.prepare();
            recorder.start();
            view.showRecording(recorder);
            view.showState(State.RECORDING);
        } catch (IOException | RuntimeException e) {
            Timber.e(e);
            // Releasing and nulling the recorder on failure keeps a later release() from calling
            // stop on it.
            recorder.release();
            recorder = null;
            view.showState(State.ERROR);
        }
    }

    private void stopRecording() {
        // release() frees the recorder before the recorded file is opened for playback. recordFile
        // is kept for save and retry.
        release();
        preparePlayer(recordFile.getPath());
    }

    private void preparePlayer(String path) {
        // Frees any previous player, so only one MediaPlayer is held at a time.
        releasePlayer();
        player = new MediaPlayer();
        // At the end of playback the player is rewound and STOPPED is shown, the same as a stop
        // click.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaCompleted(State.PLAYING);
            }
        });
        try {
            // prepare is synchronous, so for a REMOTE URL it blocks the calling thread until the
            // stream is ready.
            player.setDataSource(path);
            player.prepare();
            view.showProgress(0, player.getDuration());
            view.showState(State.STOPPED);
        } catch (IOException | RuntimeException e) {
            Timber.e(e);
            // A player that failed to prepare is released, and ERROR is shown.
            releasePlayer();
            view.showState(State.ERROR);
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
