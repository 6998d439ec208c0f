/*
 * Returns the Barcode.ALL_FORMATS mask for every caller; the Context argument is never read.
 */
package co.taltevio.weltalia.helpers;

import android.content.Context;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Barcode formats the scanners look for.
 */
public class BarcodeHelper {

    private BarcodeHelper() {
    }

    public static int getBarcodeScannerFormats(Context context) {
        return Barcode.ALL_FORMATS;
    }
}
