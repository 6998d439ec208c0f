/*
 * Script-facing model of one list row. Scripts set heading, content, footer, icons, labels, a
 * banner, a table, a sort key and merge types through annotated setters, and native views read the
 * parsed Java forms back. Every setter pushes a change event into one subject, and icon presenters
 * forward their own events into it; getObservable throttles that stream and moves it to the main
 * thread. Array-valued properties keep the script array for reading back, alongside a Java list
 * built from it. Items order by sort key and accept a merge when the other item's merge type is in
 * their accepted list.
 */
package co.taltevio.weltalia.models;

import co.taltevio.weltalia.enums.FontStyle;
import co.taltevio.weltalia.enums.ListViewType;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.interfaces.js.ListAble;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.annotations.JSSetter;

public class ListItem extends ScriptableObject implements Comparable<ListItem>, ListAble {

    /**
     * Accepted merge types start empty, so a new item accepts no merge until scripts set them.
     */
    private List<String> acceptMergeType = new ArrayList<>(0);
    private String content = "";
    private String footer = "";
    private String heading = "";
    private String id = "";
    private List<Label> labels = new ArrayList<>();
    private ListViewType listViewType = ListViewType.COMMON;
    private String mergeType = "";
    private String preheading = "";
    private String sortKey = "";
    private List<List<Cell>> table = new ArrayList<>();

    private Label banner;
    private NativeArray jsAcceptMergeType;
    private NativeArray jsTableConfig;
    private NativeArray jsLabels;

    private transient FilePresenter primaryFilePresenter;
    private transient FilePresenter secondaryFilePresenter;

    /**
     * Shared by every setter and by the subscriptions to icon presenters. A PublishSubject only
     * delivers events raised after an observer subscribes.
     */
    private transient PublishSubject<ChangeEvent> itemChangeSubject = PublishSubject.create();

    public ListItem() {
    }

    /**
     * The match is exact and case-sensitive: an item accepting "photo" rejects one whose merge
     * type is "Photo".
     */
    public boolean acceptsMerge(ListItem listItem) {
        return acceptMergeType.contains(listItem.getMergeType());
    }

    /**
     * Uses plain String ordering by UTF-16 code units, so "B" sorts before "a" and "10" before
     * "9". A null sort key on either side throws NullPointerException.
     */
    @Override
    public int compareTo(ListItem another) {
        return sortKey.compareTo(another.getSortKey());
    }

    public Label getBanner() {
        return banner;
    }

    @JSGetter
    public String getContent() {
        return content;
    }

    @JSGetter
    public String getFooter() {
        // Only the footer maps null to ""; the other text getters return whatever was set.
        return footer == null ? "" : footer;
    }

    @JSGetter
    public String getHeading() {
        return heading;
    }

    @JSGetter
    public String getId() {
        return id;
    }

    /**
     * Exposes the view-type number of the current ListViewType, the same number that setItemType
     * converts back through fromViewType.
     */
    @JSGetter
    public int getItemType() {
        return listViewType.viewType();
    }

