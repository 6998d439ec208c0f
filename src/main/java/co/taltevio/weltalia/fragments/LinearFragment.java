/*
 * Keeps an ordered list of fields and mirrors it as child views of a LinearLayout, so the
 * JS-exposed add, remove and set calls change the list and, when the view exists, the container at
 * the matching index. Fields added before the view exists are only stored; onCreateView binds the
 * container and appends a view for each stored field in list order. onDestroyView detaches those
 * views from their parent so the list can be laid out again in the next view. A field with a
 * positive weight gets a zero height and that weight in its layout params.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.interfaces.FieldGroup;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that arranges its fields in a LinearLayout container.
 * It implements the {@link FieldGroup} interface to render fields into it.
 */
@CustomWrap(inherit = true)
public class LinearFragment extends BaseFragment implements FieldGroup {

    /**
     * Simple class name of FieldGroup, added to the reported interfaces in addOwnInterfaces.
     */
    public static final String INTERFACE_FIELD_GROUP = FieldGroup.class.getSimpleName();
    public static final String PROPERTY_FIELDS = "fields";

    @BindView(R.id.linearContainer)
    LinearLayout linearContainer;

    /**
     * Owns the field order; it outlives the view and is what onCreateView rebuilds the container's
     * children from.
     */
    private List<Field> fields = new ArrayList<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_linear;
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void addField(Field field, int index) {
        // List.add throws IndexOutOfBoundsException unless index is between 0 and the current
        // size; the view goes to the same index so child order matches list order.
        fields.add(index, field);
        addFieldToLayout(field, index);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void addField(Field field) {
        fields.add(field);
        // The new field lands at size - 1: with three fields already present it goes to index 3.
        addFieldToLayout(field, fields.size() - 1);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void addFields(List<Field> fields, int startIndex) {
        for (Field field: fields) {
            // startIndex is incremented per field so the batch keeps its order: adding [a, b] at 2
            // puts a at 2 and b at 3, shifting later fields by two.
            addField(field, startIndex++);
        }
    }

    @Override
    public boolean fieldsLaidOut() {
        // True once the container has been bound; add and remove use it to decide whether to touch
        // views or only the list.
        return linearContainer != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        for (Field field : fields) {
            // The current child count is used as the index, so each stored field is appended after
            // any view already in the container.
            addFieldToLayout(field, linearContainer.getChildCount());
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detach field views from the container of the destroyed view
        for (Field field : fields) {
            ViewParent parent = field.getParent();
            // removeAllViews clears every child of that parent, not only this field's view; a
            // parent that is not a ViewGroup is left alone.
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeAllViews();
        }
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void removeField(Field field) {
        // List.remove drops only the first equal entry; a field not in the list leaves the list
        // unchanged, but its view is still removed from the container.
        fields.remove(field);

        if (fieldsLaidOut()) {
            linearContainer.removeView(field.getView());
        }
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void removeFields(List<Field> fields) {
        for (Field field: fields) {
            removeField(field);
        }
    }

    @Override
    public void serializeProperties(@NonNull JSONObject serializer) throws JSONException {
        super.serializeProperties(serializer);

        serializer.accumulate(PROPERTY_FIELDS, fields);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setFields(List<Field> fields) {
        // Views and list are both cleared before re-adding so the new fields fully replace the old
        // ones; with no container only the list is rebuilt.
        if (linearContainer != null) linearContainer.removeAllViews();
        this.fields.clear();

        for (Field field: fields) {
            addField(field);
        }
    }

    @Override
    protected void addOwnInterfaces(@NonNull List<String> interfaces) {
        super.addOwnInterfaces(interfaces);

        interfaces.add(INTERFACE_FIELD_GROUP);
    }

    @Override
    protected void addOwnProperties(@NonNull List<String> properties) {
        super.addOwnProperties(properties);

        properties.add(PROPERTY_FIELDS);
    }

    private void addFieldToLayout(Field field, int index) {
        // createView runs even when no container exists, so it is called again for the same field
        // when onCreateView lays the list out.
        View fieldView = field.createView();
        if (fieldsLaidOut())
            linearContainer.addView(fieldView, index, getLayoutParams(field, fieldView));
    }

    private LinearLayout.LayoutParams getLayoutParams(Field field, View fieldView) {
        // Params already on the view are reused and must then be LinearLayout.LayoutParams; a view
        // without params gets full width and content height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fieldView.getLayoutParams();

        if (params == null) {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        if (field.getJavaWeight() > 0) {
            // A positive weight replaces the height with 0 so the weight, not the content, sets
            // the size; in a vertical container a weight of 2 beside a weight of 1 takes two
            // thirds of the leftover height.
            params.height = 0;
            params.weight = field.getJavaWeight();
        }

        return params;
    }
}
