/*
 * Drives the web view card and the two recorder cards through a logged-in MainActivity under
 * Robolectric, using its shadows for the web view, media recorder, preview surface and
 * permissions. Each test logs in and starts a controller with runController. Cards appear
 * asynchronously, so each test then polls with waitFor until shownCard returns the expected
 * fragment with a view or in the resumed state. Outcomes are read from toasts through awaitToast,
 * from shadow state, and from private fragment fields reached by reflection.
 */
package co.taltevio.weltalia.cards;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.fragments.AudioRecorderFragment;
import co.taltevio.weltalia.fragments.ImageVideoRecorderFragment;
import co.taltevio.weltalia.fragments.WebViewFragment;
import co.taltevio.weltalia.interfaces.js.EventProxy;
import co.taltevio.weltalia.media.MediaGalleryTest;

import com.couchbase.lite.UnsavedRevision;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.runController;
import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static co.taltevio.weltalia.cards.FormCardsTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web view card and the recorder cards, with Robolectric's camera and microphone. */
@RunWith(RobolectricTestRunner.class)
public class MediaCardsTest {

    /**
     * Runs once before any test in the class, so the server every login talks to is up before the
     * first test starts.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole body as one
     * string; an empty body makes next() throw NoSuchElementException.
     */
    private static String read(WebResourceResponse response) {
        return new Scanner(response.getData(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void webViewCardServesDocumentsFromDatabaseAndServer() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        // The page is attached to the card-web document before the card runs, so the card has a
        // database page to load.
        UnsavedRevision page = WeltaliaApp.getInstance().getActiveDbModule().getDatabase()
                .getDocument("card-web").createRevision();
        page.setAttachment("page.html", "text/html", new ByteArrayInputStream("<p>db page</p>".getBytes("UTF-8")));
        page.save();
        runController(main, "card_web", null);
        // Waits for the view as well as the fragment type, because the findViewById call that
        // follows needs an inflated view.
        waitFor(() -> shownCard(main) instanceof WebViewFragment && shownCard(main).getView() != null);
        WebView web = shownCard(main).getView().findViewById(R.id.web_view);
        final ShadowWebView shadow = shadowOf(web);
        waitFor(() -> "weltalia://resources/card-web/page.html".equals(shadow.getLastLoadedUrl()));
        WebViewClient client = shadow.getWebViewClient();
        // Asked for that same URL, the client answers with the attachment bytes from the database.
        assertEquals("<p>db page</p>", read(client.shouldInterceptRequest(web, shadow.getLastLoadedUrl())));
        // No database document stands behind this path, so the server answers it, and its index
        // page carries the marker text checked here.
        assertTrue(read(client.shouldInterceptRequest(web, "weltalia://resources/index.html")).contains("Stand-in document"));

        // Once the document has loaded, the default style is injected with the app's colours.
        client.onPageFinished(web, shadow.getLastLoadedUrl());
        // After onPageFinished, the last loaded URL is a script that passes base64 text to atob;
        // the regex keeps only the quoted argument, which is then decoded to the CSS text.
        String css = new String(java.util.Base64.getDecoder().decode(
                shadow.getLastLoadedUrl().replaceAll("(?s).*atob\\('([^']*)'.*", "$1")), "UTF-8");
        // Passing the CSS as the message prints it if the colour is missing.
        assertTrue(css, css.contains("color: #1565c0;"));

        ((EventProxy) shadow.getJavascriptInterface("eventProxy")).trigger("html", "hi");
        // The controller reports the event it received as a toast with this text.
        awaitToast("html:hi:plain");
        // The card then loads the payload as data wrapped in a paragraph; the null check keeps the
        // poll from throwing before that load has happened.
        waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null
                && "<p>hi</p>".equals(shadow.getLastLoadDataWithBaseURL().data));
    }

    /** Runs the audio recorder card with the microphone granted and waits until it is resumed. */
    private static AudioRecorderFragment showRecorder(final MainActivity main) throws Exception {
        // RECORD_AUDIO is granted on the application shadow before the controller starts the card.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        runController(main, "card_media", "recordAudio");
        // Waits for the resumed state and not just creation, so callers can click its buttons at
        // once.
        waitFor(() -> shownCard(main) instanceof AudioRecorderFragment && shownCard(main).isResumed());
        return (AudioRecorderFragment) shownCard(main);
    }

    @Test
    public void audioRecorderCardRecordsAndHandsTheFileOn() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        showRecorder(main);
        View record = shownCard(main).getView().findViewById(R.id.recordActionButton);
        record.performClick();
        // The first click starts recording, shown by the button turning activated.
        assertTrue(record.isActivated());
        // After 61.5 s of recording the timer shows one minute and one second.
        java.lang.reflect.Field start = AudioRecorderFragment.class.getDeclaredField("startTime");
        start.setAccessible(true);
        // The private startTime is moved back 61500 ms instead of waiting; the timer shows whole
        // seconds, so 61.5 s reads as 01:01.
        start.setLong(shownCard(main), System.currentTimeMillis() - 61500);
        // Advancing the main looper by 300 ms lets the timer's next scheduled update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("01:01", ((TextView) shownCard(main).getView().findViewById(R.id.recordTimerView)).getText().toString());
        java.lang.reflect.Field recorder = AudioRecorderFragment.class.getDeclaredField("mediaRecorder");
        recorder.setAccessible(true);
        // The recorder in use is kept so its state can be checked after it has been stopped.
        MediaRecorder used = (MediaRecorder) recorder.get(shownCard(main));
        // The second click stops recording, and the file is handed to the controller, which
        // toasts.
        record.performClick();
        awaitToast("item:add:file");
        // The next recording gets a fresh recorder; the used one is released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(used).getState());
        View addFile = shownCard(main).getView().findViewById(R.id.addFileButton);
        assertEquals(View.VISIBLE, addFile.getVisibility());

        // A picked file reaches the controller with its bytes.
        File memo = new File(main.getCacheDir(), "memo.m4a");
        // Exactly 15 bytes, so the copied file's length can be checked exactly.
        Files.write(memo.toPath(), "fifteen bytes!!".getBytes());
        addFile.performClick();
        // Finds the GET_CONTENT intent that the click started for a result.
        Intent pick = MediaGalleryTest.startedForResult(main, Intent.ACTION_GET_CONTENT);
        // Clears earlier toasts so the next awaitToast cannot match the one left by the recording.
        ShadowToast.reset();
        // Returns the memo as a FileProvider content URI, the way a picker would.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(main, "com.weltalia.man", memo)));
        awaitToast("item:add:file");
        // The picked file lands in the app's files directory under its own name, with all 15
        // bytes.
        assertEquals(15, new File(main.getFilesDir(), "memo.m4a").length());
    }

