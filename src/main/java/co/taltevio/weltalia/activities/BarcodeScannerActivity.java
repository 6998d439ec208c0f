/*
 * Runs the camera preview and decodes its frames until a barcode is found, then returns it to the
 * caller. Four callbacks can start the camera: onResume, surfaceCreated, surfaceChanged and a
 * granted permission. startCamera only opens it once a surface exists and the permission is held,
 * so the order of these callbacks does not matter. Each frame is copied into a Frame on a
 * background thread and decoded there, and the result is handled back on the UI thread. stopCamera
 * releases the camera on pause or when the surface goes away.
 */
package co.taltevio.weltalia.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.helpers.BarcodeHelper;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Shows the camera preview and decodes its frames until a barcode is found. The value goes back
 * as extra "scan_result" with RESULT_OK; back, a refused camera permission or a camera error end
 * with RESULT_CANCELED.
 */
public class BarcodeScannerActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Request code matched in onRequestPermissionsResult to tell this activity's camera request
     * from others.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    /**
     * A single thread means at most one detect call runs at a time; the decoding flag keeps the
     * queue from growing beyond one frame.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private BarcodeDetector detector;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private boolean decoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        // The detector only looks for the formats returned by
        // BarcodeHelper.getBarcodeScannerFormats.
        detector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(BarcodeHelper.getBarcodeScannerFormats(this))
                .build();
        ((SurfaceView) findViewById(R.id.barcodePreview)).getHolder().addCallback(this);

        // Without the permission, startCamera returns early, so the camera is started from the
        // grant callback instead.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            // Refusal finishes without setResult, so the caller receives the activity's default
            // RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    protected void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running decode; a result that still gets posted is dropped by
        // the isFinishing check.
        decoder.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        startCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        stopCamera();
    }

    /**
     * Frames arrive on the main thread; one at a time is decoded in the background and the others
     * are skipped meanwhile.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Skips frames while one is being decoded, and stops scheduling work once a result has
        // finished the activity.
        if (decoding || data == null || isFinishing()) {
            return;
        }
        decoding = true;
        // The size is read here, on the calling thread, because the camera may already be released
        // by the time the background task runs.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                Frame frame = new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                        .build();
                final SparseArray<Barcode> barcodes = detector.detect(frame);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is reset on the UI thread, so it is only read and written
                        // there.
                        decoding = false;
                        if (barcodes.size() > 0 && !isFinishing()) {
                            // When several barcodes are detected, only the first entry of the
                            // SparseArray is returned.
                            deliverResult(barcodes.valueAt(0).displayValue);
                        }
                    }
                });
            }
        });
    }

    private void deliverResult(String value) {
        Intent result = new Intent();
        // The result is stored under BaseActivity.RESULT_BARCODE_SCANNER, the key the caller reads
        // the scanned value from.
        result.putExtra(BaseActivity.RESULT_BARCODE_SCANNER, value);
        setResult(RESULT_OK, result);
        finish();
    }

    private boolean hasCameraPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void startCamera() {
        // Makes repeated calls harmless: a camera that is already open is kept, and nothing starts
        // before a surface and the permission exist.
        if (camera != null || surfaceHolder == null || !hasCameraPermission()) {
            return;
        }
        try {
            camera = Camera.open();
            // This rotates only the on-screen preview by 90 degrees; the frame bytes passed to the
            // detector stay in sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Timber.e(e, "Camera not available");
            // If open succeeded but a later step threw, this releases the half-set-up camera
            // before leaving with RESULT_CANCELED.
            stopCamera();
            finish();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is removed before release so that no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
