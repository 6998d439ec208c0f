/*
 * Hosts a list of Field objects in a card layout, passing every add, remove and set call to a
 * FieldGroupManager, with several of these calls exposed to JavaScript and run on the UI thread.
 * The manager receives the layout_default_card container in onCreateView and lays the fields out
 * in onViewCreated. In onDestroyView it takes them off the layout, after which each field is
 * unsubscribed from Events. The fields are also reported for serialization as a "fields" property
 * and a FieldGroup interface name.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fields.FieldGroupManager;
import co.taltevio.weltalia.helpers.Events;
import co.taltevio.weltalia.interfaces.FieldGroup;

import hugo.weaving.DebugLog;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CustomWrap(
        inherit = true
)
public class DefaultFragment extends BaseFragment implements FieldGroup {

    /**
     * Interface name reported by addOwnInterfaces, taken from the FieldGroup class's simple name
     * so the string follows the class name.
     */
    public static final String INTERFACE_FIELD_GROUP = FieldGroup.class.getSimpleName();

    public static final String PROPERTY_FIELDS = "fields";

    /**
     * Layout container for every field on page
     */
    private ViewGroup mainLayout;

    /**
     * Manager class of FieldGroup instance
     */
    private FieldGroupManager fieldGroupManager = new FieldGroupManager(this);


    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void addField(Field field, int position) {
        fieldGroupManager.addField(field, position);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void addField(Field field) {
        fieldGroupManager.addField(field);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void addFields(List<Field> fields, int position) {
        fieldGroupManager.addFields(fields, position);
    }

    /**
     * @return true if fields on fragment have been laid out on layout
     */
    @Override
    public boolean fieldsLaidOut() {
        // Uses the fragment's view as the signal: getView is non-null only between onCreateView
        // returning and the view being destroyed.
        return getView() != null;
    }

    @ExposeToJs
    public List<Field> getFields() {
        return fieldGroupManager.getFields();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, layoutView);

        // The container must exist in the layout from getLayoutResourceId, because the manager
        // needs it before layoutFields runs in onViewCreated.
        mainLayout = ButterKnife.findById(layoutView, R.id.layout_default_card);
        fieldGroupManager.setMainLayout(mainLayout);

        return layoutView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super. It first detaches the field views from the container, then
        // unsubscribes from Events each field that getFields returns.
        fieldGroupManager.removeFieldsFromLayout();
        Events.unsubscribe(getFields());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are placed into the container only once the view exists, which is also when
        // fieldsLaidOut starts returning true.
        fieldGroupManager.layoutFields();
    }

    @DebugLog
    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void removeField(Field field) {
        fieldGroupManager.removeField(field);
    }

    @DebugLog
    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void removeFields(List<Field> fields) {
        fieldGroupManager.removeFields(fields);
    }

    @Override
    public void serializeProperties(@NonNull JSONObject json) throws JSONException {
        super.serializeProperties(json);
        // accumulate stores the list under "fields". If a superclass already put that key,
        // org.json turns the entry into an array holding both values instead of replacing it.
        json.accumulate(PROPERTY_FIELDS, getFields());
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setFields(List<Field> fields) {
        fieldGroupManager.setFields(fields);
    }

    @Override
    protected void addOwnInterfaces(@NonNull List<String> destination) {
        super.addOwnInterfaces(destination);
        // Superclass entries come first, then this fragment's FieldGroup name.
        destination.add(INTERFACE_FIELD_GROUP);
    }

    @Override
    protected void addOwnProperties(@NonNull List<String> destination) {
        super.addOwnProperties(destination);
        destination.add(PROPERTY_FIELDS);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_default;
    }


}