    @Test
    public void imageVideoRecorderCardTakesPicturesAndShowsItsAdapter() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        // Camera and microphone are both granted before the image and video card starts.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        runController(main, "card_media", "recordImageVideo");
        // Also waits for the recycler view to hold one child, because the click below needs a
        // laid-out item.
        waitFor(() -> shownCard(main) instanceof ImageVideoRecorderFragment && shownCard(main).isResumed()
                && ((RecyclerView) shownCard(main).getView().findViewById(R.id.recorder_items)).getChildCount() == 1);
        View view = shownCard(main).getView();
        // The record button starts hidden on this card.
        assertEquals(View.GONE, view.findViewById(R.id.btn_record).getVisibility());
        ((RecyclerView) view.findViewById(R.id.recorder_items)).getChildAt(0).performClick();
        // A click on the first item toasts its position, 0.
        awaitToast("itemClicked:0");
        TextureView preview = view.findViewById(R.id.texture_view_preview);
        // Robolectric gives no real surface, so the test calls the listener itself with a 480 by
        // 640 texture, and the card sees its preview as available before capture is clicked.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        view.findViewById(R.id.btn_capture).performClick();
        // The captured picture reaches the controller as an added file.
        awaitToast("item:add:file");
    }

    @Test
    public void audioRecorderStoppedWhileRecordingRecordsAgainOnItsNextStart() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        // The fragment is kept so it can be detached and attached while it is still recording.
        final AudioRecorderFragment card = showRecorder(main);
        card.getView().findViewById(R.id.recordActionButton).performClick();
        java.lang.reflect.Field start = AudioRecorderFragment.class.getDeclaredField("startTime");
        start.setAccessible(true);
        start.setLong(card, System.currentTimeMillis() - 61500);
        // Detach and then attach with commitNow take the recording fragment through its stop and
        // start callbacks synchronously, with its start time 61.5 s in the past.
        card.getFragmentManager().beginTransaction().detach(card).commitNow();
        card.getFragmentManager().beginTransaction().attach(card).commitNow();

        // The timer went with the recording, and a tap starts a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 00:00 rather than 01:01 shows the old recording and its start time did not survive the
        // detach.
        assertEquals("00:00", ((TextView) card.getView().findViewById(R.id.recordTimerView)).getText().toString());
        View record = card.getView().findViewById(R.id.recordActionButton);
        record.performClick();
        // After reattaching, a single click starts recording again.
        assertTrue(record.isActivated());
    }
}
