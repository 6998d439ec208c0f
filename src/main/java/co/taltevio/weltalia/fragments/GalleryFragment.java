/*
 * Hosts a deprecated gallery card whose start mode comes from a script-set config: a list
 * overview, a single item's details, or a direct add flow. Dialog fragments for details, camera,
 * audio, video and image preview are added as children, and each user step is reported to a
 * GalleryStateDelegate and, where relevant, raised to script through jsTriggerEvent. The config
 * and gallery actions must be set before the view is first created, because showInitialState reads
 * them then. File picks and crops return through onActivityResult. Barcode scans decode a bitmap
 * from a local file, a database attachment or a downloaded remote image, then run detection on one
 * background thread and report the value as an event.
 */
package co.taltevio.weltalia.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.CropActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.custom.GalleryActions;
import co.taltevio.weltalia.delegates.GalleryStateDelegate;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.helpers.BarcodeHelper;
import co.taltevio.weltalia.helpers.FileHelper;
import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;
import co.taltevio.weltalia.network.HttpModule;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.resource.Origin;
import co.taltevio.weltalia.resource.data.DatabasePresenterData;
import co.taltevio.weltalia.resource.data.FilePresenterData;
import co.taltevio.weltalia.resource.data.RemotePresenterData;

import com.couchbase.lite.Attachment;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.mozilla.javascript.NativeObject;

import timber.log.Timber;

/**
 * Gallery card.
 *
 * @deprecated
 * This fragment is deprecated. Instead, you should use GridCard, CarouselField and/or RecorderCard.
 */
@Deprecated
@CustomWrap(inherit = true)
public class GalleryFragment extends BaseFragment implements GalleryParent {

