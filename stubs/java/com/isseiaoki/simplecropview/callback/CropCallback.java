// Stand-in for SimpleCropView 1.1.4 (com.isseiaoki:simplecropview), which no registry serves.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

/** Cropped bitmap of CropImageView.startCrop, delivered on the main thread. */
public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
