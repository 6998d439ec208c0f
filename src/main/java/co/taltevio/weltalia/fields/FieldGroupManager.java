/*
 * Keeps the ordered list of child fields for one FieldGroup and builds their views as horizontal
 * rows inside a main layout. Each row is a full-width LinearLayout added to mainLayout. A field's
 * share of the row comes from getWidthPercentage, and break modes force new rows. setMainLayout
 * must come before layoutFields, which waits for a nonzero width before the first full layout and
 * then marks the manager laid out. Once the FieldGroup reports fieldsLaidOut, add and remove calls
 * try a cheap in-place change and fall back to a full rebuild when that does not fit; fields are
 * subscribed with Events on add and unsubscribed on remove.
 */
package co.taltevio.weltalia.fields;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.helpers.Events;
import co.taltevio.weltalia.helpers.ViewHelper;
import co.taltevio.weltalia.interfaces.FieldGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for keeping track of Fields belonging to a specific FieldGroup.
 */

public class FieldGroupManager {

    /**
     * Live list handed out by getFields; setFields replaces it with the caller's own list instead
     * of copying it.
     */
    private List<Field> currentFields = new ArrayList<>();
    /**
     * Becomes true only in the deferred global-layout callback, and setMainLayout resets it to
     * false.
     */
    private boolean laidOut;
    /**
     * Container for all rows; null until setMainLayout, and layoutFields returns early while it is
     * null.
     */
    private ViewGroup mainLayout;
    /**
     * Asked through fieldsLaidOut whether views exist yet, which decides if list changes also
     * touch the view tree.
     */
    private FieldGroup fieldGroup;

    public FieldGroupManager(FieldGroup fieldGroup) {
        this.fieldGroup = fieldGroup;
    }

    /**
     * Inserts into the list first and then updates the views, so a fallback rebuild already sees
     * the new field.
     */
    public void addField(Field field, int position) {

        Events.subscribe(field);

        // Negative positions count from the end: with three fields, -1 becomes 2 and inserts
        // before the last one, while -4 stays negative and the add throws.
        if (position < 0) {
            position += currentFields.size();
        }

        currentFields.add(position, field);

        // Before the group is laid out only the list changes, and the deferred layout pass later
        // builds all rows from it.
        if (fieldGroup.fieldsLaidOut()) {
            if (!addFieldToLayout(field, position)) {
                layoutFields();
            }
        }
    }

    public void addField(Field field) {

        // Appends, since size is a valid index for insertion.
        addField(field, currentFields.size());
    }

    public void addFields(List<Field> fields, int position) {

        // Same end-relative offset as addField, applied once to the start of the whole block.
        if (position < 0) {
            position += currentFields.size();
        }

        currentFields.addAll(position, fields);

        Events.subscribe(fields);

        if (fieldGroup.fieldsLaidOut()) {
            // Rows already added before a failure are not undone here; the rebuild clears
            // mainLayout before recreating every row.
            if (!addFieldsToLayout(fields, position)) {
                layoutFields();
            }
        }
    }

    public List<Field> getFields() {
        return currentFields;
    }

    public boolean isLaidOut() {
        return laidOut;
    }