    /**
     * Event names raised to script through jsTriggerEvent. addOwnEvents registers all of them
     * except EVENT_ITEM_OCR, which is instead handed to CropActivity as an action name.
     */
    public static final String EVENT_ITEM_ADD = "item:add";
    public static final String EVENT_ITEM_DELETE = "item:delete";
    public static final String EVENT_ITEM_CROP = "item:crop";
    public static final String EVENT_ITEM_CROP_SELECTED = "item:crop:selected";
    public static final String EVENT_ITEM_OCR_SELECTED = "item:ocr:selected";
    public static final String EVENT_ITEM_BARCODE_SELECTED = "item:barcode:selected";
    public static final String EVENT_ITEM_BARCODE_RESULT = "item:barcode:result";
    public static final String EVENT_ITEM_OCR = "add:ocr";
    /**
     * Config key whose value selects one of the three MODE_ values in showInitialState; any other
     * value throws.
     */
    public static final String KEY_GALLERY_MODE = "mode";
    public static final String MODE_GALLERY = "gallery";
    public static final String MODE_SHOW_ITEM = "show_item";
    public static final String MODE_ADD_ITEM = "add_item";
    /**
     * Used both when the overview is added and when it is looked up again after a restore, so both
     * uses must share this value.
     */
    public static final String TAG_GALLERY_OVERVIEW_FRAGMENT = "gallery overview fragment";
    /**
     * Property names that addOwnProperties lists for the script layer.
     */
    private static final String PROPERTY_GALLERY_ACTIONS = "galleryActions";
    private static final String PROPERTY_CONFIG = "config";
    private static final String KEY_MIME_TYPES = "mime_types";
    /**
     * Delay in milliseconds before dismissWithDelay dismisses the given dialog.
     */
    public static final int DELAY_MILLIS = 1000;
    /**
     * Request codes that route onActivityResult: REQUEST_FILE for the system content picker,
     * REQUEST_CROP for CropActivity.
     */
    private static final int REQUEST_FILE = 11;
    private static final int REQUEST_CROP = 14;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment; it is
     * used only for delayed dismissals.
     */
    private final Handler handler = new Handler();
    /**
     * Config key for the item index to open, read as a Number and truncated by intValue, so a
     * script value of 2.0 or 2.7 both give 2.
     */
    private static final String KEY_INITIAL_INDEX = "index";
    /**
     * Set only when gallery mode builds the overview, or found by tag after a restore; it stays
     * null in show-item and add-item modes, which is why setAdapter, setHeader and setFooter check
     * it.
     */
    private GalleryOverviewFragment galleryOverviewFragment;
    /**
     * The last dialog fragment added by a request or selection; dismissCurrentFragment clears it,
     * and each new add replaces the reference.
     */
    private DialogFragment currentFragment;
    private GalleryActions galleryActions;
    private NativeObject config;
    private ListItemAdapter jsAdapter;
    /**
     * Tracks navigation state and decides whether back is consumed; every branch of onViewCreated
     * creates it before any callback can use it.
     */
    private GalleryStateDelegate stateDelegate;
    /**
     * Mime types from config, set only in add-item mode or in gallery mode without an index;
     * openAddFragment and isValidMimeType read them.
     */
    private List<String> mimeTypes;
    private String modeName;
    /**
     * A single thread, so barcode scans run one at a time in submission order.
     */
    private Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * Kept so that header and footer set before the overview exists still reach it;
     * initializeGallery applies the stored values.
     */
    private Field headerField;
    private Field footerField;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.w("GalleryCard is deprecated and should not be used. You should instead use GridCard, CarouselField and/or RecorderCard.");
        // The initial state is built only on first creation. After a restore, the child fragment
        // manager brings back the overview, the reference to it is found again by tag, and the
        // state delegate starts over at the list.
        if (savedInstanceState == null) {
            // Requires config to be set already, since showInitialState throws otherwise.
            showInitialState();
        } else {
            stateDelegate = new GalleryStateDelegate(this, State.GALLERY_MODE_LIST);
            Fragment fragment =
                    getChildFragmentManager().findFragmentByTag(
                            TAG_GALLERY_OVERVIEW_FRAGMENT);

            if (fragment instanceof GalleryOverviewFragment) {
                galleryOverviewFragment = (GalleryOverviewFragment) fragment;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The delegate returns true when it handled back itself; only otherwise does the base
        // fragment handle it.
        if (!stateDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_gallery;
    }

    @Override
    public GalleryParent provideGalleryParent() {
        return this;
    }

    @Override
    public void onFilePresenterRemoved(FilePresenter filePresenter) {
        // Leaves the detail view first, then tells script which presenter was removed.
        onBackPressed();

        jsTriggerEvent(EVENT_ITEM_DELETE, filePresenter);
    }

    @Override
    public void dismissCurrentFragment() {
        if (currentFragment != null) {
            // Allowing state loss lets this run after the state is saved without throwing.
            currentFragment.dismissAllowingStateLoss();
            currentFragment = null;
        }
    }

    @Override
    public void dismissWithDelay(DialogFragment fragment) {
        // Only the given fragment is dismissed after DELAY_MILLIS; currentFragment is left as it
        // is.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.dismissAllowingStateLoss();
            }
        }, DELAY_MILLIS);
    }

    @Override
    public void onFilePresenterSelected(FilePresenter presenter, int index) {
        stateDelegate.onFilePresenterSelected();
        // The details fragment receives the index rather than the presenter, and is placed in
        // gallery_container under the shared details tag.
        currentFragment = FilePresenterDetailsFragment.newInstance(index, galleryActions);
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.gallery_container, currentFragment, "file presenter details tag")
                .commitAllowingStateLoss();
    }

    @Override
    public void onFileAdded(FilePresenter filePresenter) {
        stateDelegate.onFileAdded();
        jsTriggerEvent(EVENT_ITEM_ADD, filePresenter);
    }

    @Override
    public void onFileRequested(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        startActivityForResult(intent, REQUEST_FILE);
    }

    @Override
    public void onImageRequested() {
        stateDelegate.onImageRequested();
        String type = getActionMimeType("image");
        currentFragment = CameraFragment.newInstance(type);
        // No container id is given, so the camera dialog is not placed in the gallery layout; the
        // video fragment is added the same way.
        getChildFragmentManager()
                .beginTransaction()
                .add(currentFragment, "camera tag")
                .commitAllowingStateLoss();
    }

    @Override
    public void onImagePresenterAdded(FilePresenter presenter) {
        stateDelegate.onImagePresenterAdded();
        currentFragment = ImageDisplayFragment.newInstance(presenter, galleryActions, true);
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.gallery_container, currentFragment, "file presenter details tag")
                .commitAllowingStateLoss();
    }

    @Override
    public void onAudioRequested() {
        stateDelegate.onAudioRequested();
        // Unlike the camera and video fragments, the audio fragment is placed in
        // gallery_container.
        currentFragment = AudioPlayerFragment.newInstance(null, galleryActions);
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.gallery_container, currentFragment, "audio player tag")
                .commitAllowingStateLoss();
    }

    @Override
    public void onAudioPresenterAdded(FilePresenter presenter) {
        stateDelegate.onAudioPresenterAdded();
        // Unlike onImagePresenterAdded, no preview opens here; script is told at once.
        jsTriggerEvent(EVENT_ITEM_ADD, presenter);
    }

    @Override
    public void onVideoRequested() {
        stateDelegate.onVideoRequested();
        currentFragment = VideoPlayerFragment.newInstance(null, galleryActions);
        getChildFragmentManager()
                .beginTransaction()
                .add(currentFragment, "video player tag")
                .commitAllowingStateLoss();
    }

    @Override
    public void onVideoPresenterAdded(FilePresenter presenter) {
        stateDelegate.onVideoPresenterAdded();
        jsTriggerEvent(EVENT_ITEM_ADD, presenter);
    }

    @Override
    public boolean isShowItemMode() {
        // True only when the config mode was show_item. The constant is the receiver, so a null
        // modeName simply gives false.
        return MODE_SHOW_ITEM.equals(modeName);
    }

    @Override
    public void backPressed() {
        onBackPressed();
    }

    @Override
    public void onBarcodeScanSelected(FilePresenter presenter) {
        jsTriggerEvent(EVENT_ITEM_BARCODE_SELECTED, presenter);
        // The selection event fires before scanning starts; the value follows later as
        // EVENT_ITEM_BARCODE_RESULT.
        scanBarcode(presenter);
    }

    @Override
    public void onBarcodeScanned(String barcodeValue) {
        // barcodeValue is null when nothing was detected; BarcodeScanRunnable calls this on the
        // background executor's thread.
        jsTriggerEvent(EVENT_ITEM_BARCODE_RESULT, barcodeValue);
    }

    @Override
    @ExposeToJs
    public ListItemAdapter getAdapter() {
        return jsAdapter;
    }

    @ExposeToJs
    public void setAdapter(ListItemAdapter jsAdapter) {
        this.jsAdapter = jsAdapter;
        // If the overview already exists it redraws with the new adapter; otherwise the adapter is
        // only stored.
        if (galleryOverviewFragment != null) {
            galleryOverviewFragment.showPresenters();
        }
    }

    @Override
    public void onOcrFinished(FilePresenter presenter) {
        // Opens CropActivity with the OCR action name; its result returns under REQUEST_CROP to
        // onActivityResult.
        startActivityForResult(CropActivity.newInstance(getContext(), presenter, galleryActions, EVENT_ITEM_OCR), REQUEST_CROP);
    }

    @Override
    public void onSaveClick(FilePresenter presenter, String lastAction) {
        stateDelegate.onSaveClick();
        // lastAction is the event name to raise, so one method serves crop, OCR and other saves
        // alike.
        jsTriggerEvent(lastAction, presenter);
    }

    @Override
    public void onCropFinished(FilePresenter saveFilePresenter) {
        startActivityForResult(CropActivity.newInstance(getContext(), saveFilePresenter, galleryActions, EVENT_ITEM_CROP), REQUEST_CROP);
    }

    @ExposeToJs
    public NativeObject getConfig() {
        return config;
    }

    @ExposeToJs
    public void setConfig(NativeObject config) {
        // On first creation this must be set before onViewCreated, since showInitialState reads it
        // there.
        this.config = config;
    }

    @ExposeToJs
    public void setGalleryActions(List<String> galleryActions) {
        // Wraps the script's list; filterAddActions later keeps only the entries that equal "add"
        // or start with "add:".
        this.galleryActions = new GalleryActions(galleryActions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FILE) {
                // The resolver's type for the picked content must match an allowed add action
                // before it is turned into a file.
                if (isValidMimeType(data.getData())) {
                    ContentResolver contentResolver = getContext().getContentResolver();
                    File tempFile = FileHelper.saveContentFile(contentResolver, data.getData());
                    // The picked content is saved through FileHelper, wrapped in a file presenter
                    // and handled like any other added file.
                    onFileAdded(FilePresenterFactory.createFromFile(tempFile));
                } else {
                    Timber.e("Invalid file type selected. App doesn't support adding %s ", getContext().getContentResolver().getType(data.getData()));
                }
            } else if (requestCode == REQUEST_CROP) {
                switch (requestCode) {
                    case REQUEST_CROP:
                        // These extra keys must match the ones CropActivity puts in its result
                        // intent.
                        onSaveClick(data.getParcelableExtra("cropped file presenter"), data.getStringExtra("last action"));
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }
            }
        }
    }

    @Override
    protected void addOwnEvents(@NonNull List<String> events) {
        super.addOwnEvents(events);
        events.add(EVENT_ITEM_ADD);
        events.add(EVENT_ITEM_DELETE);
        events.add(EVENT_ITEM_CROP);
        events.add(EVENT_ITEM_CROP_SELECTED);
        events.add(EVENT_ITEM_OCR_SELECTED);
        events.add(EVENT_ITEM_BARCODE_SELECTED);
        events.add(EVENT_ITEM_BARCODE_RESULT);
    }

    @Override
    protected void addOwnProperties(@NonNull List<String> properties) {
        super.addOwnProperties(properties);
        properties.add(PROPERTY_GALLERY_ACTIONS);
        properties.add(PROPERTY_CONFIG);
    }

    private String getActionMimeType(String actionMimeType) {
        List<String> actions = filterAddActions();
        for (String action : actions) {
            // A bare "add" allows any subtype of the requested kind, so it returns a wildcard at
            // once.
            if (action.equals("add")) {
                return actionMimeType + "/*";
            } else if (action.startsWith("add:") && action.contains(actionMimeType)) {
                String[] typeAction = action.split(":");
                // Index 1 is the text after the first colon, so "add:image/png" yields
                // "image/png".
                return typeAction[1];
            }
        }
        return "";
    }

    private void showInitialState() {
        // A missing config fails here, at view creation, rather than at a later step.
        if (config == null) {
            throw new IllegalStateException("GalleryCard initial state is not set! Use 'config' property");
        }
        // A mode value that is not a String makes this cast throw ClassCastException.
        modeName = (String) config.get(KEY_GALLERY_MODE);
        if (MODE_GALLERY.equals(modeName)) {
            initializeGallery();
        } else if (MODE_SHOW_ITEM.equals(modeName)) {
            initializeShowItem();
        } else if (MODE_ADD_ITEM.equals(modeName)) {
            initializeAddItem();
        } else {
            throw new UnsupportedOperationException(String.format("Gallery config %s is not supported!", modeName));
        }
    }

    private void initializeGallery() {
        // Stays -1 when config has no index.
        int index = -1;
        // With an index, the delegate starts in show-item state and mime types are not read, so no
        // add flow opens.
        if (config.containsKey(KEY_INITIAL_INDEX)) {
            stateDelegate = new GalleryStateDelegate(this, State.GALLERY_MODE_SHOW_ITEM);
            index = ((Number) config.get(KEY_INITIAL_INDEX)).intValue();
        } else if (config.containsKey(KEY_MIME_TYPES)) {
            mimeTypes = (List)config.get(KEY_MIME_TYPES);
            stateDelegate = new GalleryStateDelegate(this, State.GALLERY_MODE_LIST);
        } else {
            stateDelegate = new GalleryStateDelegate(this, State.GALLERY_MODE_LIST);
        }
        // The overview receives only the add actions.
        galleryOverviewFragment = GalleryOverviewFragment.newInstance(filterAddActions(), index);
        // Unlike the other transactions this uses commit, which throws if the state has already
        // been saved.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.gallery_container, galleryOverviewFragment, TAG_GALLERY_OVERVIEW_FRAGMENT)
                .commit();

        // Applies the header and footer stored before the overview existed; either may be null.
        galleryOverviewFragment.setHeader(headerField);
        galleryOverviewFragment.setFooter(footerField);

        // Gallery mode with mime types opens the add flow at once, on top of the list.
        if (mimeTypes != null && mimeTypes.size() > 0) {
            openAddFragment();
        }
    }

    @Override
    public void setHeader(Field field) {
        this.headerField = field;
        if (galleryOverviewFragment != null) {
            galleryOverviewFragment.setHeader(field);
        }
    }

    @Override
    public void setFooter(Field field) {
        this.footerField = field;
        if (galleryOverviewFragment != null) {
            galleryOverviewFragment.setFooter(field);
        }
    }

    private void initializeShowItem() {
        stateDelegate = new GalleryStateDelegate(this, State.ITEM_MODE_SHOW_ITEM);
        // Show-item mode cannot start without an index; its absence throws.
        if (config.containsKey(KEY_INITIAL_INDEX)) {
            FilePresenterDetailsFragment fragment = FilePresenterDetailsFragment.newInstance(((Number) config.get(KEY_INITIAL_INDEX)).intValue(), galleryActions);
            getChildFragmentManager().beginTransaction().add(R.id.gallery_container, fragment, "file presenter details tag").commitAllowingStateLoss();
        } else {
            throw new IllegalStateException(String.format("Gallery config: %s, must contain '%s' key!",
                    MODE_SHOW_ITEM, KEY_INITIAL_INDEX));
        }
    }

    private boolean isValidMimeType(Uri uri) {
        GalleryActions actions;
        // In add-item mode the allowed types come from the config mime types turned into actions,
        // so ["image/png"] becomes ["add:image/png"]; otherwise they come from the gallery
        // actions.
        if (MODE_ADD_ITEM.equals(modeName)) {
            actions = new GalleryActions(createAddActions(mimeTypes));
        } else {
            actions = new GalleryActions(filterAddActions());
        }
        String actionMimeType = getContext().getContentResolver().getType(uri);
        return actions.isActionSupported(GalleryActions.Action.ADD, actionMimeType);
    }

    private List<String> createAddActions(List<String> mimeTypes) {
        List<String> transformedMimeTypes = new ArrayList<>();
        for (String mime : mimeTypes) {
            transformedMimeTypes.add("add:" + mime);
        }
        return transformedMimeTypes;
    }

    private void initializeAddItem() {
        stateDelegate = new GalleryStateDelegate(this, State.ADD_MODE_ADD_ITEM);
        if (config.containsKey(KEY_MIME_TYPES)) {
            mimeTypes = (List<String>)config.get(KEY_MIME_TYPES);
            // An empty list is rejected here, so openAddFragment always gets at least one type.
            if (mimeTypes.isEmpty()) {
                throw new IllegalStateException(String.format("Gallery config: %s, has empty mime type list", MODE_ADD_ITEM));
            } else {
                openAddFragment();
            }
        } else {
            throw new IllegalStateException(String.format("Gallery config: %s, must contain '%s' key!",
                    MODE_ADD_ITEM, KEY_MIME_TYPES));
        }
    }

    private void openAddFragment() {
        // A single type picks the in-app flow by prefix: "audio/mp4" opens the audio fragment,
        // while "application/pdf" opens the picker with that type. With several types the picker
        // accepts anything, and isValidMimeType filters the result afterwards.
        if (mimeTypes.size() == 1) {
            String mime = mimeTypes.get(0);
            if (mime.startsWith("image/")) {
                onImageRequested();
            } else if (mime.startsWith("audio/")) {
                onAudioRequested();
            } else if (mime.startsWith("video/")) {
                onVideoRequested();
            } else {
                onFileRequested(mime);
            }
        } else {
            onFileRequested("*/*");
        }
    }

    private void scanBarcode(FilePresenter presenter) {
        // Each origin finds its bitmap differently, but every path ends in BarcodeScanRunnable on
        // the executor.
        if (Origin.FILE == presenter.getOrigin()) {
            scanFileBarcode(presenter);
        } else if (Origin.DATABASE == presenter.getOrigin()) {
            try {
                DatabasePresenterData presenterData = ((DatabasePresenterData)presenter.getPresenterData());
                // Database and URI errors are logged and skipped, so no result event follows in
                // that case.
                scanBarcode(WeltaliaApp.getInstance().getActiveDbModule().getAttachment(presenterData.documentId(), presenterData.attachmentId()));
            } catch (Exception e) {
               Timber.e(e);
            }
        } else if (Origin.REMOTE == presenter.getOrigin()) {
            scanBarcode(((RemotePresenterData) presenter.getPresenterData()));
        } else {
            throw new UnsupportedOperationException("Barcode scanning is not supported for this origin: " + presenter.getOrigin());
        }

    }

    private void scanFileBarcode(FilePresenter presenter) {
        // Decoding runs on the calling thread; only detection moves to the background executor.
        Bitmap bitmap = BitmapFactory.decodeFile(((FilePresenterData) presenter.getPresenterData()).filePath());
        backgroundExecutor.execute(new BarcodeScanRunnable(bitmap));
    }

    private ArrayList<String> filterAddActions() {
        ArrayList<String> transformed = new ArrayList<>();
        if (galleryActions != null && galleryActions.getActions() != null) {
            for (String action : galleryActions.getActions()) {
                // Matching is exact or by the "add:" prefix, so an action such as "addition" is
                // left out.
                if ("add".equals(action) || action.startsWith("add:")) {
                    transformed.add(action);
                }
            }
        }
        return transformed;
    }

    private void scanBarcode(Attachment attachment) throws URISyntaxException {
        // The attachment's content URL is converted to a file path and decoded from there.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(attachment.getContentURL().toURI()).getAbsolutePath());
        backgroundExecutor.execute(new BarcodeScanRunnable(bitmap));
    }

    private void scanBarcode(RemotePresenterData remotePresenterData) {
        // The download runs on the io scheduler, and onSuccess decodes the file on that thread
        // before handing detection to the executor.
        HttpModule.INSTANCE.downloadImageToFile(remotePresenterData.url())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        backgroundExecutor.execute(new BarcodeScanRunnable(bitmap));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a log line is written, and no barcode result event is
                        // raised.
                        Timber.e("Exception while loading remote image for scanning barcode!");
                    }
                });
    }

    /**
     * Start values for GalleryStateDelegate; this class starts it in four of them:
     * GALLERY_MODE_LIST, GALLERY_MODE_SHOW_ITEM, ITEM_MODE_SHOW_ITEM and ADD_MODE_ADD_ITEM.
     */
    public enum State {
        ADD_MODE_TAKE_PHOTO,
        ADD_MODE_ADD_ITEM,
        ADD_MODE_PREVIEW_PHOTO,
        ITEM_MODE_SHOW_ITEM,
        GALLERY_MODE_LIST,
        GALLERY_MODE_SHOW_ITEM,
        GALLERY_MODE_ADD_ITEM,
        GALLERY_MODE_TAKE_PHOTO,
        GALLERY_MODE_PREVIEW_PHOTO
    }

    /**
     * Runs detection on one decoded bitmap and reports exactly one result per run, either a value
     * or null.
     */
    private class BarcodeScanRunnable implements Runnable {

        private Bitmap bitmap;


        public BarcodeScanRunnable(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // A new detector is built for each scan, limited to the formats that BarcodeHelper
            // returns.
            BarcodeDetector detector =
                    new BarcodeDetector.Builder(getActivity())
                            .setBarcodeFormats(BarcodeHelper.getBarcodeScannerFormats(getContext()))
                            .build();

            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<Barcode> scannedItems = detector.detect(frame);
            if (scannedItems.size() > 0) {
                // SparseArray keeps its keys in ascending order, so keyAt(0) selects the smallest
                // key; when several barcodes are found, only that one is reported.
                final Barcode barcodeItem = scannedItems.get(scannedItems.keyAt(0));
                Timber.d("Barcode: %s", barcodeItem.displayValue);
                onBarcodeScanned(barcodeItem.displayValue);
            } else {
                Timber.w("No barcode detected!");
                // A null value tells script that the image held no barcode.
                onBarcodeScanned(null);
            }
        }
    }


}
