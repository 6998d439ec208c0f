package co.taltevio.weltalia.models;

import android.support.v7.widget.RecyclerView;

import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.resource.FilePresenter;

import com.google.gson.annotations.SerializedName;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.Map;

/**
 * A card action, parsed by Gson from {"id", "title", "icon": {src, origin}}. The adapter that shows
 * it is redrawn when JS changes the title.
 */
@CustomWrap
public class CardAction {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("icon")
    private Map<String, Object> iconConfig;

    private transient FilePresenter icon;
    private transient RecyclerView.Adapter<?> adapter;

    public CardAction() {
    }

    @ExposeToJs
    public String getId() {
        return id;
    }

    @ExposeToJs
    public String getTitle() {
        return title != null ? title : "";
    }

    @ExposeToJs
    public void setTitle(String title) {
        this.title = title;
        notifyAdapter();
    }

    /**
     * The icon described by the "icon" entry, or null when there is none.
     */
    public FilePresenter getIcon() {
        if (icon == null && iconConfig != null) {
            icon = new FilePresenter(iconConfig);
        }
        return icon;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    private void notifyAdapter() {
        final RecyclerView.Adapter<?> target = adapter;
        if (target != null) {
            JsHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    target.notifyDataSetChanged();
                }
            });
        }
    }
}