    /**
     * Rebuilds every row from currentFields at once if mainLayout already has a width, otherwise
     * after the first layout pass gives it one.
     */
    public void layoutFields() {

        if (currentFields == null || mainLayout == null) {
            return;
        }

        // the layout may have width 0 at this point,
        // so wait until it has been measured
        if (mainLayout.getWidth() == 0) {

            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            // Global layout can fire while the width is still zero; the listener
                            // then stays registered and tries again on the next pass.
                            if (mainLayout.getWidth() > 0) {

                                laidOut = true;

                                // Unregistered before building, so this listener lays out the rows
                                // only once.
                                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                layoutFields(mainLayout, currentFields);
                            }
                        }
                    }
            );

        } else {
            // Already measured: builds at once, without changing laidOut.
            layoutFields(mainLayout, currentFields);
        }
    }

    /**
     * The field leaves the list before the view update, so a fallback rebuild no longer includes
     * it.
     */
    public void removeField(Field field) {

        currentFields.remove(field);

        Events.unsubscribe(field);

        if (fieldGroup.fieldsLaidOut()) {
            if (!removeFieldFromLayout(field)) {
                layoutFields();
            }
        }
    }

    public void removeFields(List<Field> fields) {

        currentFields.removeAll(fields);

        Events.unsubscribe(fields);

        if (fieldGroup.fieldsLaidOut()) {
            // Rows removed before the first failure stay gone; the rebuild recreates the remaining
            // fields anyway.
            if (!removeFieldsFromLayout(fields)) {
                layoutFields();
            }
        }
    }

    /**
     * Empties the row holding each field, taking every sibling view with it; the emptied rows stay
     * in mainLayout and the list is unchanged.
     */
    public void removeFieldsFromLayout() {

        if (currentFields == null) {
            return;
        }

        for (Field field : currentFields) {
            ViewParent container = field.getParent();

            if (container instanceof ViewGroup) {
                ((ViewGroup) container).removeAllViews();
            }
        }
    }

    public void setFields(List<Field> fields) {

        // The group's own list given back is kept, not emptied.
        if (currentFields != null && currentFields != fields) {
            // Any other holder of the old list, such as an earlier getFields caller, sees it
            // emptied.
            Events.unsubscribe(currentFields);
            currentFields.clear();
        }

        currentFields = fields;

        Events.subscribe(fields);

        // Before layout, the new list is simply picked up by the next layoutFields.
        if (fieldGroup.fieldsLaidOut()) {
            layoutFields();
        }
    }

    public void setMainLayout(ViewGroup mainLayout) {
        // A new container has not been measured yet, so incremental updates wait for the next full
        // layout.
        laidOut = false;
        this.mainLayout = mainLayout;
    }

    /**
     * Only a BOTH field can sit on a row of its own without reflowing its neighbours. Any other
     * break mode returns false so the caller rebuilds everything.
     */
    private boolean addFieldToLayout(Field field, int position) {

        if (field.getJavaDisplayOptions().getBreakMode() != DisplayOptions.BreakMode.BOTH) {
            return false;
        }

        // The new row goes after the row of the field before it, which must end with that field;
        // any other case needs a rebuild.
        int rowIndex = 0;
        // At position 0 the row goes first in mainLayout; otherwise it goes one past the previous
        // field's row, so a previous row at index 2 puts the new row at 3.
        if (position > 0) {
            Field previousField = currentFields.get(position - 1);
            if (!(previousField.getParent() instanceof ViewGroup)) {
                return false;
            }
            ViewGroup previousRow = (ViewGroup) previousField.getParent();
            rowIndex = mainLayout.indexOfChild(previousRow) + 1;
            // indexOfChild gives -1 when the row is not a direct child of mainLayout, which makes
            // rowIndex 0; the previous field must also be the last view in its row.
            if (rowIndex == 0 || previousRow.indexOfChild(previousField.getView())
                    != previousRow.getChildCount() - 1) {
                return false;
            }
        }

        LinearLayout rowContainer = new LinearLayout(mainLayout.getContext());

        double widthPassed = 0.0;
        // Width is taken from mainLayout's inner width at this moment.
        int viewWidth = getViewInnerWidth(mainLayout);

        addFieldToRow(field, rowContainer, viewWidth, widthPassed);

        mainLayout.addView(rowContainer, rowIndex, ViewHelper.getFullWidthParams());

        return true;
    }

    /**
     * Builds the field's view, sizes it as a fraction of viewWidth minus its margins and appends
     * it to rowContainer; widthPassed is the share of the row already used and is passed on to
     * getWidthPercentage.
     */
    private void addFieldToRow(
            Field field, LinearLayout rowContainer, int viewWidth, double widthPassed) {

        View fieldView = field.createView();

        LinearLayout.LayoutParams fieldParams =
                (LinearLayout.LayoutParams) fieldView.getLayoutParams();

        // Views without params get width 0 and wrap-content height; the width is overwritten
        // below.
        if (fieldParams == null) {
            fieldParams =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Only a field that follows another in the row gets a left gap, the larger of the
        // field_margin dimension and the previous child's right margin.
        if (rowContainer.getChildCount() > 0) {

            View child = rowContainer.getChildAt(rowContainer.getChildCount() - 1);

            LinearLayout.LayoutParams childParams =
                    (LinearLayout.LayoutParams) child.getLayoutParams();

            int previousChildRightMargin = childParams.rightMargin;

            Resources resources = rowContainer.getContext().getResources();

            int desiredLeftMargin =
                    resources.getDimensionPixelSize(R.dimen.field_margin);

            fieldParams.leftMargin = Math.max(desiredLeftMargin, previousChildRightMargin);
        }

        // Example: a 0.5 share of 1000 px gives 500, and a 16 px left margin leaves 484 px for the
        // view; the int cast drops any fraction.
        int adjustedWidth =
                (int) (field.getWidthPercentage(viewWidth, widthPassed) * viewWidth);

        adjustedWidth =
                adjustedWidth - fieldParams.leftMargin - fieldParams.rightMargin;

        fieldParams.width = adjustedWidth;

        fieldParams.gravity = field.getJavaDisplayOptions().getAlignment().gravity();

        rowContainer.addView(fieldView, fieldParams);
    }

    /**
     * Adds each field as its own row at consecutive positions and stops at the first one that
     * cannot be placed.
     */
    private boolean addFieldsToLayout(List<Field> fields, int position) {

        int currentPosition = position;

        for (Field field : fields) {

            if (!addFieldToLayout(field, currentPosition)) {
                return false;
            }

            currentPosition++;
        }

        return true;
    }

    /**
     * Appends a full-width row at the end of layout; turning off clipping lets children draw
     * beyond the row's bounds.
     */
    private LinearLayout addRowLayout(ViewGroup layout) {

        LinearLayout rowLayout = new LinearLayout(layout.getContext());

        layout.addView(rowLayout, ViewHelper.getFullWidthParams());

        rowLayout.setClipChildren(false);

        return rowLayout;
    }

    private int getViewInnerWidth(View view) {

        // Example: width 1080 with 32 px padding on each side leaves 1016 px for the rows.
        return view.getWidth() -
                view.getPaddingLeft() -
                view.getPaddingRight();
    }

    /**
     * Clears layout and refills it from fields in one pass, with widthPassed holding the share of
     * the current row already used.
     */
    private void layoutFields(ViewGroup layout, List<Field> fields) {

        layout.removeAllViews();
        layout.setClipChildren(false);

        double widthPassed = 0.0;

        int containerWidth = getViewInnerWidth(layout);

        // we always create first wrapper

        LinearLayout rowLayout = addRowLayout(layout);

        // Example with three 0.5 fields and no break modes: the first two share row one (0.5, then
        // 1.0), and the third starts a new row because the row is full.
        for (int fieldIndex = 0; fieldIndex < fields.size(); fieldIndex++) {

            Field field = fields.get(fieldIndex);

            Field previousField = null;

            if (fieldIndex > 0) {
                previousField = fields.get(fieldIndex - 1);
            }

            boolean addNewRow =
                    shouldAddNewRow(previousField, field, containerWidth, widthPassed);

            if (addNewRow) {

                rowLayout = addRowLayout(layout);

                // A new row starts from zero, so the field's share is computed as if nothing came
                // before it.
                addFieldToRow(field, rowLayout, containerWidth, 0.0);

                widthPassed = field.getWidthPercentage(containerWidth, 0.0);
            } else {

                addFieldToRow(field, rowLayout, containerWidth, widthPassed);

                widthPassed += field.getWidthPercentage(containerWidth, widthPassed);
            }
        }
    }

    /**
     * Succeeds only when the field is alone in its row, by removing that whole row from its
     * parent; a field sharing a row returns false so the caller rebuilds.
     */
    private boolean removeFieldFromLayout(Field field) {

        ViewParent container = field.getParent();

        if (container instanceof ViewGroup) {

            ViewGroup layout = (ViewGroup) container;

            if (layout.getChildCount() == 1) {

                ViewParent grandContainer = layout.getParent();

                if (grandContainer instanceof ViewGroup) {

                    ((ViewGroup) grandContainer).removeView(layout);

                    return true;
                }
            }
        }

        return false;
    }

    private boolean removeFieldsFromLayout(List<Field> fields) {

        for (Field field : fields) {

            if (!removeFieldFromLayout(field)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Decides whether field needs a fresh row after previousField, which is null for the first
     * field.
     */
    private boolean shouldAddNewRow(
            Field previousField,
            Field field,
            int viewWidth,
            double widthPassed) {

        DisplayOptions.BreakMode previousBreakMode = DisplayOptions.BreakMode.NONE;

        if (previousField != null) {
            previousBreakMode = previousField.getJavaDisplayOptions().getBreakMode();
        }

        DisplayOptions.BreakMode fieldBreakMode =
                field.getJavaDisplayOptions().getBreakMode();

        // Break modes override width: a previous field breaking right or both, or this one
        // breaking left or both, always starts a row.
        if (previousBreakMode == DisplayOptions.BreakMode.BOTH ||
                previousBreakMode == DisplayOptions.BreakMode.RIGHT ||
                fieldBreakMode == DisplayOptions.BreakMode.BOTH ||
                fieldBreakMode == DisplayOptions.BreakMode.LEFT) {
            return true;
        }

        // A full row takes nothing more, not even an auto field.
        if (previousField != null && widthPassed >= 1.0) {
            return true;
        }

        // widthPassed is a local copy, so this trial sum does not reach the caller; 0.6 used plus
        // a 0.5 field gives 1.1 and starts a row, while exactly 1.0 still fits.
        widthPassed += field.getWidthPercentage(viewWidth, widthPassed);

        return widthPassed > 1.0;
    }
}
