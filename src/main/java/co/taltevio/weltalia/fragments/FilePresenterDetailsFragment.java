/*
 * Hosts a ViewPager over the gallery parent's adapter, starting at the index given in its
 * arguments. Each page is built from the item's FilePresenter according to its MIME type prefix.
 * The page count and items are read live from GalleryParent.getAdapter(), so the pager shows the
 * adapter as it is when asked. A title view shows position, count and caption, and is hidden for
 * pages that ask for no toolbar. The GalleryParent found here is handed on to child pages through
 * GalleryParentProvider.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.GalleryActions;
import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.interfaces.GalleryParentProvider;
import co.taltevio.weltalia.interfaces.ViewPagerItem;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;
import co.taltevio.weltalia.resource.FilePresenter;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;

/**
 * Pages through the gallery's items, starting at the chosen one. Each item gets the page that
 * fits its type: image, audio, video or the open-in-another-app fallback.
 */
@CustomWrap(inherit = true)
public class FilePresenterDetailsFragment extends BaseFragment implements GalleryParentProvider {

    private static final String KEY_INDEX = "index key";
    private static final String KEY_GALLERY_ACTIONS = "gallery actions key";

    private GalleryParent galleryParent;
    private GalleryActions galleryActions;

    public static FilePresenterDetailsFragment newInstance(int index, GalleryActions galleryActions) {
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        args.putParcelable(KEY_GALLERY_ACTIONS, galleryActions);
        FilePresenterDetailsFragment fragment = new FilePresenterDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_file_presenter_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up in onCreate so that pages created later can reach it through
        // provideGalleryParent.
        galleryParent = findGalleryParent();
        galleryActions = getArguments().getParcelable(KEY_GALLERY_ACTIONS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final ViewPager pager = view.findViewById(R.id.details_pager);
        final TextView titleView = view.findViewById(R.id.details_title);
        final FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createPage(presenterAt(position));
            }

            @Override
            public int getCount() {
                ListItemAdapter adapter = galleryParent.getAdapter();
                // No adapter yet means an empty pager.
                return adapter != null ? adapter.getCount() : 0;
            }
        };
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                FilePresenter presenter = presenterAt(position);
                // Positions are shown 1-based, e.g. position 0 of 5 appears as 1; a missing
                // presenter or caption gives an empty caption.
                titleView.setText(getString(R.string.gallery_details_title, position + 1, pagerAdapter.getCount(),
                        presenter != null && presenter.getCaption() != null ? presenter.getCaption() : ""));
                // Gets the page fragment for this position so that its toolbar preference decides
                // the title's visibility; pages that are not a ViewPagerItem keep the title.
                Object page = pagerAdapter.instantiateItem(pager, position);
                titleView.setVisibility(!(page instanceof ViewPagerItem) || ((ViewPagerItem) page).showToolbar()
                        ? View.VISIBLE : View.GONE);
            }
        });
        int index = getArguments().getInt(KEY_INDEX);
        // Jumps to the starting page without animation.
        pager.setCurrentItem(index, false);
        pager.setOffscreenPageLimit(1);
        // Initial title for the starting page, with an empty caption.
        titleView.setText(getString(R.string.gallery_details_title, index + 1, pagerAdapter.getCount(), ""));
        return view;
    }

    @Override
    public GalleryParent provideGalleryParent() {
        return galleryParent;
    }

    private FilePresenter presenterAt(int position) {
        // Maps the adapter's item at this position to its presenter via
        // GalleryOverviewFragment.presenterOf, which can return null.
        return GalleryOverviewFragment.presenterOf(galleryParent.getAdapter().getItem(position));
    }

    private Fragment createPage(FilePresenter presenter) {
        // A null presenter or MIME type counts as empty and falls through to the fallback page;
        // e.g. "video/mp4" gives a video player and "application/pdf" the fallback.
        String mime = presenter != null && presenter.getMimeType() != null ? presenter.getMimeType() : "";
        if (mime.startsWith("image/")) return ImageDisplayFragment.newInstance(presenter, galleryActions, false);
        if (mime.startsWith("audio/")) return AudioPlayerFragment.newInstance(presenter, galleryActions);
        if (mime.startsWith("video/")) return VideoPlayerFragment.newInstance(presenter, galleryActions);
        return FallbackDisplayFragment.newInstance(presenter, galleryActions);
    }
}
