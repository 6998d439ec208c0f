/*
 * Drives the media_gallery controller and checks the gallery card through its views, the intents
 * it starts and the "item:<event>:<name>" toasts it reports. startedForResult pops started intents
 * off the activity's shadow until one matches, and page finds a view on the detail page currently
 * shown. MediaDialogsTest and MediaPlayersTest reuse both helpers. The main test walks one session
 * in order: overview, add, crop in a separately built CropActivity, open in another app, then
 * delete. Each step relies on the details fragment that the step before it opened or closed. The
 * documentPage tests cover an open button whose document is missing or arrives after its page is
 * gone.
 */
package co.taltevio.weltalia.media;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.CropActivity;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.fragments.GalleryFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.runController;
import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery card: overview, detail pages, adding a picked file, crop, delete, open in another app. */
@RunWith(RobolectricTestRunner.class)
public class MediaGalleryTest {

    @BeforeClass
    public static void server() throws Exception {
        // Only starts the server; the one test that needs its address calls startServer again to
        // get it.
        AppTestSupport.startServer();
    }

    /** The next intent started for a result with this action or class name. */
    public static Intent startedForResult(final Activity activity, final String className) throws Exception {
        // A single-slot array lets the polling lambda store the match, since a lambda may only
        // capture effectively final locals.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll takes the next queued start off the shadow, so any intent that matches
            // neither rule is consumed and lost.
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            // A name matches either the intent's action, as with Intent.ACTION_CHOOSER, or the
            // class name of its explicit component, as with CropActivity.
            if (next != null && (className.equals(next.intent.getAction()) || next.intent.getComponent() != null
                    && className.equals(next.intent.getComponent().getClassName()))) found[0] = next.intent;
            return found[0] != null;
        });
        return found[0];
    }

    static View page(GalleryFragment gallery, int id) {
        // Returns null while the details fragment is absent or has no view yet, which is why
        // callers wrap page in waitFor.
        Fragment details = gallery.getChildFragmentManager().findFragmentByTag("file presenter details tag");
        if (details == null || details.getView() == null) return null;
        ViewPager pager = details.getView().findViewById(R.id.details_pager);
        for (Fragment page : details.getChildFragmentManager().getFragments()) {
            // Several page fragments can hold the same id; the one returned is the first whose
            // view is a direct child of the details pager and whose menu is visible, and null if
            // none is.
            if (page.getView() != null && page.getView().findViewById(id) != null && page.getView().getParent() == pager
                    && page.isMenuVisible()) return page.getView().findViewById(id);
        }
        return null;
    }

    @Test
    public void galleryShowsItemsAddsPickedFilesCropsDeletesAndOpensDocuments() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        File image = MediaImagesTest.dotFile(), pdf = new File(image.getParent(), "doc.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        runController(main, "media_gallery", image.getAbsolutePath() + " " + pdf.getAbsolutePath());
        // For the two items passed, the overview must show three children, and the third child's
        // PresenterImageView must have a drawable before the test goes on.
        waitFor(() -> shownCard(main) instanceof GalleryFragment && shownCard(main).getView() != null
                && shownCard(main).getView().findViewById(R.id.gallery_list) != null
                && ((RecyclerView) shownCard(main).getView().findViewById(R.id.gallery_list)).getChildCount() == 3);
        final GalleryFragment gallery = (GalleryFragment) shownCard(main);
        RecyclerView overview = gallery.getView().findViewById(R.id.gallery_list);
        waitFor(() -> ((PresenterImageView) overview.getChildAt(2)).getDrawable() != null);

        // The add button of "add:application/pdf" picks a file; its copy is reported as a new item.
        ViewGroup addActions = gallery.getView().findViewById(R.id.gallery_add_actions);
        // The first add action must start ACTION_GET_CONTENT typed for PDFs; its answer carries
        // the PDF's content URI in the data field rather than in ClipData.
        addActions.getChildAt(0).performClick();
        Intent pick = startedForResult(main, Intent.ACTION_GET_CONTENT);
        assertEquals("application/pdf", pick.getType());
        Intent picked = new Intent().setData(FileProvider.getUriForFile(main, "com.weltalia.man", pdf));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        // Only the "item:add:" prefix is checked; the name after it is whatever the gallery gives
        // its copy.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("item:add:"));

        // The image's page offers crop; the crop screen returns the crop as "item:crop", also after cropping again.
        overview.getChildAt(0).performClick();
        // The image's page shows crop and keeps save hidden until there is a crop to save.
        waitFor(() -> page(gallery, R.id.btn_crop) != null && page(gallery, R.id.btn_crop).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page(gallery, R.id.btn_save).getVisibility());
        page(gallery, R.id.btn_crop).performClick();
        // The shadow does not run CropActivity, so it is built here from the exact intent the
        // gallery started, and its result can answer that same request.
        Intent crop = startedForResult(main, CropActivity.class.getName());
        final CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        // Round 0 finishes a crop and then presses crop again on the result page; round 1 finishes
        // the second crop and presses save, which must finish the activity.
        for (int round = 0; round < 2; round++) {
            // A fixed 1.5 s wall-clock pause before each done press; nothing else signals that the
            // crop view holds its image.
            final long loaded = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > loaded);
            cropper.findViewById(R.id.crop_done_button).performClick();
            waitFor(() -> cropper.getSupportFragmentManager().findFragmentByTag("image displayPresenter tag") != null
                    && cropper.getSupportFragmentManager().findFragmentByTag("image displayPresenter tag").getView() != null);
            View shown = cropper.getSupportFragmentManager().findFragmentByTag("image displayPresenter tag").getView();
            shown.findViewById(round == 0 ? R.id.btn_crop : R.id.btn_save).performClick();
        }
        assertTrue(cropper.isFinishing());
        // Hands CropActivity's result code and intent back to main as the answer to the original
        // request, which the gallery reports as a cropped_*.jpg item.
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("item:crop:cropped_.*\\.jpg"));

        // Saving closed the details. The PDF's page opens it in another app through the FileProvider, once one is there.
        waitFor(() -> gallery.getChildFragmentManager().findFragmentByTag("file presenter details tag") == null);
        overview.getChildAt(1).performClick();
        waitFor(() -> page(gallery, R.id.open_button) != null);
        ViewPager pager = gallery.getChildFragmentManager().findFragmentByTag("file presenter details tag")
                .getView().findViewById(R.id.details_pager);
        // Cleared so that the null check below sees only what this click starts; with no app
        // resolving the view intent, nothing may be started.
        shadowOf(main).clearNextStartedActivities();
        page(gallery, R.id.open_button).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The intent a viewer has to resolve: ACTION_VIEW on the PDF's content URI with type
        // application/pdf, registered below with a ResolveInfo for one reader activity.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(
                FileProvider.getUriForFile(main, "com.weltalia.man", pdf), "application/pdf");
        ResolveInfo reader = new ResolveInfo();
        reader.activityInfo = new ActivityInfo();
        reader.activityInfo.packageName = "org.reader";
        reader.activityInfo.name = "Reader";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(view, reader);
        // Polls until the button is enabled once the resolver exists; the click that follows must
        // start an intent carrying the same content URI.
        waitFor(() -> page(gallery, R.id.open_button).isEnabled());
        page(gallery, R.id.open_button).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(view.getData(), opened.getData());

        // Delete on the image's page closes the details and reports the item.
        pager.setCurrentItem(0, false);
        // Switching without animation makes the image page current, so page finds its delete
        // button; deleting reports dot.png and closes the details.
        waitFor(() -> page(gallery, R.id.btn_delete) != null);
        page(gallery, R.id.btn_delete).performClick();
        waitFor(() -> "item:delete:dot.png".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> gallery.getChildFragmentManager().findFragmentByTag("file presenter details tag") == null);
    }

    /** Shows the gallery over an image and the given document, with the document's page open. */
    private static GalleryFragment documentPage(final MainActivity main, String document) throws Exception {
        // Puts the dot image first and the document second, so overview child 1 is the document,
        // whether it is a path, a value like "db:gone.pdf" or a server URL.
        runController(main, "media_gallery", MediaImagesTest.dotFile().getAbsolutePath() + " " + document);
        waitFor(() -> shownCard(main) instanceof GalleryFragment && shownCard(main).getView() != null
                && shownCard(main).getView().findViewById(R.id.gallery_list) != null
                && ((RecyclerView) shownCard(main).getView().findViewById(R.id.gallery_list)).getChildCount() == 3);
        final GalleryFragment gallery = (GalleryFragment) shownCard(main);
        ((RecyclerView) gallery.getView().findViewById(R.id.gallery_list)).getChildAt(1).performClick();
        waitFor(() -> page(gallery, R.id.open_button) != null);
        return gallery;
    }

    @Test
    public void aDocumentThatFailsToLoadLeavesItsOpenButtonUsable() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        // This document cannot be loaded, and after the click its open button must still be
        // enabled.
        GalleryFragment gallery = documentPage(main, "db:gone.pdf");
        page(gallery, R.id.open_button).performClick();
        assertTrue(page(gallery, R.id.open_button).isEnabled());
    }

    @Test
    public void aDocumentLoadedAfterItsPageStoppedOpensNothing() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        GalleryFragment gallery = documentPage(main, AppTestSupport.startServer() + "/doc/index.html");
        // FileProvider keeps the roots of the data directory of the test that used it first.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The download's result reaches the page through RxJava, which hands a crash to this list.
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava cannot deliver go into the list instead of to the default handler;
        // the finally block puts the default back so later tests are unaffected.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            page(gallery, R.id.open_button).performClick();
            Fragment details = gallery.getChildFragmentManager().findFragmentByTag("file presenter details tag");
            // Detaching the details right after the click, with commitNow so it takes effect
            // synchronously, stops the page before the download can finish.
            gallery.getChildFragmentManager().beginTransaction().detach(details).commitNow();
            // 2 s of wall-clock time for the download to complete and deliver its result to the
            // stopped page.
            final long loaded = System.currentTimeMillis() + 2000;
            waitFor(() -> System.currentTimeMillis() > loaded);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        // Comparing against "[]" makes any caught throwables appear in the failure message.
        assertEquals("[]", crashes.toString());
        // A result that reaches a stopped page must not start a viewer.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
