/*
 * Checks the database modules as the running app uses them: JS listing and administering databases
 * by logical name, the audio, video and image loaders reading attachments, app documents copied
 * into the user database on restart, compaction of unused blobs, zip seed import, and a database
 * list read without hanging. Most tests log in, or only start login, against the server started
 * once per class. They then work on the Couchbase Lite databases reached through WeltaliaApp's
 * modules. Results come back through a log list that a controller fills, through listener
 * callbacks, or from direct database reads.
 */
package co.taltevio.weltalia.data;

import android.graphics.Bitmap;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.database.DatabaseAdminModule;
import co.taltevio.weltalia.database.DatabaseReadModule;
import co.taltevio.weltalia.helpers.CblImporter;
import co.taltevio.weltalia.resource.AudioLoadListener;
import co.taltevio.weltalia.resource.VideoLoadListener;
import co.taltevio.weltalia.resource.data.DatabasePresenterData;
import co.taltevio.weltalia.resource.data.ImageResource;
import co.taltevio.weltalia.resource.loader.impl.DatabaseAudioLoader;
import co.taltevio.weltalia.resource.loader.impl.DatabaseImageLoader;
import co.taltevio.weltalia.resource.loader.impl.DatabaseVideoLoader;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.SavedRevision;
import com.couchbase.lite.UnsavedRevision;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Database modules as the app and its JS use them: names, attachments, copy, compact, seed. */
@RunWith(RobolectricTestRunner.class)
public class DataModulesTest {

    /**
     * Current revision id that the app database's _design/app document must have once login has
     * started, showing the seed keeps revision ids as given.
     */
    private static final String SEED_REV = "1-5eed0000000000000000000000000001";

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void jsAdministersDatabasesUnderLogicalNames() throws Exception {
        MainActivity main = login("alice", "wonderland");
        // Another user's database stays hidden from the list.
        DatabaseReadModule.getReadWriteManager().getDatabase("userdb_bob_prod");
        // Synchronized because the controller appends from another thread while waitFor reads the
        // size.
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        AppTestSupport.runController(main, "data_admin", log);
        waitFor(() -> log.size() == 3);
        // assertEquals on lists compares element by element, so the three entries must arrive in
        // this order.
        assertEquals(Arrays.asList("alice", "appdb,data_extra,userdb true", "appdb,userdb false"), log);
    }

    @Test
    public void theMediaLoadersReadAttachmentsOfTheLogicalDatabase() throws Exception {
        login("alice", "wonderland");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 2 PNG gives a width that can be checked after the loader decodes it.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] sound = "sound".getBytes(StandardCharsets.UTF_8);
        // Both attachments go on one document of the user database, which the loaders address by
        // the logical name userdb.
        UnsavedRevision revision = WeltaliaApp.getInstance().getUserDbModule().getDatabase()
                .getDocument("data_media").createRevision();
        revision.setAttachment("clip.mp3", "audio/mpeg", new ByteArrayInputStream(sound));
        revision.setAttachment("pic.png", "image/png", new ByteArrayInputStream(png.toByteArray()));
        revision.save();

        final String[] paths = new String[2];
        // The results are read straight after the calls with no wait, so the audio and video
        // loaders must call back before returning.
        new DatabaseAudioLoader().loadAudio(new DatabasePresenterData("userdb", "data_media", "clip.mp3"),
                new AudioLoadListener() {
                    public void onAudioLoaded(String filePath) { paths[0] = filePath; }
                    public void onError() { paths[0] = "error"; }
                });
        // The document has no none.mp4 attachment, so the video loader has to call onError.
        new DatabaseVideoLoader().loadVideo(new DatabasePresenterData("userdb", "data_media", "none.mp4"),
                new VideoLoadListener() {
                    public void onVideoLoaded(String filePath) { paths[1] = filePath; }
                    public void onError() { paths[1] = "error"; }
                });
        // The audio loader reports a file path whose contents equal the attachment bytes.
        assertArrayEquals(sound, Files.readAllBytes(Paths.get(paths[0])));
        assertEquals("error", paths[1]);

