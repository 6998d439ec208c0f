/*
 * Displays one FilePresenter taken from its arguments and shows only the buttons allowed for it.
 * Save appears for a new image; delete, crop, OCR and barcode appear when GalleryActions supports
 * them for its MIME type. Every button uses this fragment as click listener, and onClick forwards
 * the presenter to the GalleryParent by button id. As a pager page it always asks for the toolbar.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.GalleryActions;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.interfaces.ViewPagerItem;
import co.taltevio.weltalia.resource.FilePresenter;

/**
 * Shows one image with the actions the gallery allows for its type. A new image can be saved;
 * an existing one deleted.
 */
public class ImageDisplayFragment extends BaseFragment implements ViewPagerItem, View.OnClickListener {

    private static final String KEY_FILE_PRESENTER = "file presenter key";
    private static final String KEY_GALLERY_ACTIONS = "gallery actions key";
    private static final String KEY_IS_NEW = "is new key";

    private FilePresenter presenter;
    private GalleryActions galleryActions;
    private boolean isNew;
    private GalleryParent galleryParent;

    /**
     * isNew marks an image that is not yet in the gallery; it swaps delete for save.
     */
    public static ImageDisplayFragment newInstance(FilePresenter presenter, GalleryActions galleryActions, boolean isNew) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_FILE_PRESENTER, presenter);
        args.putParcelable(KEY_GALLERY_ACTIONS, galleryActions);
        args.putBoolean(KEY_IS_NEW, isNew);
        ImageDisplayFragment fragment = new ImageDisplayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_image_display;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = getArguments().getParcelable(KEY_FILE_PRESENTER);
        galleryActions = getArguments().getParcelable(KEY_GALLERY_ACTIONS);
        isNew = getArguments().getBoolean(KEY_IS_NEW);
        // Found once here; onClick relies on it.
        galleryParent = findGalleryParent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((PresenterImageView) view.findViewById(R.id.image_view)).setPresenter(presenter);
        setUpAction(view, R.id.btn_save, isNew);
        // Delete needs an existing image plus gallery support, so a new image never offers delete.
        setUpAction(view, R.id.btn_delete, !isNew && isSupported(GalleryActions.Action.DELETE));
        setUpAction(view, R.id.btn_crop, isSupported(GalleryActions.Action.CROP));
        setUpAction(view, R.id.btn_ocr, isSupported(GalleryActions.Action.OCR));
        setUpAction(view, R.id.btn_barcode, isSupported(GalleryActions.Action.BARCODE));
        // The top action row is shown under the same condition as delete.
        view.findViewById(R.id.top_actions_container).setVisibility(
                !isNew && isSupported(GalleryActions.Action.DELETE) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save) {
            // Save is reported with the gallery's item-add event name.
            galleryParent.onSaveClick(presenter, GalleryFragment.EVENT_ITEM_ADD);
        } else if (id == R.id.btn_delete) {
            galleryParent.onFilePresenterRemoved(presenter);
        } else if (id == R.id.btn_crop) {
            galleryParent.onCropFinished(presenter);
        } else if (id == R.id.btn_ocr) {
            galleryParent.onOcrFinished(presenter);
        } else if (id == R.id.btn_barcode) {
            galleryParent.onBarcodeScanSelected(presenter);
        }
    }

    @Override
    public boolean showToolbar() {
        // Keeps the details title visible for image pages.
        return true;
    }

    private boolean isSupported(GalleryActions.Action action) {
        // Without GalleryActions no optional action is offered; otherwise support is checked for
        // this presenter's MIME type.
        return galleryActions != null && galleryActions.isActionSupported(action, presenter.getMimeType());
    }

    private void setUpAction(View root, int id, boolean visible) {
        View button = root.findViewById(id);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hidden buttons get the listener too; as GONE views they receive no taps.
        button.setOnClickListener(this);
    }
}
