// Stand-in for SimpleCropView 1.1.4 (com.isseiaoki:simplecropview), which no registry serves.
package com.isseiaoki.simplecropview.callback;

/** Result of CropImageView.startLoad, delivered on the main thread. */
public interface LoadCallback {
    void onSuccess();

    void onError();
}
