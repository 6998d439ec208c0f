/*
 * Runs one gallery page in one of two modes, chosen by the FilePresenter argument. With a file it
 * plays the video through a MediaPlayer drawn on a TextureView; without one it checks camera and
 * microphone permission and records through CameraSession. Button clicks hand the current State to
 * VideoPlayerPresenterImpl, which is built with this fragment as its VideoPlayerView; the view
 * methods here carry out playing, pausing, recording and showing a state. onStop releases both the
 * player and the camera and onStart sets them up again, while a main-thread Handler polls playback
 * progress. Deletion and saved recordings are passed to the GalleryParent.
 */
package co.taltevio.weltalia.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.GalleryActions;
import co.taltevio.weltalia.custom.views.MediaButton;
import co.taltevio.weltalia.custom.views.MediaProgressLayout;
import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.interfaces.ViewPagerItem;
import co.taltevio.weltalia.mvp.presenters.impl.VideoPlayerPresenterImpl;
import co.taltevio.weltalia.mvp.views.VideoPlayerView;
import co.taltevio.weltalia.resource.FilePresenter;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * Gallery page that plays a video item, or records a new one when no presenter is given.
 */
public class VideoPlayerFragment extends BaseFragment implements VideoPlayerView, ViewPagerItem {

    public enum State { RECORD_READY, RECORDING, RECORDED, PLAYING, PAUSED, ERROR }

    private static final String KEY_FILE_PRESENTER = "file presenter key";
    private static final String KEY_GALLERY_ACTIONS = "gallery actions key";
    /**
     * onRequestPermissionsResult ignores results carrying any other request code.
     */
    private static final int REQ_CODE_PERMISSION = 20;

    @BindView(R.id.btn_delete)
    ImageView btnDelete;
    @BindView(R.id.btn_play)
    MediaButton btnPlay;
    @BindView(R.id.btn_record)
    MediaButton btnRecord;
    @BindView(R.id.btn_save)
    ImageView btnSave;
    @BindView(R.id.ll_bottom_actions)
    LinearLayout llBottomActions;
    @BindView(R.id.top_actions_container)
    LinearLayout llTopActions;
    @BindView(R.id.media_progress_layout)
    MediaProgressLayout mediaProgressLayout;
    @BindView(R.id.texture_view_player)
    TextureView textureViewPlayer;
    @BindView(R.id.texture_view_preview)
    TextureView textureViewPreview;

    /**
     * Bound to the main looper so progress updates touch views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CameraSession cameraSession = new CameraSession();
    private VideoPlayerPresenterImpl presenter;
    private FilePresenter videoPresenter;
    private GalleryActions galleryActions;
    private GalleryParent galleryParent;
    private MediaPlayer player;
    /**
     * Stays at ERROR until showState runs. This field is the value handed to the presenter on
     * clicks and on playback completion.
     */
    private State state = State.ERROR;

