/*
 * Records microphone audio into a temporary file, or lets the user pick an audio file, and passes
 * the result to script code as a file presenter through an "item:add" event. Recording needs the
 * microphone permission. Once the permission is held, prepareRecorder builds a prepared
 * MediaRecorder aimed at a fresh temp file, and the record button toggles start and stop on it.
 * When script sets confirmEach, a stopped or picked file is first shown in the preview layout and
 * saved only on accept; otherwise it is copied into the files directory at once.
 */
package co.taltevio.weltalia.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.AmplitudeView;
import co.taltevio.weltalia.helpers.FileHelper;
import co.taltevio.weltalia.interfaces.ConfirmationListener;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.views.AudioPreviewLayout;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.mozilla.javascript.NativeObject;

import timber.log.Timber;

/**
 * Script code reaches this fragment through the wrapper annotations; setConfig is the only member
 * in this class marked for exposure.
 */
@CustomWrap(inherit = true)
public class AudioRecorderFragment extends BaseFragment {
    /**
     * Sent to script with the saved file's presenter from three places: a stop without
     * confirmation, a pick without confirmation, and an accepted preview.
     */
    public static final String EVENT_ITEM_ADD = "item:add";

    /**
     * Matched in onRequestPermissionsResult; results carrying any other code are ignored there.
     */
    private static final int REQ_CODE_PERMISSION = 18;
    /**
     * Request code for the audio picker, checked in onActivityResult together with RESULT_OK.
     */
    public static final int FILE_REQUEST_CODE = 0x31;
    @BindView(R.id.audioRecordingLayout)
    ViewGroup audioRecordingLayout;
    @BindView(R.id.recordActionView)
    TextView recordActionView;
    @BindView(R.id.recordTimerView)
    TextView recordTimerView;
    @BindView(R.id.recordActionButton)
    View recordActionButton;
    @BindView(R.id.addFileButton)
    View addFileButton;
    @BindView(R.id.soundNoiseView)
    AmplitudeView soundNoiseView;
    @BindView(R.id.audioPreviewLayout)
    AudioPreviewLayout audioPreviewLayout;
    /**
     * Replaced on every prepareRecorder call, after the previous instance is released.
     */
    private MediaRecorder mediaRecorder;

    /**
     * True between start and stop; the button handler flips it after its branch runs, and onStop
     * clears it.
     */
    private boolean isRecording = false;
    /**
     * Set only from script through setConfig; while false, files are saved without a preview step.
     */
    private boolean confirmEach = false;
    /**
     * False until prepare() succeeds; the record button ignores taps while it is false, so a
     * failed prepare leaves the button inert until the next prepareRecorder.
     */
    private boolean isPrepared = false;

    /**
     * Holds either the current temp recording target or the local copy of a picked file.
     */
    private File previewFile;
    private FilePresenter audioPresenter;

    /**
     * Bound to the main looper, so the timer runnable updates the label on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock milliseconds at recording start; the timer label shows the time elapsed since
     * then.
     */
    private long startTime;

