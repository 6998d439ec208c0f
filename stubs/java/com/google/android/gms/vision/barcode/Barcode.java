// Stand-in for Google Play services vision (com.google.android.gms:play-services-vision), whose
// detectors need Play services on the device: one decoded barcode.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int ALL_FORMATS = 0;

    public String rawValue;
    public String displayValue;

    public Barcode(String value) {
        rawValue = value;
        displayValue = value;
    }
}
