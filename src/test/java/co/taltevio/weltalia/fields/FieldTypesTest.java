/*
 * Robolectric tests for the display and pick field types of the field_types controller. They cover
 * boolean, select and date inputs that report picks into the log field; text, rich text, table,
 * label, graph and business card displays; an image with its action; and a carousel whose items
 * are tapped, redrawn and unsubscribed. Each test opens its card with showFields and reads events
 * from field 0 through log(), so each expected string lists the JS events in the order they
 * happen.
 */
package co.taltevio.weltalia.fields;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.R;
import co.taltevio.weltalia.adapters.CarouselAdapter;
import co.taltevio.weltalia.models.PresenterItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static co.taltevio.weltalia.cards.ListCardsTest.redrawsOfOneChange;
import static co.taltevio.weltalia.fields.FieldInputTest.log;
import static co.taltevio.weltalia.fields.FieldLayoutTest.showFields;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FieldTypesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Reads the TextView with the given id inside the field's view as a string; String.valueOf
     * turns a null text into "null".
     */
    static String text(Field field, int id) {
        return String.valueOf(((TextView) field.getView().findViewById(id)).getText());
    }

    @Test
    public void booleanSelectAndDateTakeAPickAndReportIt() throws Exception {
        final List<Field> fields = showFields("field_types", "pick");
        final View agree = fields.get(1).getView();
        CheckBox box = agree.findViewById(R.id.checkbox);
        assertTrue(box.isChecked());
        assertEquals("Agree", text(fields.get(1), R.id.labelView));
        // The click goes to the checkbox's root view, not to the box itself. It unchecks the box,
        // so JS receives false and shows the "Needed" error.
        agree.findViewById(R.id.checkboxRootView).performClick();
        waitFor(() -> log(fields).equals("agree.changeValue:false;")
                && agree.findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
        assertEquals("Needed", text(fields.get(1), R.id.errorView));

        AppCompatSpinner spinner = fields.get(2).getView().findViewById(R.id.spinner);
        assertEquals("Green", String.valueOf(spinner.getSelectedItem()));
        // Selecting position 1 gives the field the value r, which JS logs as a change.
        spinner.setSelection(1);
        waitFor(() -> log(fields).endsWith("color.changeValue:r;"));
        assertEquals("r", ((SelectField) fields.get(2)).getValue());

        assertTrue(text(fields.get(3), R.id.valueView).contains("2024"));
        // A click on the value view opens a DatePickerDialog, which is then taken as the latest
        // dialog.
        fields.get(3).getView().findViewById(R.id.valueView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 0 here is the first month, and the log shows it
        // as 01.
        picker.updateDate(2023, 0, 2);
        // Only pressing the positive button hands the chosen date to the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> log(fields).contains("when.changeValue:2023-01-02T00:00"));
        assertTrue(text(fields.get(3), R.id.valueView).contains("2023"));
    }

    @Test
    public void textTableSeparatorGraphAndBusinessCardShowTheirValue() throws Exception {
        final List<Field> fields = showFields("field_types", "show");
        assertEquals("plain", text(fields.get(1), R.id.textView));
        // Clicking the plain text's label fires its labelClick with the text as its value.
        fields.get(1).getView().findViewById(R.id.labelView).performClick();
        TextView rich = fields.get(2).getView().findViewById(R.id.textView);
        // The rich text must show "see x" with a clickable span in its first five characters;
        // clicking that span logs activateUri with the span's link.
        assertEquals("see x", rich.getText().toString());
        ((Spannable) rich.getText()).getSpans(0, 5, ClickableSpan.class)[0].onClick(rich);

        TableLayout table = fields.get(3).getView().findViewById(R.id.tableLayout);
        // The table has a header row and one data row, and the header holds a single cell spanning
        // two columns.
        assertEquals(2, table.getChildCount());
        TableRow head = (TableRow) table.getChildAt(0);
        assertEquals(1, head.getChildCount());
        assertEquals(2, ((TableRow.LayoutParams) head.getChildAt(0).getLayoutParams()).span);
        // The data row's cell at index 1 must show 2.
        assertEquals("2", String.valueOf(((TextView) ((ViewGroup) table.getChildAt(1)).getChildAt(1)).getText()));

        assertEquals("More", text(fields.get(4), R.id.labelView));
        View pie = fields.get(5).getView();
        // The graph hides its label and must be laid out with a positive height.
        assertEquals(View.GONE, pie.findViewById(R.id.labelView).getVisibility());
        assertTrue(pie.getHeight() > 0);
        // The two numbers at index 1 of the graph's value, plus one, must make exactly 6.0 with
        // zero tolerance, so they sum to 5.
        assertEquals(6.0, ((GraphField) fields.get(5)).getJavaValue().get(1)[0]
                + ((GraphField) fields.get(5)).getJavaValue().get(1)[1] + 1, 0);

        // The business card view puts each of its lines on its own line, joined by newlines.
        assertEquals("Ann\nAustin\nTexas\nUnited States", text(fields.get(6), R.id.cardView));
        fields.get(6).getView().findViewById(R.id.cardView).performClick();
        // The log must equal this whole sequence, so the label click, the link click and the card
        // click must each fire once and in this order.
        waitFor(() -> log(fields).equals("note.labelClick:plain;rich.activateUri:https://x.org/;"
                + "card.click:[object Object];Austin;"));
    }

    @Test
    public void imageFiresClickAndItsActionEvent() throws Exception {
        final List<Field> fields = showFields("field_types", "image");
        final View image = fields.get(1).getView();
        assertEquals("Photo", text(fields.get(1), R.id.labelView));
        // The action view must be visible and the image must have a positive height before both
        // are clicked.
        assertEquals(View.VISIBLE, image.findViewById(R.id.actionView).getVisibility());
        assertTrue(image.findViewById(R.id.imageView).getLayoutParams().height > 0);
        image.findViewById(R.id.imageView).performClick();
        image.findViewById(R.id.actionView).performClick();
        // Clicking the image and then the action must log click before action; each entry may
        // carry any non-empty value.
        waitFor(() -> log(fields).matches("photo\\.click:.+;photo\\.action:delete:.+;"));
    }

    @Test
    public void carouselShowsTheAdapterItemsAndReportsTheTappedOne() throws Exception {
        final List<Field> fields = showFields("field_types", "carousel");
        final RecyclerView list = fields.get(1).getView().findViewById(R.id.recyclerView);
        assertEquals("Roll", text(fields.get(1), R.id.labelView));
        // All three children must be laid out before the child at index 1 is tapped.
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(1).performClick();
        // The tap logs change before itemClicked, each naming the PresenterItem at index 1.
        waitFor(() -> log(fields).equals("roll.change:item:[object PresenterItem],1;1;"
                + "roll.itemClicked:[object PresenterItem],1;1;"));
        // The tapped child must then be marked as activated.
        assertTrue(list.getChildAt(1).isActivated());
    }

    @Test
    public void aCarouselItemBoundAgainRedrawsOnceWhenItChanges() throws Exception {
        final List<Field> fields = showFields("field_types", "carousel");
        final RecyclerView list = fields.get(1).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 3);
        final PresenterItem item = (PresenterItem) ((CarouselAdapter) list.getAdapter()).getItem(0);
        // redrawsOfOneChange counts how many redraws one change to the first item causes; setText
        // must cause exactly one.
        assertEquals(1, redrawsOfOneChange(list, () -> item.setText("Changed")));
    }

    @Test
    public void booleanAndCarouselViewsTakenOffTheCardNoLongerFollowTheirFields() throws Exception {
        // The same removal check runs on field 1 of the pick card and of the carousel card, each
        // after its own fresh login.
        for (String arg : new String[] {"pick", "carousel"}) {
            Field field = showFields("field_types", arg).get(1);
            ((ViewGroup) field.getView().getParent()).removeView(field.getView());
            // Once the view is removed from its parent, the field's propertySubject must have no
            // observers left.
            assertEquals(false, field.propertySubject.hasObservers());
        }
    }
}
