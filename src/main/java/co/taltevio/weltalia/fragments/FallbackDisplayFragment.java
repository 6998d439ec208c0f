/*
 * Shows a placeholder page for a file that is opened in another app: its caption, an open button
 * with a progress wheel and, when deletion is supported for its MIME type, a delete button.
 * newInstance packs the FilePresenter and GalleryActions into arguments that onCreate reads back,
 * and onCreate also requires the parent fragment to provide a GalleryParent. Tapping open picks a
 * FallbackLoader by the presenter's origin and loads the document through a callback. Unless the
 * fragment was stopped meanwhile, it then fires an ACTION_VIEW intent for the returned Uri.
 * Deletion is handed to the GalleryParent.
 */
package co.taltevio.weltalia.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.GalleryActions;
import co.taltevio.weltalia.custom.views.ProgressWheel;
import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.interfaces.GalleryParentProvider;
import co.taltevio.weltalia.interfaces.ViewPagerItem;
import co.taltevio.weltalia.resource.FallbackLoadListener;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.loader.FallbackLoader;
import co.taltevio.weltalia.resource.loader.impl.DatabaseFallbackLoader;
import co.taltevio.weltalia.resource.loader.impl.FileFallbackLoader;
import co.taltevio.weltalia.resource.loader.impl.RemoteFallbackLoader;

import timber.log.Timber;

public class FallbackDisplayFragment extends BaseFragment implements ViewPagerItem {

    @BindView(R.id.fileNameView)
    TextView fileNameView;

    @BindView(R.id.top_actions_container)
    LinearLayout topActionsContainer;

    @BindView(R.id.progress_wheel)
    ProgressWheel progressWheel;

    @BindView(R.id.open_button_text)
    TextView openButtonText;

    @BindView(R.id.open_button)
    FrameLayout openButton;

    @BindView(R.id.placeholder_icon)
    ImageView placeholderIcon;

    private static final String KEY_FILE_PRESENTER = "file presenter key";

    private static final String KEY_GALLERY_ACTIONS = "gallery actions key";

    private GalleryParent galleryParent;

    private GalleryActions galleryActions;

    private FilePresenter fallbackPresenter;

    /**
     * Set by onStop and cleared by onStart. The load callback reads it so that no other app is
     * launched once the fragment is no longer started.
     */
    private boolean isCanceled = false;

    /**
     * The fragment must be created here, because onCreate reads both arguments from getArguments
     * without a null check. GalleryActions may be null, which hides the delete button.
     */
    public static FallbackDisplayFragment newInstance(FilePresenter filePresenter,
            GalleryActions galleryActions) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_FILE_PRESENTER, filePresenter);
        args.putParcelable(KEY_GALLERY_ACTIONS, galleryActions);

        FallbackDisplayFragment fragment = new FallbackDisplayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_fallback_presenter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.fallbackPresenter = getArguments().getParcelable(KEY_FILE_PRESENTER);
        this.galleryActions = getArguments().getParcelable(KEY_GALLERY_ACTIONS);

        initGalleryParent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        fileNameView.setText(fallbackPresenter.getCaption());
        // The delete container shows only when galleryActions is non-null and reports DELETE as
        // supported for this file's MIME type. Otherwise it is GONE, so it takes no space.
        topActionsContainer.setVisibility(galleryActions != null && galleryActions
                .isActionSupported(GalleryActions.Action.DELETE,
                        fallbackPresenter.getMimeType()) ? View.VISIBLE : View.GONE);
        return view;
    }

    @OnClick(R.id.open_button)
    public void onClick() {
        // The progress wheel replaces the button text and the button stays disabled until a
        // callback restores it, which blocks a second load while one is running.
        showProgress();
        loadDocument();
    }

    @OnClick(R.id.btn_delete)
    public void onDeleteClick() {
        galleryParent.onFilePresenterRemoved(fallbackPresenter);
    }

    @Override
    public boolean showToolbar() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        isCanceled = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isCanceled = true;
    }

    private void showProgress() {
        openButton.setEnabled(false);
        openButtonText.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        openButton.setEnabled(true);
        openButtonText.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
    }

    private void initGalleryParent() {
        // Runs from onCreate, so this fragment must be nested as a child of a fragment
        // implementing GalleryParentProvider. A null parent also fails the instanceof check and
        // throws here.
        if (!(getParentFragment() instanceof GalleryParentProvider)) {
            throw new RuntimeException("Parent of FallbackDisplayFragment is not a GalleryParent.");
        }

        this.galleryParent = ((GalleryParentProvider) getParentFragment()).provideGalleryParent();
    }

    private void loadDocument() {
        FallbackLoader fallbackLoader = getFallbackLoader();
        // A null loader means an origin outside DATABASE, FILE and REMOTE. In that case only a log
        // is written and the progress wheel stays visible.
        if (fallbackLoader != null) {
            fallbackLoader.loadDocument(fallbackPresenter.getPresenterData(), new FallbackLoadListener() {
                @Override
                public void onDocumentLoaded(Uri uri) {
                    // A load that ends after onStop opens nothing; the button is usable again if
                    // the views are still bound.
                    if (!isCanceled) {
                        openFile(uri);
                    } else if (openButton != null) {
                        hideProgress();
                    }
                }

                @Override
                public void onError() {
                    Timber.e("FallbackLoader failed to load document.");
                    // openButton is null after the view bindings are cleared, so the views are
                    // touched only while they are still bound.
                    if (openButton != null) hideProgress();
                }
            });
        } else {
            Timber.e("Unsupported origin {%s}", fallbackPresenter.getOrigin());
        }

    }

    private void openFile(Uri fileUri) {
        // A null Uri ends here before hideProgress, so the button stays disabled with the wheel
        // shown.
        if (fileUri == null) {
            return;
        }

        hideProgress();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Grants the receiving app read access to the Uri, which it needs when the Uri points to
        // content this app provides.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri, fallbackPresenter.getMimeType());

        // resolveActivity returns null when no installed app handles this data and MIME type.
        // Checking first avoids the ActivityNotFoundException that startActivity would throw.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Timber.e("Unable to open File. Device doesn't have app to handle %s",
                    fallbackPresenter.getMimeType());
        }
    }

    @Nullable
    private FallbackLoader getFallbackLoader() {
        // Each call builds a new loader for the presenter's origin.
        switch (fallbackPresenter.getOrigin()) {
            case DATABASE:
                return new DatabaseFallbackLoader();
            case FILE:
                return new FileFallbackLoader();
            case REMOTE:
                return new RemoteFallbackLoader();
            default:
                return null;
        }
    }
}