    /**
     * Reposts itself every 250 ms so the label keeps pace with the clock. It stops only when
     * stopRecording or onStop removes it.
     */
    private Runnable countUpTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: a diff of 125000 ms gives 2 minutes and 125 % 60 = 5 seconds for the format
            // string.
            long diff = System.currentTimeMillis() - startTime;
            // The label can be null once the bindings are cleared.
            if (recordTimerView != null) {
                recordTimerView.setText(getString(R.string.media_recorder_format,
                        TimeUnit.MILLISECONDS.toMinutes(diff),
                        TimeUnit.MILLISECONDS.toSeconds(diff) % 60));
            }
            if (mainHandler != null) {
                mainHandler.postDelayed(this, 250);
            }
        }
    };
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_audio_recorder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, parent);
        return parent;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With the permission already held, the recorder is prepared at once; otherwise the
        // permission callback prepares it or leaves.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            prepareRecorder();
        }
        else {
            requestPermissions(new String[]{ Manifest.permission.RECORD_AUDIO }, REQ_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode == REQ_CODE_PERMISSION) {
            // An empty result is handled like a denial and backs out of the fragment, since
            // recording cannot work without the permission.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                onBackPressed();
            }
            else {
                prepareRecorder();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The picked file arrives in onActivityResult under FILE_REQUEST_CODE.
        addFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                startActivityForResult(intent, FILE_REQUEST_CODE);
            }
        });
        recordActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a recorder has been prepared.
                if (!isPrepared) return;
                if (isRecording) {
                    stopRecording();
                    if (confirmEach) {
                        preparePreview(previewFile);
                    } else {
                        saveAudio(previewFile);
                        jsTriggerEvent(EVENT_ITEM_ADD, audioPresenter);
                        prepareRecorder();
                    }
                }
                else {
                    startRecording();
                }
                // The toggle runs after the branch, so the branch still sees the old value; the
                // button's activated state then mirrors recording.
                isRecording = !isRecording;
                recordActionButton.setActivated(isRecording);
            }

            private void startRecording() {
                // The amplitude view is given the recorder before it starts, and the picker button
                // stays hidden until stopRecording shows it again.
                soundNoiseView.displayAmplitude(mediaRecorder);
                mediaRecorder.start();
                startTime = System.currentTimeMillis();
                mainHandler.post(countUpTimerRunnable);
                addFileButton.setVisibility(View.GONE);
            }

            private void stopRecording() {
                soundNoiseView.stop();
                // The timer is removed after the recorder stops, and the label is reset to zero
                // minutes and zero seconds.
                mediaRecorder.stop();
                mainHandler.removeCallbacks(countUpTimerRunnable);
                recordTimerView.setText(getString(R.string.media_recorder_format, 0, 0));
                addFileButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Copies into the app's files directory under the temp file's name, unless the file is already
     * there. The presenter wraps the copy, not the temp file.
     */
    private void saveAudio(File previewFile) {
        String fileName = previewFile.getName();
        File audioFile = new File(getContext().getFilesDir(), fileName);
        // When the file already sits in the files directory, it equals the target, so it is not
        // copied onto itself.
        if (!audioFile.equals(previewFile)) FileHelper.copyFileContent(previewFile, audioFile);
        audioPresenter = FilePresenterFactory.createFromFile(audioFile);
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setConfig(NativeObject config) {
        // Only the confirmEach key is read and other keys are ignored; its value must be a Boolean
        // for the cast.
        if (config.containsKey("confirmEach")) {
            this.confirmEach = (Boolean) config.get("confirmEach");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer is removed even when no recorder exists.
        mainHandler.removeCallbacks(countUpTimerRunnable);
        if (mediaRecorder != null) {
            soundNoiseView.stop();
            // stop() on a recorder that was never started throws IllegalStateException, hence the
            // guard. The recorder built on the next start has not started either.
            if (isRecording) mediaRecorder.stop();
            isRecording = false;
            // The recorder is reset and released here; the next onStart, or a permission grant,
            // builds a new one through prepareRecorder.
            mediaRecorder.reset();
            mediaRecorder.release();
        }
    }

    private void prepareRecorder() {
        // Cleared first, so the button stays inert if preparation fails partway.
        isPrepared = false;
        // Each call makes a new temp file, so a new recording never overwrites one that was kept.
        previewFile = FileHelper.createNewTmpFile("audio/*");
        // Frees the previous recorder before it is replaced.
        if (mediaRecorder != null) mediaRecorder.release();
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the output file and encoder
        // before prepare; calling these out of order throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(previewFile.getPath());
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Sets a 96 kHz sample rate and a 320000 bit/s AAC encoding into an MPEG-4 container.
        mediaRecorder.setAudioSamplingRate(96000);
        mediaRecorder.setAudioEncodingBitRate(320000);
        try {
            mediaRecorder.prepare();
            isPrepared = true;
        }
        catch (IOException e) {
            Timber.e(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code does nothing here.
        if (resultCode == Activity.RESULT_OK && requestCode == FILE_REQUEST_CODE) {
            // The picked content is copied through the content resolver into a local file, and
            // previewFile now points at that copy.
            previewFile = FileHelper.saveContentFile(getContext().getContentResolver(), data.getData());
            if (confirmEach) {
                preparePreview(previewFile);
            } else {
                saveAudio(previewFile);
                jsTriggerEvent(EVENT_ITEM_ADD, audioPresenter);
            }
        }
    }

    private void preparePreview(File previewFile) {
        // A null file only logs a warning and leaves the recording layout in view.
        if (previewFile != null) {
            // The preview replaces the recording controls until hidePreview swaps them back.
            audioPreviewLayout.setVisibility(View.VISIBLE);
            audioRecordingLayout.setVisibility(View.GONE);
            audioPreviewLayout.preparePreview(previewFile, previewFile.getName());
            audioPreviewLayout.showConfirmationView(new ConfirmationListener() {
                @Override
                public void onAcceptClicked() {
                    // Reads the field, which still holds the file that was passed in unless
                    // something changed it in the meantime.
                    saveAudio(AudioRecorderFragment.this.previewFile);
                    jsTriggerEvent(EVENT_ITEM_ADD, audioPresenter);
                    // Accept and cancel both prepare a fresh recorder and temp file before the
                    // recording controls return.
                    prepareRecorder();
                    hidePreview();
                }

                @Override
                public void onCancelClicked() {
                    prepareRecorder();
                    hidePreview();
                }
            });
        } else {
            Timber.w("AudioRecorder preparePreview received nonexistent previewFile.");
        }
    }

    private void hidePreview() {
        // Preview playback is stopped before its layout is hidden.
        audioPreviewLayout.stop();
        audioRecordingLayout.setVisibility(View.VISIBLE);
        audioPreviewLayout.setVisibility(View.GONE);
    }

}
