/*
 * A field that holds other fields and shows them in rows inside its own view. Each add, remove and
 * set call is passed to a FieldGroupManager, created in the constructor with this group as its
 * FieldGroup, and fieldsLaidOut reports the manager's laidOut flag back to it. Added and set
 * children first receive the group's readOnly value. createView hands the GroupView's field root
 * to the manager and lays out the children. In auto width the group takes the rest of the current
 * row.
 */
package co.taltevio.weltalia.fields;

import android.content.Context;
import android.view.View;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.GroupView;
import co.taltevio.weltalia.interfaces.FieldGroup;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;

@CustomWrap(inherit = true)
public class GroupField extends Field implements FieldGroup {

    /**
     * Created with this group, so the manager's fieldsLaidOut checks come back to this object.
     */
    private FieldGroupManager fieldGroupManager;
    private String label;

    @Override
    public boolean isFieldFocusable() {
        // A group never takes focus, and requestFieldFocus does nothing.
        return false;
    }

    @Override
    public void requestFieldFocus() { /* NO-OP */ }

    GroupField(Context context, Configuration config) {

        super(context, config);

        fieldGroupManager = new FieldGroupManager(this);

        setLabel(config.get(FieldProperty.LABEL));
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void addField(Field field, int position) {
        // The child gets the group's current readOnly before the manager adds it and possibly
        // builds its view.
        applyReadOnlyToChildField(field);
        fieldGroupManager.addField(field, position);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void addField(Field field) {
        applyReadOnlyToChildField(field);
        fieldGroupManager.addField(field);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void addFields(List<Field> fields, int position) {
        applyReadOnlyToChildFields(fields);
        fieldGroupManager.addFields(fields, position);
    }

    @Override
    @ExposeToJs
    public boolean fieldsLaidOut() {
        // Mirrors the manager's laidOut flag, which the manager reads back through this FieldGroup
        // to choose in-place view updates.
        return fieldGroupManager.isLaidOut();
    }

    public String getJavaLabel() {
        return label;
    }

    @ExposeToJs
    public Object getLabel() {
        return label;
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void removeField(Field field) {
        // Removed children keep whatever readOnly value the group gave them.
        fieldGroupManager.removeField(field);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void removeFields(List<Field> fields) {
        fieldGroupManager.removeFields(fields);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setFields(List<Field> fields) {
        applyReadOnlyToChildFields(fields);
        fieldGroupManager.setFields(fields);
    }

    @ExposeToJs
    public void setLabel(Object label) {

        // Any value is converted to a string, with an empty string as the fallback.
        this.label = ConversionUtils.jsObjectToString(label, "");

        propertySubject.onNext(FieldProperty.LABEL);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setReadOnly(Object readOnly) {
        super.setReadOnly(readOnly);
        // The manager is null until the constructor body assigns it, so a call before that skips
        // the children.
        if(fieldGroupManager != null) {
            applyReadOnlyToChildFields(fieldGroupManager.getFields());
        }
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {
        interfaces.add(JsInterface.FIELD_GROUP);
    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {

        super.addProperties(properties);

        properties.add(FieldProperty.LABEL);
    }

    @Override
    protected void addEvents(List<Event> events) {
        // noop
    }

    @Override
    protected double getAutoPercentage(int containerWidth, double widthPassed) {
        // Takes the rest of the row: with 0.25 used the group gets 0.75, and at the start of a row
        // the full width.
        return 1.0 - widthPassed;
    }

    @Override
    protected View createView(Context context) {
        GroupView groupView = new GroupView(context, this);
        // The main layout must be set first; without it layoutFields returns early, and with it
        // the rows are built now or after measurement.
        fieldGroupManager.setMainLayout(groupView.getFieldRoot());
        fieldGroupManager.layoutFields();
        return groupView;
    }

    private void applyReadOnlyToChildField(Field field) {
        if(field != null) {
            field.setReadOnly(this.readOnly);
        }
    }

    private void applyReadOnlyToChildFields(List<Field> fields) {
        if(fields != null) {
            for(Field field : fields) {
                applyReadOnlyToChildField(field);
            }
        }
    }
}
