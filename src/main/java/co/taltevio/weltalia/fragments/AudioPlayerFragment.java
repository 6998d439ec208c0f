/*
 * Gallery page that either plays an existing audio file or, when built without a FilePresenter,
 * records a new one. AudioPlayerPresenterImpl holds the logic. Each button tap goes to it together
 * with the current State, and it reports back through showState, showRecording and showProgress.
 * The presenter is initialised in onStart and released in onStop. Recording needs RECORD_AUDIO
 * first, and a refusal leaves the page through the gallery parent. Saved or deleted audio is
 * reported to that parent.
 */
package co.taltevio.weltalia.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.GalleryActions;
import co.taltevio.weltalia.custom.views.AmplitudeView;
import co.taltevio.weltalia.custom.views.MediaButton;
import co.taltevio.weltalia.custom.views.MediaProgressLayout;
import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.interfaces.ViewPagerItem;
import co.taltevio.weltalia.mvp.presenters.impl.AudioPlayerPresenterImpl;
import co.taltevio.weltalia.mvp.views.AudioPlayerView;
import co.taltevio.weltalia.resource.FilePresenter;

import java.util.concurrent.TimeUnit;

/**
 * Gallery page that plays an audio item, or records a new one when no presenter is given.
 */
public class AudioPlayerFragment extends BaseFragment implements AudioPlayerView, ViewPagerItem, View.OnClickListener {

    /**
     * RECORD_READY and RECORDING only occur on the recording path. STOPPED, PLAYING and PAUSED
     * describe a playable file.
     */
    public enum State { RECORD_READY, RECORDING, STOPPED, PLAYING, PAUSED, ERROR }

    private static final String KEY_FILE_PRESENTER = "file presenter key";
    private static final String KEY_GALLERY_ACTIONS = "gallery actions key";
    private static final int REQ_CODE_PERMISSION = 19;

    /**
     * Runs on the main looper, so timerRunnable can update the views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioPlayerPresenterImpl presenter;
    private FilePresenter audioPresenter;
    private GalleryActions galleryActions;
    private GalleryParent galleryParent;
    /**
     * Starts as ERROR, which keeps the main button disabled until the presenter reports a real
     * state.
     */
    private State state = State.ERROR;
    private long recordStart;

