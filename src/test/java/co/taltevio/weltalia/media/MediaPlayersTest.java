/*
 * Drives the media_players controller, whose gallery card offers recorders, a camera, OCR and
 * barcode actions, and checks them by views, started intents and "item:..." toasts. gallery sets
 * up the shadow camera, the camcorder profile, permissions and media durations before logging in.
 * surfaceReady and tap supply the surface callback and looper pass that the views wait for. The
 * audio and video test is one ordered session in which each recorder must close before the next
 * overview step. page comes from MediaGalleryTest, so detail pages are found the same way.
 */
package co.taltevio.weltalia.media;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.CropActivity;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.fragments.GalleryFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.runController;
import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static co.taltevio.weltalia.media.MediaGalleryTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery's audio and video players, its camera, its OCR and barcode actions, and the preview dialog. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayersTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Logs in with a back camera, mic and a 2 s medium for every player, and shows media_players over the files. */
    static GalleryFragment gallery(String actions, File... items) throws Exception {
        // Both permissions are granted on the application up front, so the recorders and the
        // camera find them already granted.
        shadowOf(WeltaliaApp.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as a back camera; the next call gives that id a QUALITY_HIGH
        // camcorder profile.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(10, 1, 2, 3, 4000, 30, 640, 480, 5, 64000, 44100, 1));
        // Every data source reports a 2000 ms duration with no preparation delay, whatever its
        // bytes, so the three-byte files from file can be played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        MainActivity main = login("alice", "wonderland");
        StringBuilder arg = new StringBuilder(actions);
        for (File item : items) arg.append(' ').append(item.getAbsolutePath());
        runController(main, "media_players", arg.toString());
        // The wait ends when the overview has exactly one child per item.
        waitFor(() -> shownCard(main) instanceof GalleryFragment && shownCard(main).getView() != null
                && ((RecyclerView) shownCard(main).getView().findViewById(R.id.gallery_list)).getChildCount() == items.length);
        return (GalleryFragment) shownCard(main);
    }

    /**
     * Like MediaDialogsTest.dialog, but among the gallery's child fragments; returns the view with
     * this id inside the tagged fragment.
     */
    static View child(GalleryFragment gallery, String tag, int id) throws Exception {
        waitFor(() -> gallery.getChildFragmentManager().findFragmentByTag(tag) != null
                && gallery.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return gallery.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /** The surface a TextureView waits for, which Robolectric never makes ready by itself. */
    static void surfaceReady(View textureView) {
        ((TextureView) textureView).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 4, 4);
    }

    /** A tap on a ButterKnife button, which takes one tap per frame. */
    static void tap(View button) {
        // Runs the main looper's pending work before clicking, so the previous tap's frame has
        // passed.
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
    }

    static File file(String name) throws Exception {
        File file = new File(WeltaliaApp.getInstance().getFilesDir(), name);
        // Three bytes only; the players take their duration from the media info provider, not from
        // the file.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    static void event(String regex) throws Exception {
        // String.matches needs the whole toast to match, so patterns spell out both prefix and
        // suffix, as in "item:add:AUD_.*\\.aac".
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches(regex));
    }

    @Test
    public void audioAndVideoAreRecordedPlayedSavedAndDeleted() throws Exception {
        // Two items, so the overview waits for two children; add action 0 records audio and add
        // action 1 records video.
        GalleryFragment gallery = gallery("add:audio/*,add:video/*,delete", file("song.m4a"), file("clip.mp4"));
        ViewGroup add = gallery.getView().findViewById(R.id.gallery_add_actions);
        RecyclerView overview = gallery.getView().findViewById(R.id.gallery_list);

        // Audio: record, stop, play, pause, save as a new item; the recorder closes.
        add.getChildAt(0).performClick();
        View main = child(gallery, "audio player tag", R.id.btn_main);
        // btn_main changes role with each click: the first records and shows btn_stop, the second
        // stops and shows btn_save, the third plays (activated) and the fourth pauses.
        waitFor(main::isEnabled);
        main.performClick();
        assertEquals(View.VISIBLE, child(gallery, "audio player tag", R.id.btn_stop).getVisibility());
        main.performClick();
        assertEquals(View.VISIBLE, child(gallery, "audio player tag", R.id.btn_save).getVisibility());
        main.performClick();
        assertTrue(main.isActivated());
        main.performClick();
        assertTrue(!main.isActivated());
        child(gallery, "audio player tag", R.id.btn_save).performClick();
        event("item:add:AUD_.*\\.aac");
        // Saving closes the recorder, so its tag must disappear before the overview is used again.
        waitFor(() -> gallery.getChildFragmentManager().findFragmentByTag("audio player tag") == null);

        // An audio item plays on its page and is deleted there.
        overview.getChildAt(0).performClick();
        // Item 0 is song.m4a; the main button on its page must be enabled before it can play.
        waitFor(() -> page(gallery, R.id.btn_main) != null && page(gallery, R.id.btn_main).isEnabled());
        page(gallery, R.id.btn_main).performClick();
        assertTrue(page(gallery, R.id.btn_main).isActivated());
        page(gallery, R.id.btn_delete).performClick();
        event("item:delete:song.m4a");
        waitFor(() -> gallery.getChildFragmentManager().findFragmentByTag("file presenter details tag") == null);

        // Video: camera preview, record, stop, play, save as a new item; the recorder closes.
        add.getChildAt(1).performClick();
        // The preview's TextureView gets its surface by hand before recording can start.
        surfaceReady(child(gallery, "video player tag", R.id.texture_view_preview));
        View record = child(gallery, "video player tag", R.id.btn_record);
        // The first tap starts recording, shown by activated; the second tap stops it.
        tap(record);
        assertTrue(record.isActivated());
        tap(record);
        tap(child(gallery, "video player tag", R.id.btn_play));
        // Play needs the player's own TextureView surface, which is supplied right after the tap.
        surfaceReady(child(gallery, "video player tag", R.id.texture_view_player));
        View save = child(gallery, "video player tag", R.id.btn_save);
        assertEquals(View.VISIBLE, save.getVisibility());
        tap(save);
        event("item:add:VID_.*\\.mp4");
        waitFor(() -> gallery.getChildFragmentManager().findFragmentByTag("video player tag") == null);

        // A video item plays on its page and is deleted there.
        overview.getChildAt(1).performClick();
        waitFor(() -> page(gallery, R.id.btn_play) != null && page(gallery, R.id.btn_play).getVisibility() == View.VISIBLE);
        tap(page(gallery, R.id.btn_play));
        surfaceReady(page(gallery, R.id.texture_view_player));
        // The play button stays visible after the surface is supplied.
        assertEquals(View.VISIBLE, page(gallery, R.id.btn_play).getVisibility());
        tap(page(gallery, R.id.btn_delete));
        event("item:delete:clip.mp4");
    }

    @Test
    public void cameraPhotoIsPreviewedAndAdded() throws Exception {
        // One item is enough for the overview wait; the photo comes from the camera, not from the
        // file.
        GalleryFragment gallery = gallery("add:image/*", file("song.m4a"));
        ((ViewGroup) gallery.getView().findViewById(R.id.gallery_add_actions)).getChildAt(0).performClick();
        surfaceReady(child(gallery, "camera tag", R.id.texture_view_preview));
        child(gallery, "camera tag", R.id.btn_capture).performClick();
        // Capturing opens a details fragment for the new photo with its save button shown, and
        // saving reports an IMG_*.jpg item.
        View save = child(gallery, "file presenter details tag", R.id.btn_save);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        event("item:add:IMG_.*\\.jpg");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageOffersOcrAndBarcodeScan() throws Exception {
        // A 120x120 QR code for "weltalia" is copied pixel by pixel into an RGB image, with set
        // modules black (0) and all others white (0xFFFFFF), then written as the PNG that gets
        // scanned.
        BitMatrix matrix = new QRCodeWriter().encode("weltalia", BarcodeFormat.QR_CODE, 120, 120);
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
        File qr = new File(WeltaliaApp.getInstance().getFilesDir(), "qr.png");
        ImageIO.write(image, "png", qr);
        GalleryFragment gallery = gallery("ocr:image/*,barcode:image/*", qr);

        ((RecyclerView) gallery.getView().findViewById(R.id.gallery_list)).getChildAt(0).performClick();
        waitFor(() -> page(gallery, R.id.btn_barcode) != null);
        // With no delete action configured, the page hides its delete button.
        assertEquals(View.GONE, page(gallery, R.id.btn_delete).getVisibility());
        page(gallery, R.id.btn_barcode).performClick();
        // The scan reports the decoded text; showedToast searches every toast shown so far, so the
        // earlier "selected" toast is found even though the result came last.
        event("item:barcode:result:weltalia");
        assertTrue(ShadowToast.showedToast("item:barcode:selected:qr.png"));

        page(gallery, R.id.btn_ocr).performClick();
        // OCR starts CropActivity with EVENT_ITEM_OCR as its EXTRA_LAST_ACTION.
        assertEquals(GalleryFragment.EVENT_ITEM_OCR, MediaGalleryTest.startedForResult(gallery.getActivity(),
                CropActivity.class.getName()).getStringExtra(CropActivity.EXTRA_LAST_ACTION));
    }

    @Test
    public void previewDialogShowsThePresenterAndReportsCancel() throws Exception {
        MainActivity main = login("alice", "wonderland");
        runController(main, "media_dialogs", "preview " + MediaImagesTest.dotFile().getAbsolutePath());
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("PresenterPreviewDialog") != null);
        DialogFragment preview = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PresenterPreviewDialog");
        // Waits for the preview's image view to have a drawable, so the dialog is dismissed only
        // after the presenter has drawn.
        waitFor(() -> preview.getView() != null
                && ((android.widget.ImageView) preview.getView().findViewById(R.id.previewImageView)).getDrawable() != null);
        preview.dismiss();
        // Dismissing counts as a cancel and is reported as a "fail:" toast that mentions cancel.
        event("fail:.*cancel.*");
    }
}
