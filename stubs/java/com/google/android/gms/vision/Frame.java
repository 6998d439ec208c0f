// Stand-in for Google Play services vision (com.google.android.gms:play-services-vision), whose
// detectors need Play services on the device: an image handed to a detector.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Frame {
    private Bitmap bitmap;
    private ByteBuffer imageData;
    private int width;
    private int height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** NV21 camera data set with setImageData, or null for a bitmap frame. */
    public ByteBuffer getGrayscaleImageData() {
        return imageData;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : width;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : height;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        /** Only ImageFormat.NV21 camera data is read (its luminance plane). */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.imageData = data;
            frame.width = width;
            frame.height = height;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