    private TextView timerView;
    private AmplitudeView amplitudeView;
    private MediaProgressLayout progressLayout;
    private MediaButton mainButton;
    private View stopButton;
    private View retryButton;
    private View saveButton;

    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            showTime(System.currentTimeMillis() - recordStart);
            // Reposts itself every 250 ms until it is removed, so the recording timer updates
            // about four times a second.
            handler.postDelayed(this, 250);
        }
    };

    /**
     * Both values go into the arguments Bundle, so they survive fragment recreation. A null
     * presenter turns the page into a recorder.
     */
    public static AudioPlayerFragment newInstance(FilePresenter presenter, GalleryActions galleryActions) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_FILE_PRESENTER, presenter);
        args.putParcelable(KEY_GALLERY_ACTIONS, galleryActions);
        AudioPlayerFragment fragment = new AudioPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_audio_player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioPresenter = getArguments().getParcelable(KEY_FILE_PRESENTER);
        galleryActions = getArguments().getParcelable(KEY_GALLERY_ACTIONS);
        galleryParent = findGalleryParent();
        presenter = new AudioPlayerPresenterImpl(this, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        timerView = view.findViewById(R.id.recordTimerView);
        amplitudeView = view.findViewById(R.id.soundNoiseView);
        progressLayout = view.findViewById(R.id.media_progress_layout);
        mainButton = view.findViewById(R.id.btn_main);
        stopButton = view.findViewById(R.id.btn_stop);
        retryButton = view.findViewById(R.id.btn_retry);
        saveButton = view.findViewById(R.id.btn_save);
        // btn_delete gets the same listener but is not kept in a field, because showState never
        // changes it.
        for (View button : new View[]{mainButton, stopButton, retryButton, saveButton, view.findViewById(R.id.btn_delete)}) {
            button.setOnClickListener(this);
        }
        // The top actions, which hold delete, only show for an existing file whose mime type the
        // gallery can delete. A recorder page never shows them.
        view.findViewById(R.id.top_actions_container).setVisibility(audioPresenter != null && galleryActions != null
                && galleryActions.isActionSupported(GalleryActions.Action.DELETE, audioPresenter.getMimeType())
                ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playing an existing file needs no permission. The result of the request arrives in
        // onRequestPermissionsResult.
        if (audioPresenter != null || ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            presenter.init(audioPresenter);
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQ_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQ_CODE_PERMISSION) return;
        // An empty grantResults, as after a cancelled request, counts as a refusal and leaves the
        // page.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.init(audioPresenter);
        } else {
            galleryParent.backPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer and amplitude display stop before the presenter is released. Because release
        // happens on every stop, onStart initialises the presenter again.
        handler.removeCallbacks(timerRunnable);
        if (amplitudeView != null) amplitudeView.stop();
        presenter.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_main) {
            // The fragment holds no playback logic: the presenter decides from the state what each
            // tap means.
            presenter.onMainClick(state);
        } else if (id == R.id.btn_stop) {
            presenter.onStopClick(state);
        } else if (id == R.id.btn_retry) {
            presenter.onRetryClick(state);
        } else if (id == R.id.btn_save) {
            presenter.onSaveClick(state);
        } else if (id == R.id.btn_delete) {
            presenter.onDeleteClick(state);
        }
    }

    @Override
    public void showState(State state) {
        // Leaving RECORDING stops the timer and the amplitude display. This runs before the
        // getView check, so it happens even with no view.
        if (this.state == State.RECORDING && state != State.RECORDING) {
            handler.removeCallbacks(timerRunnable);
            amplitudeView.stop();
        }
        this.state = state;
        if (getView() == null) return;
        // Retry and save appear only on the recording path, once a clip exists, that is in
        // STOPPED, PLAYING or PAUSED.
        boolean recorded = audioPresenter == null && (state == State.STOPPED || state == State.PLAYING || state == State.PAUSED);
        mainButton.setEnabled(state != State.ERROR);
        // RECORD_READY shows record, RECORDING and PLAYING show pause, and STOPPED, PAUSED and
        // ERROR show play.
        mainButton.setImageResource(state == State.RECORD_READY ? R.drawable.ic_media_record
                : state == State.RECORDING || state == State.PLAYING ? R.drawable.ic_media_pause : R.drawable.ic_media_play);
        mainButton.setActivated(state == State.RECORDING || state == State.PLAYING);
        stopButton.setVisibility(state == State.RECORDING || state == State.PLAYING || state == State.PAUSED ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(recorded ? View.VISIBLE : View.GONE);
        saveButton.setVisibility(recorded ? View.VISIBLE : View.GONE);
        progressLayout.setVisibility(state == State.RECORD_READY || state == State.RECORDING ? View.GONE : View.VISIBLE);
        amplitudeView.setVisibility(state == State.RECORDING ? View.VISIBLE : View.GONE);
        // Only a fresh recording resets the timer. Other states keep the last shown time.
        if (state == State.RECORD_READY) showTime(0);
    }

    @Override
    public void showRecording(MediaRecorder recorder) {
        recordStart = System.currentTimeMillis();
        // post runs the timer at once, and the runnable then reposts itself every 250 ms.
        handler.post(timerRunnable);
        if (amplitudeView != null) amplitudeView.displayAmplitude(recorder);
    }

    @Override
    public void showProgress(long positionMs, long durationMs) {
        if (progressLayout != null) progressLayout.setProgress(positionMs, durationMs);
        // During playback the timer text follows the playback position, not a wall clock.
        showTime(positionMs);
    }

    @Override
    public void onAudioSaved(FilePresenter presenter) {
        galleryParent.onAudioPresenterAdded(presenter);
    }

    @Override
    public void onAudioDeleted(FilePresenter presenter) {
        galleryParent.onFilePresenterRemoved(presenter);
    }

    @Override
    public boolean showToolbar() {
        return true;
    }

    private void showTime(long millis) {
        if (timerView != null) {
            // Passes whole minutes and the seconds left over. For example, 135,000 ms gives 2 and
            // 15.
            timerView.setText(getString(R.string.media_recorder_format,
                    TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) % 60));
        }
    }
}
