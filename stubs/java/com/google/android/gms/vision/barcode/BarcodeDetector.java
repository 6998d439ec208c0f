// Stand-in for Google Play services vision (com.google.android.gms:play-services-vision), whose
// detectors need Play services on the device: decodes with ZXing instead.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.Map;

public class BarcodeDetector {
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    private BarcodeDetector() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /** Every barcode found in the frame, keyed 0..n-1; empty when there is none. */
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(luminance(frame)));
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints);
            for (int i = 0; i < results.length; i++) {
                barcodes.put(i, new Barcode(results[i].getText()));
            }
        } catch (NotFoundException e) {
            // nothing readable in this frame
        }
        return barcodes;
    }

    private static LuminanceSource luminance(Frame frame) {
        if (frame.getBitmap() != null) {
            int width = frame.getWidth(), height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getBitmap().getPixels(pixels, 0, width, 0, 0, width, height);
            return new RGBLuminanceSource(width, height, pixels);
        }
        ByteBuffer buffer = frame.getGrayscaleImageData();
        byte[] data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        return new PlanarYUVLuminanceSource(data, frame.getWidth(), frame.getHeight(), 0, 0,
                frame.getWidth(), frame.getHeight(), false);
    }

    public static class Builder {
        /**
         * The context is ignored here, where Play services uses it to reach the detector on the
         * device.
         */
        public Builder(Context context) {
        }

        /** Only ALL_FORMATS is offered: every format ZXing reads is tried. */
        public Builder setBarcodeFormats(int formats) {
            // Play services accepts any bitmask of Barcode format constants here; this stub throws
            // for every value but ALL_FORMATS.
            if (formats != Barcode.ALL_FORMATS) {
                throw new UnsupportedOperationException("Only Barcode.ALL_FORMATS is supported");
            }
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
