/*
 * Checks that the PresenterImageView rows of the media_images list card get a drawable for each
 * image source, and that the card reports MIME types. dotFile and storeImages put the same 4x2 PNG
 * in the files dir and in the active database. The test then scrolls one row at a time, because
 * icon sees only rows with a bound view holder. The other media tests reuse dotFile.
 */
package co.taltevio.weltalia.media;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.TextDrawable;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.fragments.ListCardFragment;

import com.couchbase.lite.UnsavedRevision;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.runController;
import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Images of every origin drawn into PresenterImageView, and MIME types looked up for files. */
@RunWith(RobolectricTestRunner.class)
public class MediaImagesTest {

    /**
     * Server base URL, passed to the controller as its first argument.
     */
    private static String server;

    @BeforeClass
    public static void server() throws Exception {
        server = AppTestSupport.startServer();
    }

    /** The 4x2 PNG that the stand-in server serves as /doc/dot.png, copied to the files dir. */
    static File dotFile() throws Exception {
        File file = new File(WeltaliaApp.getInstance().getFilesDir(), "dot.png");
        // The relative path resolves against the test's working directory, and REPLACE_EXISTING
        // lets every call overwrite the earlier copy.
        Files.copy(new File("stubs/server/docs/dot.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** Stores dot.png in the active database as "dot.png" and as "blob", and in a file. */
    static File storeImages() throws Exception {
        File file = dotFile();
        // Creates a new revision of the "media" document in the active database. Both attachments
        // carry the same PNG bytes, read from separate streams. Nothing is stored until save runs.
        UnsavedRevision revision = WeltaliaApp.getInstance().getActiveDbModule().getDatabase()
                .getDocument("media").createRevision();
        revision.setAttachment("dot.png", "image/png", new FileInputStream(file));
        revision.setAttachment("blob", "image/png", new FileInputStream(file));
        revision.save();
        return file;
    }

    static Drawable icon(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // Null when the position has no bound holder, as after scrolling away, and also while the
        // icon has no drawable yet.
        return row == null ? null : ((PresenterImageView) row.itemView.findViewById(R.id.primaryIconView)).getDrawable();
    }

    @Test
    public void eachOriginLoadsItsImageAndFilesGetTheirMimeType() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        File file = storeImages();
        runController(main, "media_images", server + " " + file.getAbsolutePath());
        waitFor(() -> shownCard(main) instanceof ListCardFragment && shownCard(main).getView() != null
                && ((RecyclerView) shownCard(main).getView().findViewById(R.id.list)).getChildCount() > 2);
        final RecyclerView list = shownCard(main).getView().findViewById(R.id.list);

        waitFor(() -> icon(list, 0) != null && icon(list, 1) != null);
        // Row 1 gets a TextDrawable, not a bitmap.
        assertTrue(icon(list, 1) instanceof TextDrawable);
        // Rows 2 to 4 are scrolled into view one at a time, and each must decode to a bitmap 4
        // pixels wide, the dot's width.
        for (int i = 2; i < 5; i++) {
            final int position = i;
            list.scrollToPosition(position);
            waitFor(() -> icon(list, position) instanceof BitmapDrawable);
            assertEquals(4, ((BitmapDrawable) icon(list, position)).getBitmap().getWidth());
        }
        list.scrollToPosition(5);
        waitFor(() -> list.findViewHolderForAdapterPosition(5) != null);
        // After a fixed 500 ms, row 5 must still have no drawable, so its load is expected to
        // produce nothing.
        Thread.sleep(500);
        assertNull(icon(list, 5));

        final ListCardFragment card = (ListCardFragment) shownCard(main);
        // The event is sent again on every poll, 100 ms apart, until the latest toast lists both
        // MIME types separated by "|".
        waitFor(() -> {
            card.triggerEvent("mime", null);
            Thread.sleep(100);
            return "text/html; charset=UTF-8|image/png".equals(ShadowToast.getTextOfLatestToast());
        });
    }
}
