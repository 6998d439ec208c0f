/*
 * Drives the media_dialogs controller through AppTestSupport and judges each dialog by the toast
 * it leaves: "ok:" followed by a result, or "fail:" followed by an error. The crop test feeds it a
 * JPEG built by turnedJpeg and a PNG fetched from the server that server() starts once. It then
 * reads the saved file's size through okImageSize. Both dialog and accept wait for a dialog
 * fragment to have a view before touching it. The edit test draws a stroke with synthetic touch
 * events and checks one saved pixel, and the attachments test answers the chooser intents the
 * controller starts.
 */
package co.taltevio.weltalia.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.runController;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crop and edit-image dialogs and the attachments module, each reporting to its JS callback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaDialogsTest {

    /**
     * Base URL returned by AppTestSupport.startServer, set once before any test runs and joined
     * with paths such as "/doc/dot.png".
     */
    private static String server;

    @BeforeClass
    public static void server() throws Exception {
        server = AppTestSupport.startServer();
    }

    /** A 4x2 JPEG whose EXIF orientation says "turn 90 degrees to show". */
    static File turnedJpeg() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Only the encoded size matters here; a fresh TYPE_INT_RGB image has all pixels zero, so
        // the picture is plain black.
        ImageIO.write(new java.awt.image.BufferedImage(4, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] body = jpeg.toByteArray();
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The segment is spliced in right after the two-byte JPEG start marker, ahead of every
        // segment the encoder wrote.
        out.write(body, 0, 2);
        out.write(exif);
        out.write(body, 2, body.length - 2);
        // Written as turned.jpg in the app's files dir, replacing any earlier copy, so the
        // controller gets an absolute local path.
        File file = new File(WeltaliaApp.getInstance().getFilesDir(), "turned.jpg");
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /**
     * Polls until a fragment with this tag is added and its view is inflated, then returns that
     * view; looking up buttons any earlier would hit a null view.
     */
    static View dialog(MainActivity main, String tag) throws Exception {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The size of the image the last "ok:<path>" toast names. */
    static String okImageSize() throws Exception {
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing; the text after the three-character "ok:" prefix is decoded as a file path,
        // e.g. "ok:/files/c.jpg" yields that bitmap and a result such as "2x4".
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("ok:"));
        Bitmap bitmap = BitmapFactory.decodeFile(ShadowToast.getTextOfLatestToast().substring(3));
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    static void accept(MainActivity main) throws Exception {
        final View view = dialog(main, "PresenterCropDialog");
        // Waits a fixed 3 s of wall-clock time after the crop dialog's view exists before pressing
        // accept; nothing else is polled to tell when its image is ready.
        final long loaded = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > loaded);
        view.findViewById(R.id.acceptButton).performClick();
    }

    @Test
    public void cropDialogShowsFileAndRemoteImagesTurnedByExifAndSavesTheCrop() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        // The source is 4x2 but carries the EXIF turn, so the saved crop must come back as 2x4,
        // with width and height swapped.
        runController(main, "media_dialogs", "crop " + turnedJpeg().getAbsolutePath());
        accept(main);
        assertEquals("2x4", okImageSize());

        // Clears the first run's "ok:" toast, so okImageSize waits for the second crop instead of
        // returning the first result at once.
        ShadowToast.reset();
        runController(main, "media_dialogs", "crop " + server + "/doc/dot.png");
        accept(main);
        // The remote PNG has no orientation data, so its 4x2 size comes back unchanged.
        assertEquals("4x2", okImageSize());
    }

    @Test
    public void editImageDialogDrawsInThePickedColourAndSavesANewFile() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        runController(main, "media_dialogs", "edit " + MediaImagesTest.dotFile().getAbsolutePath());
        View view = dialog(main, "EditImageDialog");
        // Dark starts out selected, and picking bright must clear it, so only one colour button is
        // activated at a time.
        assertTrue(view.findViewById(R.id.darkColorButton).isActivated());
        view.findViewById(R.id.brightColorButton).performClick();
        assertTrue(!view.findViewById(R.id.darkColorButton).isActivated());
        View canvas = view.findViewById(R.id.editableFontImageView);
        long t = SystemClock.uptimeMillis();
        // The stroke runs along the canvas's middle row, from x 0 to the full width, as down, move
        // and up events 10 ms apart; for a canvas 100 pixels tall, y is 50.0.
        float y = canvas.getHeight() / 2f;
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, canvas.getWidth(), y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, canvas.getWidth(), y, 0));
        ((Toolbar) view.findViewById(com.weltalia.man.R.id.toolbar)).getMenu().performIdentifierAction(R.id.saveAction, 0);
        // The saved image takes the canvas's size, not the size of the source dot.
        assertEquals(canvas.getWidth() + "x" + canvas.getHeight(), okImageSize());
        Bitmap saved = BitmapFactory.decodeFile(ShadowToast.getTextOfLatestToast().substring(3));
        // Samples the middle column of the stroked row, which the line covers whatever the canvas
        // width.
        int pixel = saved.getPixel(saved.getWidth() / 2, (int) y);
        // ORing in 0xFF000000 forces full alpha, so only the colour channels can differ from the
        // resource colour; the values are compared as numbers with 0x0A0A0A as the allowed
        // difference.
        assertEquals(main.getResources().getColor(R.color.color_picker_bright), pixel | 0xFF000000, 0x0A0A0A);
    }

    @Test
    public void attachmentsArePickedAsLocalFilesAndSharingReportsTheChoosersResult() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        // Two files of different types in the cache dir, later handed back as FileProvider content
        // URIs under the "com.weltalia.man" authority.
        File a = new File(main.getCacheDir(), "a.png"), b = new File(main.getCacheDir(), "b.txt");
        Files.write(a.toPath(), "png".getBytes());
        Files.write(b.toPath(), "text".getBytes());
        runController(main, "media_dialogs", "pick -");
        Intent chooser = MediaGalleryTest.startedForResult(main, Intent.ACTION_CHOOSER);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // A multi-item pick comes back as ClipData; the first URI creates the clip and the second
        // is appended, so the order is a, then b.
        ClipData clip = ClipData.newRawUri("", FileProvider.getUriForFile(main, "com.weltalia.man", a));
        clip.addItem(new ClipData.Item(FileProvider.getUriForFile(main, "com.weltalia.man", b)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, picked);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("ok:"));
        // The result is a JSON array of local paths in pick order; the second path reads back as
        // "text", so b.txt arrived as a local file with its bytes.
        String[] paths = WeltaliaApp.getGson().fromJson(ShadowToast.getTextOfLatestToast().substring(3), String[].class);
        assertEquals(2, paths.length);
        assertEquals("text", new String(Files.readAllBytes(new File(paths[1]).toPath())));

        // Sharing runs once per result code: RESULT_OK must produce exactly "ok:" and
        // RESULT_CANCELED exactly "fail:fail".
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            runController(main, "media_dialogs", "share " + a.getAbsolutePath());
            Intent share = MediaGalleryTest.startedForResult(main, Intent.ACTION_CHOOSER);
            assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            // Reset before the result is delivered, so the previous round's toast cannot satisfy
            // this round's wait.
            ShadowToast.reset();
            // The share result carries no data intent, so the result code alone decides the
            // outcome.
            shadowOf(main).receiveResult(share, result, null);
            waitFor(() -> (result == Activity.RESULT_OK ? "ok:" : "fail:fail").equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
