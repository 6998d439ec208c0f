/*
 * Holds at most one Camera and one MediaRecorder. The camera opens once the attached TextureView's
 * surface exists, either at once or through the surface callback. It closes on release or when
 * that surface is destroyed. A recording unlocks the camera for the recorder, and releaseRecorder
 * locks it again. isOpen and isRecording report which of the two is held.
 */
package co.taltevio.weltalia.fragments;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Back camera preview on a TextureView, still pictures and video recording, for the camera
 * cards and pages.
 */
class CameraSession implements TextureView.SurfaceTextureListener {

    interface PictureListener {
        void onPictureTaken(File file);
    }

    private Camera camera;
    private MediaRecorder recorder;

    void attach(TextureView textureView) {
        textureView.setSurfaceTextureListener(this);
        // If the surface already exists, onSurfaceTextureAvailable will not fire for it, so the
        // camera is opened here.
        if (textureView.isAvailable()) open(textureView.getSurfaceTexture());
    }

    boolean isOpen() {
        return camera != null;
    }

    boolean isRecording() {
        return recorder != null;
    }

    void takePicture(final File file, final PictureListener listener) {
        // With no open camera, the listener is never called.
        if (camera == null) return;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    Timber.e(e);
                    // A failed write is logged and returns without restarting the preview or
                    // calling the listener.
                    return;
                }
                // The preview stops after a picture is taken, so it is restarted before the next
                // shot.
                cam.startPreview();
                listener.onPictureTaken(file);
            }
        });
    }

    boolean startRecording(File file) {
        if (camera == null) return false;
        // unlock hands the camera to MediaRecorder and must come before setCamera. The sources are
        // set before setProfile, and the output file after it.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
        recorder.setOutputFile(file.getPath());
        // 90 degrees matches the display orientation set in open.
        recorder.setOrientationHint(90);
        try {
            recorder.prepare();
            recorder.start();
            return true;
        } catch (IOException | RuntimeException e) {
            Timber.e(e);
            // On failure the recorder is released and the camera locked again, and false tells the
            // caller that nothing is recording.
            releaseRecorder();
            return false;
        }
    }

    void stopRecording() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Timber.e(e, "Recording stopped before any data was written.");
        }
        // Runs even when stop threw, so the recorder is always freed and the camera locked again.
        releaseRecorder();
    }

    void release() {
        // The recorder goes first, because releaseRecorder locks the camera and so needs it still
        // open.
        stopRecording();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void releaseRecorder() {
        recorder.release();
        recorder = null;
        // Relies on the camera still being open, since recording only starts with one.
        camera.lock();
    }

    private void open(SurfaceTexture surface) {
        // Opening again while a camera is held does nothing.
        if (camera != null) return;
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // if there is none. The call that follows then fails and lands in the catch.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "Camera could not be opened.");
            if (camera != null) camera.release();
            camera = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        open(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        // Returning true lets the TextureView free the SurfaceTexture, since the camera no longer
        // draws on it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
