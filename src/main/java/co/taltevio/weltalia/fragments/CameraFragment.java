/*
 * Camera page of the gallery that takes one photo. Once CAMERA permission is granted, a
 * CameraSession shows the preview on the texture view. A capture writes a new temporary file,
 * hands it to the gallery parent as an image and closes this dialog. A refused permission goes
 * back through the gallery parent. The camera is released in onStop and attached again in onStart.
 */
package co.taltevio.weltalia.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.helpers.FileHelper;
import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.resource.FilePresenterFactory;

import java.io.File;

/**
 * Camera dialog of the gallery: takes one photo and hands it to the gallery as a new image.
 */
public class CameraFragment extends BaseFragment {

    private static final String KEY_MIME_TYPE = "mime type";
    private static final int REQ_CODE_PERMISSION = 21;

    /**
     * One session lasts for the fragment's whole life, and onStop releases its camera each time.
     */
    private final CameraSession cameraSession = new CameraSession();
    private TextureView preview;
    private GalleryParent galleryParent;

    public static CameraFragment newInstance(String mimeType) {
        Bundle args = new Bundle();
        args.putString(KEY_MIME_TYPE, mimeType);
        CameraFragment fragment = new CameraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_camera;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up in onCreate, so a page without a gallery host fails before any view exists.
        galleryParent = findGalleryParent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        preview = view.findViewById(R.id.texture_view_preview);
        view.findViewById(R.id.btn_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mime = getArguments().getString(KEY_MIME_TYPE);
                File file = FileHelper.createNewTmpFile(mime == null || mime.isEmpty() ? "image/*" : mime);
                // takePicture does nothing while the camera is closed, so a tap before the preview
                // starts is ignored.
                cameraSession.takePicture(file, new CameraSession.PictureListener() {
                    @Override
                    public void onPictureTaken(File file) {
                        galleryParent.onImagePresenterAdded(FilePresenterFactory.createFromFile(file));
                        // Dismissing with state loss avoids an exception if the picture arrives
                        // after the state was saved.
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // preview was set in onCreateView, which runs before onStart.
            cameraSession.attach(preview);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQ_CODE_PERMISSION) return;
        // An empty grantResults, as after a cancelled request, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraSession.attach(preview);
        } else {
            galleryParent.backPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraSession.release();
    }
}
