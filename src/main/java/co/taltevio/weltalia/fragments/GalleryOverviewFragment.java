/*
 * Shows the gallery parent's adapter as a three-column grid of PresenterImageViews, with a row of
 * add buttons built from the add actions in its arguments. A tap on a cell or a button is
 * forwarded to the GalleryParent. The grid follows adapter changes through an ItemAdapterConsumer
 * whose callback refreshes the grid on the UI thread. On first creation it can also open one
 * item's details at once, driven by an initial-index argument that is then cleared.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.interfaces.ItemAdapterConsumer;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;
import co.taltevio.weltalia.models.ListItem;
import co.taltevio.weltalia.models.PresenterItem;
import co.taltevio.weltalia.resource.FilePresenter;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;

/**
 * Grid of the gallery's items with a button per add action. A tap opens the item's details.
 */
@CustomWrap(inherit = true)
public class GalleryOverviewFragment extends BaseFragment {

    private static final String KEY_ADD_ACTIONS = "add actions key";
    private static final String KEY_INITIAL_INDEX = "initial index key";
    private static final int SPAN_COUNT = 3;

    private GalleryParent galleryParent;
    private final OverviewAdapter overviewAdapter = new OverviewAdapter();
    /**
     * Registered on the gallery adapter by showPresenters; each change notification is moved to
     * the UI thread via JsHelper before the grid refreshes.
     */
    private final ItemAdapterConsumer consumer = new ItemAdapterConsumer() {
        @Override
        public void notifyDataChanged() {
            JsHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    overviewAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * addActions holds "add" or "add:<mime>" entries; initialIndex is the item whose details open
     * at once, or negative for none.
     */
    public static GalleryOverviewFragment newInstance(ArrayList<String> addActions, int initialIndex) {
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_ADD_ACTIONS, addActions);
        args.putInt(KEY_INITIAL_INDEX, initialIndex);
        GalleryOverviewFragment fragment = new GalleryOverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The image of a gallery item: a PresenterItem's image, a ListItem's icon or the presenter itself.
     */
    static FilePresenter presenterOf(Object item) {
        if (item instanceof PresenterItem) return ((PresenterItem) item).getImage();
        if (item instanceof ListItem) return ((ListItem) item).getPrimaryIcon();
        // Any other type, including null, gives null.
        return item instanceof FilePresenter ? (FilePresenter) item : null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_gallery_overview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Found in onCreate so it is ready before the view and the adapter callbacks need it.
        galleryParent = findGalleryParent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.gallery_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        list.setAdapter(overviewAdapter);
        LinearLayout addActionsLayout = view.findViewById(R.id.gallery_add_actions);
        for (String action : getArguments().getStringArrayList(KEY_ADD_ACTIONS)) {
            // "add" expands to four buttons: image, audio, video and any file.
            if ("add".equals(action)) {
                addButton(addActionsLayout, "image/*");
                addButton(addActionsLayout, "audio/*");
                addButton(addActionsLayout, "video/*");
                addButton(addActionsLayout, "*/*");
            } else {
                // Strips the "add:" prefix; e.g. "add:application/pdf" yields a file button for
                // application/pdf, and "add:image/png" an image button.
                addButton(addActionsLayout, action.substring("add:".length()));
            }
        }
        showPresenters();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defaults to -1 when absent, so no item is opened.
        final int index = getArguments().getInt(KEY_INITIAL_INDEX, -1);
        ListItemAdapter adapter = galleryParent.getAdapter();
        // Skipped when restoring from saved state, and for an index outside 0..count-1.
        if (savedInstanceState == null && index >= 0 && adapter != null && index < adapter.getCount()) {
            // Clearing the argument first means a recreated view does not open the same item
            // again.
            getArguments().putInt(KEY_INITIAL_INDEX, -1);
            galleryParent.onFilePresenterSelected(presenterOf(adapter.getItem(index)), index);
        }
    }

    /**
     * Shows the gallery adapter's current items and follows its changes.
     */
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void showPresenters() {
        ListItemAdapter adapter = galleryParent != null ? galleryParent.getAdapter() : null;
        if (adapter != null) adapter.setAdapterConsumer(consumer);
        // Refreshes the grid even when there is no adapter; the grid then shows zero items.
        overviewAdapter.notifyDataSetChanged();
    }

    private void addButton(LinearLayout layout, final String mime) {
        TextView button = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_gallery_add_action, layout, false);
        button.setText(mime.startsWith("image/") ? R.string.gallery_add_image : mime.startsWith("audio/") ? R.string.gallery_add_audio
                : mime.startsWith("video/") ? R.string.gallery_add_video : R.string.gallery_add_file);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mime.startsWith("image/")) {
                    galleryParent.onImageRequested();
                } else if (mime.startsWith("audio/")) {
                    galleryParent.onAudioRequested();
                } else if (mime.startsWith("video/")) {
                    galleryParent.onVideoRequested();
                } else {
                    galleryParent.onFileRequested(mime);
                }
            }
        });
        layout.addView(button);
    }

    private class OverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_overview, parent, false);
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The presenter is captured per bind; a click reports it together with the holder's
            // position at the moment of the click.
            final FilePresenter presenter = presenterOf(galleryParent.getAdapter().getItem(position));
            ((PresenterImageView) holder.itemView).setPresenter(presenter);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    galleryParent.onFilePresenterSelected(presenter, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read live on each call, so the grid follows the adapter's current count; it is zero
            // before the parent or adapter exists.
            ListItemAdapter adapter = galleryParent != null ? galleryParent.getAdapter() : null;
            return adapter != null ? adapter.getCount() : 0;
        }
    }
}
