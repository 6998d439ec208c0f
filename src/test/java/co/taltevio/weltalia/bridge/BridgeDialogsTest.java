/*
 * Drives the bridge_dialogs and bridge_call controllers inside a Robolectric-run MainActivity and
 * checks the dialogs and notifications they show and the answer each one sends back. Each test
 * logs in, starts a controller case with runController, then polls with waitFor until the expected
 * dialog appears or the first field of the shown card carries the text the controller reports. The
 * alert and weltaliaDialog helpers find the dialog a case opens, and reports waits for the
 * callback's report. Notifications are read back through the Robolectric shadow of the
 * NotificationManager.
 */
package co.taltevio.weltalia.bridge;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.dialogs.WeltaliaDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.runController;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static co.taltevio.weltalia.bridge.BridgeNavigationTest.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs and notifications that a controller shows. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDialogsTest {

    /**
     * Starts the test server once for the class, before any test logs in and runs controllers
     * against it.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Runs bridge_dialogs for the case and returns the alert dialog it shows. */
    private static AlertDialog alert(final MainActivity main, final String which) throws Exception {
        // The latest dialog is remembered before the run, so the wait can tell a new alert from
        // one left over by an earlier case in the same test.
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        runController(main, "bridge_dialogs", which);
        // Both conditions must hold at once: the label reads "waiting " plus the case (for
        // "choice" that is "waiting choice"), so the controller has reached its prompt, and the
        // latest dialog is a new AlertDialog.
        waitFor(() -> ("waiting " + which).equals(label(main)) && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Blocks until the first field of the shown card reads the given text, which is how the
     * controller reports what its dialog callback received.
     */
    private static void reports(final MainActivity main, final String text) throws Exception {
        waitFor(() -> text.equals(label(main)));
    }

    @Test
    public void choiceAndInputDialogsAnswerTheCallback() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        // Clicking row 1 picks the second choice, which is reported as "choice ok b"; cancelling
        // the next alert instead gives a failed report with an empty array.
        alert(main, "choice").getListView().performItemClick(null, 1, 1);
        reports(main, "choice ok b");
        alert(main, "choice").cancel();
        reports(main, "choice failed []");
        // The positive button submits the prefilled text unchanged, while the negative button ends
        // in the failure callback.
        alert(main, "input").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        reports(main, "input ok prefilled");
        alert(main, "input").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        reports(main, "input failed []");
    }

    /** Runs bridge_dialogs for the case and returns the view of the WeltaliaDialog it shows. */
    private static View weltaliaDialog(final MainActivity main, String which) throws Exception {
        runController(main, "bridge_dialogs", which);
        // A one-element array lets the polling lambda hand the found view back out, because a
        // lambda may only capture effectively final locals.
        final View[] view = new View[1];
        waitFor(() -> {
            // Every poll scans all fragments and keeps the last WeltaliaDialog that has a view; a
            // dialog that is not yet laid out is skipped until a later poll.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof WeltaliaDialog && f.getView() != null) view[0] = f.getView();
            }
            return view[0] != null;
        });
        return view[0];
    }

    @Test
    public void jsonAndFactoryDialogsShowTitleViewAndActions() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        View legacy = weltaliaDialog(main, "json");
        // The "json" case shows a dialog titled "Legacy", and clicking the first child of its
        // actions container is reported as ok with ["yes"].
        assertEquals("Legacy", ((TextView) legacy.findViewById(R.id.titleView)).getText().toString());
        ((ViewGroup) legacy.findViewById(R.id.actionsContainer)).getChildAt(0).performClick();
        reports(main, "json ok [\"yes\"]");

        View built = weltaliaDialog(main, "factory");
        assertEquals("Built", ((TextView) built.findViewById(R.id.titleView)).getText().toString());
        // The body text is a textView inside the content container, so the lookup goes through the
        // container first.
        TextView body = built.findViewById(R.id.contentContainer).findViewById(R.id.textView);
        assertEquals("the body", body.getText().toString());
        ViewGroup actions = built.findViewById(R.id.actionsContainer);
        // The action at index 1 is labelled "Go", and clicking it is reported as ok with ["go"].
        assertEquals("Go", ((TextView) actions.getChildAt(1)).getText().toString());
        actions.getChildAt(1).performClick();
        reports(main, "factory ok [\"go\"]");
    }

    @Test
    public void notificationsAreShownAndDismissed() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        // The real manager is needed to read channels and to post the tagged notification, and its
        // shadow counts and looks up what was posted.
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        final ShadowNotificationManager notifications = shadowOf(manager);
        runController(main, "bridge_call", "notify");
        // "notify" posts two notifications, ids 7 and 8, and only id 7 is ongoing.
        waitFor(() -> notifications.size() == 2);
        Notification seven = notifications.getNotification(7);
        assertEquals("Seven", seven.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("the seventh", seven.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((seven.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(0, notifications.getNotification(8).flags & Notification.FLAG_ONGOING_EVENT);
        // Android 8 and later drop a notification without a channel of the app.
        assertTrue(seven.getChannelId() != null && manager.getNotificationChannel(seven.getChannelId()) != null);
        // A tagged notification, as other parts of the app post them.
        manager.notify("tagged", 9, new Notification.Builder(main, seven.getChannelId()).build());
        // With ids 7, 8 and the tagged 9 posted, only id 8 may remain after "dismiss", so the
        // count goes from three to one.
        runController(main, "bridge_call", "dismiss");
        waitFor(() -> notifications.size() == 1);
        assertNotNull(notifications.getNotification(8));
        // "dismissAll" clears what remains, down to zero.
        runController(main, "bridge_call", "dismissAll");
        waitFor(() -> notifications.size() == 0);
    }

    @Test
    public void aDialogWithoutActionsShowsItsTitle() throws Exception {
        // The "bare" case shows a WeltaliaDialog that has a title and an empty actions container.
        final MainActivity main = login("alice", "wonderland");
        View bare = weltaliaDialog(main, "bare");
        assertEquals("Bare", ((TextView) bare.findViewById(R.id.titleView)).getText().toString());
        assertEquals(0, ((ViewGroup) bare.findViewById(R.id.actionsContainer)).getChildCount());
    }
}
