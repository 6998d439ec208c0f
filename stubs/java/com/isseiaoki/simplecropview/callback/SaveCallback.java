// Stand-in for SimpleCropView 1.1.4 (com.isseiaoki:simplecropview), which no registry serves.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

/** Saved file of CropImageView.startCrop, delivered on the main thread. */
public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