    @JSGetter("nativePrimaryIcon")
    public FilePresenter getJsPrimaryIcon() {
        return primaryFilePresenter;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public ListViewType getListViewType() {
        return listViewType;
    }

    @JSGetter
    public String getMergeType() {
        return mergeType;
    }

    /**
     * Each call builds a new chain over the same subject. throttleLast emits only the last event
     * of each 16 ms window, so a script setting five properties in a row usually yields one event,
     * delivered on the main thread.
     */
    public Observable<ChangeEvent> getObservable() {
        return itemChangeSubject.throttleLast(16L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    @JSGetter
    public String getPreheading() {
        return preheading;
    }

    /**
     * When no icon is set, this returns the factory's placeholder instead of null. hasPrimaryIcon
     * still reports false in that case.
     */
    public FilePresenter getPrimaryIcon() {
        return primaryFilePresenter == null ? getPlaceholderIcon() : primaryFilePresenter;
    }

    @JSGetter("nativeSecondaryIcon")
    public FilePresenter getSecondaryIcon() {
        return secondaryFilePresenter;
    }

    @JSGetter
    public String getSortKey() {
        return sortKey;
    }

    public List<List<Cell>> getTable() {
        return table;
    }

    public boolean hasBanner() {
        return banner != null;
    }

    public boolean hasContent() {
        return StringUtils.isOptionPresent(content);
    }

    public boolean hasFooter() {
        return StringUtils.isOptionPresent(footer);
    }

    public boolean hasHeading() {
        return StringUtils.isOptionPresent(heading);
    }

    public boolean hasLabels() {
        return labels.size() > 0;
    }

    public boolean hasPreheading() {
        return StringUtils.isOptionPresent(preheading);
    }

    public boolean hasPrimaryIcon() {
        return primaryFilePresenter != null;
    }

    public boolean hasSecondaryIcon() {
        return secondaryFilePresenter != null;
    }

    public boolean hasTable() {
        return !table.isEmpty();
    }

    @JSGetter("acceptMergeType")
    public NativeArray jsAcceptMergeType() {
        return jsAcceptMergeType;
    }

    @JSGetter("banner")
    public NativeObject jsBanner() {
        // Returns the banner's config object rather than the original script object, or null
        // before any banner is set.
        return banner != null ? banner.config() : null;
    }

    @JSGetter("labels")
    public NativeArray jsLabels() {
        return jsLabels;
    }

    @JSGetter("table")
    public NativeArray jsTable() {
        return jsTableConfig;
    }

    @JSSetter
    public void setAcceptMergeType(NativeArray jsAcceptMergeType) {
        this.jsAcceptMergeType = jsAcceptMergeType;
        if (jsAcceptMergeType != null) {
            acceptMergeType = new ArrayList<>();
            for (Object obj : jsAcceptMergeType) {
                acceptMergeType.add((String) obj);
            }
        }
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSSetter
    public void setBanner(NativeObject jsBanner) {
        // banner is non-null once this returns, so hasBanner is true even when jsBanner was null.
        this.banner = new Label(jsBanner);
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSSetter
    public void setContent(String content) {
        this.content = content;
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSSetter
    public void setFooter(String footer) {
        this.footer = footer;
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSSetter
    public void setHeading(String heading) {
        this.heading = heading;
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSSetter
    public void setId(String id) {
        this.id = id;
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSSetter
    public void setItemType(int viewType) {
        this.listViewType = ListViewType.fromViewType(viewType);
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSSetter("nativePrimaryIcon")
    public void setJsPrimaryIcon(NativeJavaObject jsPrimaryIcon) {
        // Scripts pass a wrapped Java object. It is unwrapped to a FilePresenter and then handled
        // exactly like a direct Java call.
        setPrimaryIcon((FilePresenter) JsHelper.jsToJava(jsPrimaryIcon, FilePresenter.class));
    }

    @JSSetter("nativeSecondaryIcon")
    public void setJsSecondaryIcon(NativeJavaObject jsSecondaryIcon) {
        setSecondaryIcon((FilePresenter) JsHelper.jsToJava(jsSecondaryIcon, FilePresenter.class));
    }

    @JSSetter
    public void setLabels(NativeArray jsLabels) {
        this.jsLabels = jsLabels;
        this.labels = new ArrayList<>();
        // A null array clears the labels.
        if (jsLabels != null) {
            for (Object object : jsLabels) {
                // Each element must be a NativeObject. Otherwise the cast throws, and labels keeps
                // only the entries added before the failing one.
                this.labels.add(new Label((NativeObject) object));
            }
        }
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSSetter
    public void setMergeType(String mergeType) {
        this.mergeType = mergeType;
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSSetter
    public void setPreheading(String preheading) {
        this.preheading = preheading;
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    public void setPrimaryIcon(FilePresenter primaryIcon) {
        primaryFilePresenter = primaryIcon;
        // A null presenter clears the icon. The font style depends on whether the icon is drawn as
        // a circle.
        if (primaryFilePresenter != null) {
            FontStyle style = primaryFilePresenter.getCircle() ? FontStyle.LIST_ITEM_PRIMARY_CIRCULAR : FontStyle.LIST_ITEM_PRIMARY_DEFAULT;
            primaryFilePresenter.setFontStyle(style);
            // The presenter's events are fed into this item's subject, so a change inside the icon
            // reaches the same observers as a change to the item.
            primaryFilePresenter.getObservable().subscribe(itemChangeSubject);
        }
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    public void setSecondaryIcon(FilePresenter secondaryIcon) {
        this.secondaryFilePresenter = secondaryIcon;
        // Mirrors setPrimaryIcon but uses the secondary font styles. A null presenter clears the
        // icon and sends only the change event.
        if (secondaryFilePresenter != null) {
            FontStyle style = secondaryFilePresenter.getCircle() ? FontStyle.LIST_ITEM_SECONDARY_CIRCULAR : FontStyle.LIST_ITEM_SECONDARY_DEFAULT;
            secondaryFilePresenter.setFontStyle(style);
            secondaryFilePresenter.getObservable().subscribe(itemChangeSubject);
        }
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSSetter
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @JSSetter
    public void setTable(NativeArray jsTableConfig) {
        this.jsTableConfig = jsTableConfig;
        this.table = new ArrayList<>();
        // jsTableConfig is kept so scripts read back the array they set. Each row must be a List
        // and each cell a NativeObject. A null array clears the table.
        if (jsTableConfig != null) {
            for (Object rowObject : jsTableConfig) {
                List<Cell> row = new ArrayList<>();
                // A row that is not a List throws ClassCastException, leaving table with only the
                // rows finished before it. Each cell is wrapped in a Configuration before it
                // becomes a Cell.
                for (Object cellObject : (List) rowObject) {
                    row.add(new Cell(new Configuration((NativeObject) cellObject)));
                }
                this.table.add(row);
            }
        }
        itemChangeSubject.onNext(ChangeEvent.getInstance());
    }

    @Override
    public String toString() {
        // Converting an item to a string yields only its content, which is "" until set.
        return content;
    }

    /**
     * Asks the factory for the local image_placeholder resource each time it is called.
     */
    private FilePresenter getPlaceholderIcon() {
        return FilePresenterFactory.createFromLocal("image_placeholder");
    }

    /**
     * Rhino uses this as the class name seen by scripts.
     */
    @Override
    public String getClassName() {
        return "ListItem";
    }

}