    /**
     * Reschedules itself every 250 ms while both a player and the progress layout exist. Once
     * either is null the loop ends, and releasePlayer also removes pending runs.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null && mediaProgressLayout != null) {
                mediaProgressLayout.setProgress(player.getCurrentPosition(), player.getDuration());
                handler.postDelayed(this, 250);
            }
        }
    };

    /**
     * Both values travel as Parcelables in the arguments; a null presenter selects recording mode
     * in onStart.
     */
    public static VideoPlayerFragment newInstance(FilePresenter presenter, GalleryActions galleryActions) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_FILE_PRESENTER, presenter);
        args.putParcelable(KEY_GALLERY_ACTIONS, galleryActions);
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_video_player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPresenter = getArguments().getParcelable(KEY_FILE_PRESENTER);
        galleryActions = getArguments().getParcelable(KEY_GALLERY_ACTIONS);
        galleryParent = findGalleryParent();
        presenter = new VideoPlayerPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The delete row shows only for an existing file whose MIME type allows DELETE. Recording
        // mode has no file, so the row is hidden.
        llTopActions.setVisibility(videoPresenter != null && galleryActions != null
                && galleryActions.isActionSupported(GalleryActions.Action.DELETE, videoPresenter.getMimeType())
                ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback needs no permission. Recording starts only when both CAMERA and RECORD_AUDIO
        // are granted; otherwise a request is sent and startPreview waits for the result.
        if (videoPresenter != null) {
            presenter.initPlayer(videoPresenter);
        } else if (hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.RECORD_AUDIO)) {
            startPreview();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQ_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQ_CODE_PERMISSION) return;
        // Any denied permission closes the page through the gallery parent. An empty result array,
        // as when the request is cancelled, starts nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                galleryParent.backPressed();
                return;
            }
        }
        if (grantResults.length > 0) startPreview();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Camera and player are freed on every stop; the next onStart sets them up again.
        cameraSession.release();
        releasePlayer();
    }

    @OnClick({R.id.btn_delete, R.id.btn_play, R.id.btn_record, R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                galleryParent.onFilePresenterRemoved(videoPresenter);
                break;
            case R.id.btn_play:
                presenter.onPlayBtnClick(state);
                break;
            case R.id.btn_record:
                presenter.onRecordBtnClick(state);
                break;
            case R.id.btn_save:
                presenter.onSaveClick(state);
                break;
            default:
                break;
        }
    }

    @Override
    public void showState(State state) {
        this.state = state;
        // The state is stored even without a view so later clicks use it; widgets are touched only
        // while the view exists.
        if (getView() == null) return;
        // Example: RECORDING shows only the preview and an activated record button. RECORDED shows
        // the player surface, play button and progress, plus save when no file was given; ERROR
        // also hides play and save.
        boolean recordMode = state == State.RECORD_READY || state == State.RECORDING;
        textureViewPreview.setVisibility(recordMode ? View.VISIBLE : View.GONE);
        textureViewPlayer.setVisibility(recordMode ? View.GONE : View.VISIBLE);
        btnRecord.setVisibility(recordMode ? View.VISIBLE : View.GONE);
        btnRecord.setActivated(state == State.RECORDING);
        btnPlay.setVisibility(recordMode || state == State.ERROR ? View.GONE : View.VISIBLE);
        btnPlay.setImageResource(state == State.PLAYING ? R.drawable.ic_media_pause : R.drawable.ic_media_play);
        btnSave.setVisibility(videoPresenter == null && !recordMode && state != State.ERROR ? View.VISIBLE : View.GONE);
        mediaProgressLayout.setVisibility(recordMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void playVideo(final String path) {
        // An existing player is resumed from where it paused instead of reloading the path.
        if (player != null) {
            player.start();
        } else if (textureViewPlayer.isAvailable()) {
            startPlayer(path, textureViewPlayer.getSurfaceTexture());
        } else {
            // If the surface is not ready yet, the player is created once it becomes available,
            // and destroying the surface releases the player.
            textureViewPlayer.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    startPlayer(path, surface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    releasePlayer();
                    // Returning true lets TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
        // Starts the 250 ms progress loop on the main thread.
        handler.post(progressRunnable);
    }

    @Override
    public void pauseVideo() {
        if (player != null && player.isPlaying()) player.pause();
    }

    @Override
    public boolean startRecording(File file) {
        return cameraSession.startRecording(file);
    }

    @Override
    public void stopRecording() {
        // Stopping a recording releases the whole camera session.
        cameraSession.release();
    }

    @Override
    public void onVideoSaved(FilePresenter presenter) {
        galleryParent.onVideoPresenterAdded(presenter);
    }

    @Override
    public boolean showToolbar() {
        return true;
    }

    private void startPreview() {
        // The presenter's recorder is set up before the camera is attached to the preview surface.
        presenter.initRecorder(getContext());
        cameraSession.attach(textureViewPreview);
    }

    private void startPlayer(String path, SurfaceTexture surface) {
        player = new MediaPlayer();
        player.setSurface(new Surface(surface));
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reads the state field when playback finishes, not when the listener was set.
                presenter.videoCompleted(state);
            }
        });
        // prepare runs synchronously on the calling thread. Any IO or runtime failure frees the
        // player and shows ERROR, which hides play and save.
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Timber.e(e);
            releasePlayer();
            showState(State.ERROR);
        }
    }

    private void releasePlayer() {
        // Pending progress runs are cancelled first so none reads a released player.
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.release();
            // Nulled so the next playVideo builds a new player instead of starting the released
            // one.
            player = null;
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
