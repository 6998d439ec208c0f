// Stand-in for SimpleCropView 1.1.4 (com.isseiaoki:simplecropview), which no registry serves:
// a free-form crop frame over a Bitmap, loading and saving off the main thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Only a free frame with corner and move handles is offered here; SimpleCropView can also hold the
 * frame to a fixed aspect ratio through its CropMode setting, which this class lacks.
 */
public class CropImageView extends ImageView {
    private static final int MAX_SIDE = 2048;
    private static final int NONE = 0, MOVE = 5;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    private final float touchRadius;
    private final float minFrameSize;

    private Bitmap source;
    private int angle;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private boolean touching;
    private int handle = NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minFrameSize = 48 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        overlayPaint.setColor(0xAA000000);
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    /** Turns the image; the animation duration is not used, the frame resets to the whole image. */
    public void rotateImage(RotateDegrees degrees, int durationMillis) {
        angle = ((angle + degrees.getValue()) % 360 + 360) % 360;
        layoutImage();
    }

    /** Decodes a file or content Uri in the background; EXIF rotation is applied as in 1.1.x. */
    public void startLoad(final Uri uri, final LoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = decode(uri);
                    final int exifAngle = exifAngle(uri);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            source = bitmap;
                            angle = exifAngle;
                            layoutImage();
                            if (callback != null) callback.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onError();
                        }
                    });
                }
            }
        });
    }

    /** Crops the framed part (turned by the current angle) and writes it to saveUri. */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap bitmap = source;
        final RectF region = new RectF(frame);
        final Matrix inverse = new Matrix();
        if (bitmap == null || !matrix.invert(inverse)) {
            report(cropCallback, saveCallback, null);
            return;
        }
        inverse.mapRect(region);
        final int rotation = angle;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap cropped;
                try {
                    int left = Math.max(0, Math.round(region.left));
                    int top = Math.max(0, Math.round(region.top));
                    int right = Math.min(bitmap.getWidth(), Math.round(region.right));
                    int bottom = Math.min(bitmap.getHeight(), Math.round(region.bottom));
                    Matrix rotate = new Matrix();
                    rotate.postRotate(rotation);
                    cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top, rotate, true);
                } catch (Exception e) {
                    report(cropCallback, saveCallback, null);
                    return;
                }
                if (cropCallback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cropCallback.onSuccess(cropped);
                        }
                    });
                }
                try {
                    save(cropped, saveUri);
                    report(null, saveCallback, saveUri);
                } catch (Exception e) {
                    report(null, saveCallback, null);
                }
            }
        });
    }

    /** Reports onError to the given callbacks, or onSuccess(uri) to save when uri is set. */
    private void report(final CropCallback crop, final SaveCallback save, final Uri uri) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (crop != null) crop.onError();
                if (save != null && uri != null) save.onSuccess(uri);
                else if (save != null) save.onError();
            }
        });
    }

    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = open(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = open(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null) throw new IllegalArgumentException("Not an image: " + uri);
        return bitmap;
    }

    private InputStream open(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        return getContext().getContentResolver().openInputStream(uri);
    }

    private static int exifAngle(Uri uri) {
        if (!"file".equals(uri.getScheme())) return 0;
        try {
            switch (new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private void save(Bitmap bitmap, Uri uri) throws Exception {
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        // SimpleCropView takes the output format and quality from setCompressFormat and
        // setCompressQuality; here the file name decides, so a path ending in .jpg or .jpeg gives
        // JPEG and any other path, or none, gives PNG, always at quality 100.
        Bitmap.CompressFormat format = path.endsWith(".jpg") || path.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        OutputStream out = "file".equals(uri.getScheme())
                ? new FileOutputStream(uri.getPath())
                : getContext().getContentResolver().openOutputStream(uri);
        try {
            if (!bitmap.compress(format, 100, out)) throw new IllegalStateException("Compress failed");
        } finally {
            out.close();
        }
    }

    /** Fits the turned image into the view, centred, and resets the frame to the whole image. */
    private void layoutImage() {
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        boolean sideways = angle % 180 != 0;
        float w = sideways ? source.getHeight() : source.getWidth();
        float h = sideways ? source.getWidth() : source.getHeight();
        float scale = Math.min(getWidth() / w, getHeight() / h);
        matrix.reset();
        matrix.postTranslate(-source.getWidth() / 2f, -source.getHeight() / 2f);
        matrix.postRotate(angle);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        imageRect.set(0, 0, source.getWidth(), source.getHeight());
        matrix.mapRect(imageRect);
        frame.set(imageRect);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null) return;
        canvas.drawBitmap(source, matrix, null);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, overlayPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, overlayPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, overlayPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, overlayPaint);
        canvas.drawRect(frame, framePaint);
        if (guideShowMode == ShowMode.SHOW_ALWAYS || touching) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3, y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, framePaint);
                canvas.drawLine(frame.left, y, frame.right, y, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handle = findHandle(x, y);
                touching = handle != NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (handle == MOVE) moveFrame(x - lastX, y - lastY);
                else if (handle != NONE) resizeFrame(x, y);
                break;
            default:
                handle = NONE;
                touching = false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Corners 1-4 (left-top, right-top, left-bottom, right-bottom), inside MOVE, else NONE. */
    private int findHandle(float x, float y) {
        boolean left = Math.abs(x - frame.left) < touchRadius, right = Math.abs(x - frame.right) < touchRadius;
        boolean top = Math.abs(y - frame.top) < touchRadius, bottom = Math.abs(y - frame.bottom) < touchRadius;
        if (left && top) return 1;
        if (right && top) return 2;
        if (left && bottom) return 3;
        if (right && bottom) return 4;
        return frame.contains(x, y) ? MOVE : NONE;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
        dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    private void resizeFrame(float x, float y) {
        if (handle == 1 || handle == 3) frame.left = Math.max(imageRect.left, Math.min(x, frame.right - minFrameSize));
        else frame.right = Math.min(imageRect.right, Math.max(x, frame.left + minFrameSize));
        if (handle == 1 || handle == 2) frame.top = Math.max(imageRect.top, Math.min(y, frame.bottom - minFrameSize));
        else frame.bottom = Math.min(imageRect.bottom, Math.max(y, frame.top + minFrameSize));
    }

    public enum ShowMode {
        /**
         * SimpleCropView also has NOT_SHOW, which hides the guides; this enum lacks it, so the
         * guides show at least while a handle is held.
         */
        SHOW_ALWAYS, SHOW_ON_TOUCH
    }

    public enum RotateDegrees {
        /**
         * Only negative turns exist here, where SimpleCropView also has ROTATE_90D, ROTATE_180D
         * and ROTATE_270D; rotateImage keeps the angle in 0..359, so ROTATE_M90D from 0 gives ((0
         * - 90) % 360 + 360) % 360 = 270.
         */
        ROTATE_M90D(-90), ROTATE_M180D(-180), ROTATE_M270D(-270);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
