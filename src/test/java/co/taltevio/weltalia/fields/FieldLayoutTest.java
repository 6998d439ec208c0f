/*
 * Robolectric tests of how the field_layout card places its fields: two actions sharing a row at
 * about half width each, a group whose rows JS changes after a click, an action view that drops
 * its observer once removed, an action moved to the card footer and restyled, and a card given its
 * own field list again. The static helpers showFields and rows are also used by the other field
 * test classes.
 */
package co.taltevio.weltalia.fields;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.fields.views.GroupView;
import co.taltevio.weltalia.fragments.DefaultFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class FieldLayoutTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Fields of the shown card by id, once the card shows them. */
    static List<Field> showFields(String controller, String arg) throws Exception {
        // Logs in anew on each call, so each test works with its own MainActivity.
        final MainActivity main = login("alice", "wonderland");
        AppTestSupport.runController(main, controller, arg);
        // The card must be a DefaultFragment with more than one field and a created view for field
        // 0, so callers can index fields and read field 0 as the log.
        waitFor(() -> shownCard(main) instanceof DefaultFragment
                && ((DefaultFragment) shownCard(main)).getFields().size() > 1
                && ((DefaultFragment) shownCard(main)).getFields().get(0).getView() != null);
        return ((DefaultFragment) shownCard(main)).getFields();
    }

    /** The rows of a field container, each the texts its field views show. */
    static String rows(ViewGroup container) {
        // Each child of the container is taken as a row ViewGroup, and each view in a row gives
        // the text of its textView, or of its inputEditText when it has none, for example [[a, b],
        // [c]]. A child that is not a ViewGroup throws ClassCastException, and a view with neither
        // id throws NullPointerException.
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) container.getChildAt(i);
            List<String> texts = new ArrayList<>();
            for (int j = 0; j < row.getChildCount(); j++) {
                View text = row.getChildAt(j).findViewById(R.id.textView);
                if (text == null) text = row.getChildAt(j).findViewById(R.id.inputEditText);
                texts.add(String.valueOf(((TextView) text).getText()));
            }
            rows.add(texts);
        }
        return rows.toString();
    }

    @Test
    public void actionsShareARowAndTheirClickReachesJsWhichChangesTheGroup() throws Exception {
        final List<Field> fields = showFields("field_layout", "");
        final Field log = fields.get(0), ok = fields.get(1), no = fields.get(2);
        final GroupField group = (GroupField) fields.get(3);
        final ViewGroup groupRoot = ((GroupView) group.getView()).getFieldRoot();
        // Waits for the group's two rows before reading them.
        waitFor(() -> groupRoot.getChildCount() == 2);
        assertEquals("[[a, b], [c]]", rows(groupRoot));

        // OK (0.5, break left) starts a row; "auto" No takes the rest of it.
        View okView = ok.getView();
        // OK and No must share one parent row, and that row must differ from the log's.
        assertSame(okView.getParent(), no.getView().getParent());
        assertFalse(okView.getParent() == log.getView().getParent());
        int rowWidth = ((View) okView.getParent()).getWidth();
        int okWidth = okView.getLayoutParams().width, noWidth = no.getView().getLayoutParams().width;
        // OK's width must be half the row within two field margins plus 2 pixels; a 1000-pixel row
        // with 8-pixel margins, for example, allows 482 to 518.
        assertEquals(rowWidth / 2, okWidth, 2 * okView.getResources().getDimensionPixelSize(R.dimen.field_margin) + 2);
        // No must end up as wide as OK, within the same tolerance.
        assertEquals(okWidth, noWidth, 2 * okView.getResources().getDimensionPixelSize(R.dimen.field_margin) + 2);
        assertEquals("OK", ((TextView) okView.findViewById(R.id.labelView)).getText().toString());

        okView.performClick();
        // The log entry holds OK's label and the options as JS sees them, undefined and then 0.5.
        // JS then disables OK, hides No and disables the input in the group's row at index 2.
        waitFor(() -> "click:OK;opts:undefined,0.5;".equals(((TextField) log).getJavaValue())
                && !ok.getView().isEnabled() && no.getView().getVisibility() == View.GONE
                && !groupRoot.getChildAt(2).findViewById(R.id.inputEditText).isEnabled());
        // JS has inserted a row [e] between the two rows the group had before.
        assertEquals("[[a, b], [e], [c]]", rows(groupRoot));
    }

    @Test
    public void anActionViewTakenOffItsRowNoLongerFollowsItsField() throws Exception {
        final ActionField ok = (ActionField) showFields("field_layout", "").get(1);
        View okView = ok.getView();
        ((ViewGroup) okView.getParent()).removeView(okView);
        // No observers left on propertySubject means removing the view from its row ended its
        // subscription to the field's property changes.
        assertFalse(ok.propertySubject.hasObservers());
    }

    @Test
    public void anActionShownAsTheCardFooterTakesANewStyle() throws Exception {
        final ActionField ok = (ActionField) showFields("field_layout", "").get(1);
        ((DefaultFragment) shownCard((MainActivity) ok.getView().getContext())).setFooter(ok);
        // The style changes only after the action has become the card's footer, so the new style
        // has to take the footer's layout into account.
        ok.setStyle("default");
        final int margin = ok.getView().getResources().getDimensionPixelSize(R.dimen.separator_height_small);
        // A top margin equal to separator_height_small is taken as proof that the footer style was
        // applied.
        waitFor(() -> ((ViewGroup.MarginLayoutParams) ok.getView().getLayoutParams()).topMargin == margin);
    }

    @Test
    public void aCardGivenItsOwnFieldListAgainKeepsItsFields() throws Exception {
        final List<Field> fields = showFields("field_layout", "");
        DefaultFragment card = (DefaultFragment) shownCard((MainActivity) fields.get(0).getView().getContext());
        card.setFields(card.getFields());
        // After getting back the list it already held, the card must still report all four fields.
        assertEquals(4, card.getFields().size());
    }
}
