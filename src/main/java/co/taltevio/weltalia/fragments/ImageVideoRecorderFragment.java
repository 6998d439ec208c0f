/*
 * Runs a CameraSession on a TextureView preview, with a capture button for photos and a toggle
 * button for video recording. Each result is written to a temporary file, copied into the app's
 * files directory and reported to the script as item:add with a FilePresenter. The script's
 * PresenterItemAdapter feeds a horizontal strip whose taps report the item index. The session is
 * attached in onStart once camera and audio permissions are granted, and released in onStop.
 * Script setters store their values and show them whenever the view exists.
 */
package co.taltevio.weltalia.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.adapters.CarouselAdapter;
import co.taltevio.weltalia.enums.FieldType;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.helpers.FileHelper;
import co.taltevio.weltalia.interfaces.OnItemClickListener;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;
import co.taltevio.weltalia.resource.FilePresenterFactory;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Recorder card: camera preview that takes photos and records videos. Each one is kept in the
 * app's files and reported as "item:add"; the script's adapter shows them in a strip below.
 */
@CustomWrap(inherit = true)
public class ImageVideoRecorderFragment extends BaseFragment {

    public static final String EVENT_ITEM_ADD = "item:add";
    public static final String EVENT_ITEM_CLICKED = "itemClicked";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_VIDEO = "video";
    /**
     * Identifies this card's permission request in onRequestPermissionsResult.
     */
    private static final int REQ_CODE_PERMISSION = 22;

    private final CameraSession cameraSession = new CameraSession();
    private PresenterItemAdapter adapter;
    private boolean photoEnabled = true;
    private boolean videoEnabled = true;
    /**
     * Target of the recording in progress; set when recording starts and reported when it stops.
     */
    private File videoFile;
    private TextureView preview;
    private RecyclerView strip;
    private View recordButton;
    private View captureButton;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_image_video_recorder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        preview = view.findViewById(R.id.texture_view_preview);
        strip = view.findViewById(R.id.recorder_items);
        strip.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        captureButton = view.findViewById(R.id.btn_capture);
        recordButton = view.findViewById(R.id.btn_record);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each photo gets a new temporary image file, and the listener receives the
                // written file.
                cameraSession.takePicture(FileHelper.createNewTmpFile("image/*"), new CameraSession.PictureListener() {
                    @Override
                    public void onPictureTaken(File file) {
                        addItem(file);
                    }
                });
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button starts and stops recording, choosing by the session's current
                // state.
                if (cameraSession.isRecording()) {
                    cameraSession.stopRecording();
                    // The finished video is reported from the file chosen when recording began.
                    addItem(videoFile);
                } else {
                    videoFile = FileHelper.createNewTmpFile("video/*");
                    cameraSession.startRecording(videoFile);
                }
                // Read after the toggle: while recording, the button is activated and photos are
                // disabled.
                recordButton.setActivated(cameraSession.isRecording());
                captureButton.setEnabled(!cameraSession.isRecording());
            }
        });
        showConfig();
        showAdapter();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both camera and audio-recording permission are required; if either is missing, both are
        // requested.
        if (hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.RECORD_AUDIO)) {
            cameraSession.attach(preview);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQ_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQ_CODE_PERMISSION) return;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Any denied permission leaves the card.
                onBackPressed();
                return;
            }
        }
        // An empty result, as when the request was interrupted, attaches nothing.
        if (grantResults.length > 0) cameraSession.attach(preview);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The camera is released on every stop, and the buttons are reset to the not-recording
        // state.
        cameraSession.release();
        if (recordButton != null) {
            recordButton.setActivated(false);
            captureButton.setEnabled(true);
        }
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setAdapter(PresenterItemAdapter adapter) {
        this.adapter = adapter;
        showAdapter();
    }

    /**
     * Keys "photo" and "video" (booleans, default true) choose which capture buttons are shown.
     */
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setConfig(Map config) {
        // The current value is passed as the fallback, so a missing key keeps the previous
        // setting.
        photoEnabled = ConversionUtils.jsObjectToBoolean(config.get(KEY_PHOTO), photoEnabled);
        videoEnabled = ConversionUtils.jsObjectToBoolean(config.get(KEY_VIDEO), videoEnabled);
        showConfig();
    }

    @Override
    protected void addOwnEvents(List<String> events) {
        super.addOwnEvents(events);
        events.add(EVENT_ITEM_ADD);
        events.add(EVENT_ITEM_CLICKED);
    }

    private void addItem(File tmpFile) {
        // Copies the file into the app's private files directory under the same name before
        // reporting it.
        File file = new File(getContext().getFilesDir(), tmpFile.getName());
        FileHelper.copyFileContent(tmpFile, file);
        jsTriggerEvent(EVENT_ITEM_ADD, FilePresenterFactory.createFromFile(file));
    }

    private void showConfig() {
        // Before the view exists the flags are only stored; onCreateView applies them.
        if (captureButton == null) return;
        captureButton.setVisibility(photoEnabled ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(videoEnabled ? View.VISIBLE : View.GONE);
    }

    private void showAdapter() {
        // Waits until both the strip and the adapter exist, so whichever comes last shows it.
        if (strip == null || adapter == null) return;
        // Wraps the script's adapter in a new CarouselAdapter each time.
        strip.setAdapter(new CarouselAdapter(adapter, FieldType.CAROUSEL_SCROLL, new OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer index) {
                jsTriggerEvent(EVENT_ITEM_CLICKED, index);
            }
        }));
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
