/*
 * Robolectric tests for the input fields of the field_input controller: keyboard kinds, hints,
 * read-only state and Next/Done focus moves, a change handler whose copy reaches another field,
 * and autocomplete dialogs that pick an adapter row or the typed text. Each test opens its card
 * through showFields. Field 0 is a text field whose value gathers the JS events as
 * "name.event:value;" entries, read through log().
 */
package co.taltevio.weltalia.fields;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.AutocompleteDialog;
import co.taltevio.weltalia.helpers.JsHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static co.taltevio.weltalia.AppTestSupport.textOf;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static co.taltevio.weltalia.fields.FieldLayoutTest.showFields;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FieldInputTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Finds the EditText inside the field's view; it is null when the view has no inputEditText.
     */
    static EditText editor(Field field) {
        return field.getView().findViewById(R.id.inputEditText);
    }

    /**
     * Casts field 0 to TextField; on a card whose first field is of another type this throws
     * ClassCastException.
     */
    static String log(List<Field> fields) {
        return ((TextField) fields.get(0)).getJavaValue();
    }

    @Test
    public void inputKindsShowTheirKeyboardAndNextSkipsReadOnlyInputs() throws Exception {
        // Index 0 is the log, so the inputs start at index 1: a name, a PIN, notes, a mail address
        // and a read-only number.
        final List<Field> fields = showFields("field_input", "kinds");
        EditText name = editor(fields.get(1)), pin = editor(fields.get(2)), notes = editor(fields.get(3)),
                mail = editor(fields.get(4)), ro = editor(fields.get(5));
        assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType());
        assertEquals("Name", ((TextInputLayout) fields.get(1).getView().findViewById(R.id.inputLayout)).getHint());
        assertEquals(View.VISIBLE, fields.get(1).getView().findViewById(R.id.iconView).getVisibility());
        assertTrue(pin.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The PIN input uses the inverted text colour, compared as a resolved colour int.
        assertEquals(ContextCompat.getColor(pin.getContext(), R.color.text_inverted), pin.getCurrentTextColor());
        assertTrue((notes.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, mail.getInputType() & InputType.TYPE_MASK_VARIATION);
        // Only the class bits of the number input and the variation bits of the mail input are
        // compared, so other flag bits set alongside do not affect the check.
        assertEquals(InputType.TYPE_CLASS_NUMBER, ro.getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals("5", ro.getText().toString());
        assertFalse(ro.isEnabled());

        // The placeholder shows while the labelled input has focus; Next moves on to the next input.
        name.requestFocus();
        // The EditText's own hint, read by reflection from mHint, is separate from the
        // TextInputLayout hint checked above and must be the placeholder once the input has focus.
        assertEquals("Your name", String.valueOf((Object) ReflectionHelpers.getField(name, "mHint")));
        assertEquals(EditorInfo.IME_ACTION_NEXT, name.getImeOptions());
        name.setText("Ann");
        // Next moves focus to the PIN input; the log then records name's keyboardAction and blur
        // before pin's focus.
        name.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(pin.hasFocus());
        final View nameError = fields.get(1).getView().findViewById(R.id.errorView);
        // The log must hold these entries in this order, and the name field's error view must have
        // become visible after its blur.
        waitFor(() -> log(fields).contains("name.focus:;name.changeValue:Ann;name.keyboardAction:Ann;name.blur:Ann;pin.focus:;")
                && nameError.getVisibility() == View.VISIBLE);
        assertEquals("Ann", ((InputField) fields.get(1)).getValue());

        // The read-only input after the mail input is not "next": Done ends the input.
        mail.requestFocus();
        assertEquals(EditorInfo.IME_ACTION_DONE, mail.getImeOptions());
        // Done clears focus from the mail input without moving it on; the log gets mail's
        // keyboardAction and blur, and by then the name field's error view has gone.
        mail.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(mail.hasFocus());
        waitFor(() -> log(fields).contains("mail.keyboardAction:a@b.c;mail.blur:a@b.c;")
                && nameError.getVisibility() == View.GONE);
    }

    @Test
    public void aChangeValueHandlerReadsTheTypedText() throws Exception {
        final List<Field> fields = showFields("field_input", "copy");
        // A busy UI thread: the view reports the text only once the JS thread has run what came before.
        final View input = fields.get(1).getView();
        // The field's real listener is kept so the wrapper below can hand every value on to it.
        final OnValueChangeListener<String> store = ReflectionHelpers.getField(input, "onValueChangeListener");
        // The wrapper first blocks on an empty task sent to the JS executor, so the typed text
        // reaches the real listener only after every earlier JS task has run.
        ReflectionHelpers.setField(input, "onValueChangeListener", (OnValueChangeListener<String>) text -> {
            try {
                JsHelper.getExecutor().submit(() -> { }).get();
            } catch (Exception e) {
                // A failed or interrupted wait becomes an AssertionError, so the test fails
                // instead of losing the text.
                throw new AssertionError(e);
            }
            store.onValueChange(text);
        });
        editor(fields.get(1)).setText("17.5");
        // The change handler copies the typed text into field 2; the wait ends once anything has
        // been copied there.
        waitFor(() -> !textOf(fields.get(2)).isEmpty());
        assertEquals("17.5", textOf(fields.get(2)));
    }

    /** Opens the field's dialog, types the text and picks the only row left. */
    static void pick(Field field, String text) throws Exception {
        editor(field).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutocompleteDialog
                && ShadowDialog.getLatestDialog().isShowing());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView list = dialog.findViewById(R.id.autocompleteList);
        // The list first shows two rows, before any text is typed.
        waitFor(() -> list.getChildCount() == 2);
        ((EditText) dialog.findViewById(R.id.autocompleteInput)).setText(text);
        // Typing filters until the adapter and the list each hold exactly one row; that row is
        // clicked, and the dialog must close on the pick.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autocompletePicksAnAdapterItemOrTheTypedTextWhereCustomInputIsAllowed() throws Exception {
        final List<Field> fields = showFields("field_input", "auto");
        InputField city = (InputField) fields.get(1), town = (InputField) fields.get(2);
        assertFalse(editor(city).isFocusable());
        // For city, "Par" narrows the list to a single adapter item; for town, "Rome" leaves only
        // the custom-input row.
        pick(city, "Par");
        pick(town, "Rome");
        // Each itemSelect entry reads "name.itemSelect:text/id;": the city's adapter item carries
        // id p, while the town's custom row has an empty id.
        waitFor(() -> log(fields).contains("city.itemSelect:Paris/p;") && log(fields).contains("town.itemSelect:Rome/;"));
        assertEquals("Paris", editor(city).getText().toString());
        assertEquals("Rome", editor(town).getText().toString());
    }

    @Test
    public void theCustomInputRowShowsTheTypedText() throws Exception {
        final List<Field> fields = showFields("field_input", "auto");
        editor(fields.get(2)).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutocompleteDialog
                && ShadowDialog.getLatestDialog().isShowing());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView list = dialog.findViewById(R.id.autocompleteList);
        ((EditText) dialog.findViewById(R.id.autocompleteInput)).setText("Rome");
        // With "Rome" typed into the town dialog a single row remains, and its content view must
        // show the typed text.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Rome", ((TextView) list.getChildAt(0).findViewById(R.id.contentView)).getText().toString());
    }
}