        final ImageResource[] image = new ImageResource[1];
        // The image loader returns an observable whose result arrives later, hence the wait below.
        new DatabaseImageLoader().loadImage(null, new DatabasePresenterData("userdb", "data_media", "pic.png"))
                .subscribe(result -> image[0] = result);
        waitFor(() -> image[0] != null);
        // A width of 3 shows that the decoded bitmap is the PNG written above.
        assertEquals(3, image[0].getBitmap().getWidth());
    }

    @Test
    public void appDocumentsAreCopiedIntoTheUserDatabaseAndOldBlobsCompacted() throws Exception {
        MainActivity main = login("alice", "wonderland");
        Database app = WeltaliaApp.getInstance().getAppDbModule().getDatabase();
        // The document and its attachment are written straight into the app database before the
        // restart.
        UnsavedRevision shared = app.getDocument("data_shared").createRevision();
        shared.setAttachment("data.js", "application/javascript",
                new ByteArrayInputStream("var a;".getBytes(StandardCharsets.UTF_8)));
        SavedRevision saved = shared.save();

        // The restart copies the app database again; what the user database has stays.
        main.restart(null);
        // The user database is fetched again after the restart from the instance's current user
        // module.
        Database user = WeltaliaApp.getInstance().getUserDbModule().getDatabase();
        Document copy = user.getDocument("data_shared");
        // The copy keeps the app database's revision id instead of getting a new one.
        assertEquals(saved.getId(), copy.getCurrentRevisionId());
        assertEquals("var a;", new String(copy.getCurrentRevision().getAttachment("data.js")
                .getContent().readAllBytes(), StandardCharsets.UTF_8));

        // Blobs are counted before the copy's only attachment is removed.
        int blobs = user.getAttachmentStore().count();
        UnsavedRevision update = copy.createRevision();
        update.removeAttachment("data.js");
        update.save();
        WeltaliaApp.getInstance().getUserDbModule().compact();
        // After compaction the store holds one blob fewer, because no current revision refers to
        // the removed attachment.
        assertEquals(blobs - 1, user.getAttachmentStore().count());
    }

    @Test
    public void theSeedKeepsRevisionIdsAndCountsAMalformedEntryAsNone() throws Exception {
        // Only starts login, which is enough for the seed to be loaded into the app database.
        AppTestSupport.startLogin();
        assertEquals(SEED_REV, WeltaliaApp.getInstance().getAppDbModule().getDatabase()
                .getDocument("_design/app").getCurrentRevisionId());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // This entry carries a _revisions history of three ids, newest first, with generation
            // 3 at its start.
            entry(zip, "a.json", "{\"_id\":\"data_a\",\"_rev\":\"3-cc\",\"_revisions\":{\"start\":3,\"ids\":[\"cc\",\"bb\",\"aa\"]}}");
            // This entry is cut off before its closing brace.
            entry(zip, "b.json", "{\"_id\":\"data_b\",\"_rev\":\"1-bb\"");
            // This entry holds an array of two documents.
            entry(zip, "c.json", "[{\"_id\":\"data_c\",\"_rev\":\"1-cc\"},{\"_id\":\"data_d\",\"_rev\":\"2-dd\"}]");
        }
        DatabaseAdminModule seeded = DatabaseAdminModule.createDatabase("data_seed");
        Database db = seeded.getDatabase();
        // The count is of imported documents: one from a.json plus two from c.json gives 3, and
        // the malformed b.json counts as none.
        int count = CblImporter.importDocumentsFromZip(db,
                new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray())), false);
        assertEquals(3, count);
        List<String> history = new ArrayList<>();
        for (SavedRevision revision : db.getDocument("data_a").getRevisionHistory()) history.add(revision.getId());
        // The history is rebuilt from _revisions, numbered up from generation 1 with id aa to 3
        // with cc.
        assertEquals(Arrays.asList("1-aa", "2-bb", "3-cc"), history);
        // The malformed entry leaves no document behind.
        assertNull(db.getExistingDocument("data_b"));
        assertEquals("2-dd", db.getDocument("data_d").getCurrentRevisionId());
        seeded.delete();
        // Deleting through the module removes the database from what existsDatabase reports.
        assertFalse(DatabaseAdminModule.existsDatabase("data_seed"));
    }

    /**
     * Writes one UTF-8 text entry; closeEntry ends it before the next putNextEntry starts another.
     */
    private static void entry(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    @Test
    public void theDatabaseListIsReadOnTheMainThread() throws Exception {
        login("alice", "wonderland");
        // Ends a wait that never returns instead of hanging the run.
        final Thread main = Thread.currentThread();
        // After 10000 ms the watchdog interrupts the test thread, so a list that never returns
        // ends the wait instead of hanging the run.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(10000);
                main.interrupt();
            } catch (InterruptedException e) {
                // the list came in time
            }
        });
        watchdog.start();
        // Called from the test thread, which Robolectric runs as the main thread.
        List<String> names = DatabaseAdminModule.getDatabases();
        // Interrupting the watchdog ends its sleep, so a list that returns in time is never
        // followed by a late interrupt.
        watchdog.interrupt();
        // Both logical databases must appear; the message prints the whole list on failure.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("appdb", "userdb")));
    }
}
