/*
 * Loads JSON documents from a zip archive into a Couchbase Lite database. importDatabase creates
 * the database and opens an asset as a zip stream, and importDocumentsFromZip walks its entries.
 * importDocumentsFromJson parses each entry as one object or an array of objects inside a single
 * transaction. Each document is force-inserted with the revision data it carries, and a failing
 * entry is rolled back as a whole and counts zero.
 */
package co.taltevio.weltalia.helpers;

import android.content.Context;

import co.taltevio.weltalia.database.DatabaseAdminModule;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.TransactionalTask;
import com.couchbase.lite.internal.RevisionInternal;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

public class CblImporter {

    public static final String KEY_REVISIONS = "_revisions";
    public static final String KEY_START = "start";
    public static final String KEY_IDS = "ids";
    public static final String REVISION_ID_FORMAT = "%d-%s";

    private static final ObjectMapper objectMapper = new ObjectMapper();
    // The parser must not close the zip stream when an entry ends early, or the next entry fails.
    private static final JsonFactory jsonFactory = objectMapper.getFactory()
            .disable(JsonParser.Feature.AUTO_CLOSE_SOURCE);

    public static void importDatabase(Context context, String cblAssetFileName, String databaseName) throws
            IOException, CouchbaseLiteException {
        DatabaseAdminModule dbAdmin = DatabaseAdminModule.createDatabase(databaseName);
        Database database = dbAdmin.getDatabase();

        InputStream fileInputStream = context.getAssets().open(cblAssetFileName);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
        ZipInputStream zipInput = new ZipInputStream(bufferedInputStream);

        // Passing false means any failure that escapes an entry ends the import with that
        // exception instead of stopping quietly.
        int rowsImported = importDocumentsFromZip(database, zipInput, false);
        Timber.d("Imported %d docs from file %s into db %s.", rowsImported, cblAssetFileName, databaseName);

        zipInput.close();
    }

    public static int importDocumentsFromZip(Database db, ZipInputStream zipInput, boolean importOnlyJsonFiles) throws IOException, CouchbaseLiteException {
        int rowsImported = 0;
        ZipEntry zipEntry;
        // getNextEntry positions the stream at the next entry's data, so the JSON reader below
        // sees only that entry's bytes before reaching end of stream.
        while ((zipEntry = zipInput.getNextEntry()) != null) {
            Timber.d("CblImporter: importing file %s", zipEntry.getName());
            if (!zipEntry.isDirectory()) {
                try {
                    rowsImported += importDocumentsFromJson(db, zipInput);
                } catch (Exception e) {
                    // With importOnlyJsonFiles set, a failing entry stops the loop and the count
                    // from earlier entries is returned; the remaining entries are not read.
                    if (importOnlyJsonFiles) {
                        break;
                    }
                    throw e;
                }
            }
        }
        return rowsImported;
    }

    public static int importDocumentsFromJson(final Database db, final InputStream inputStream) throws IOException, CouchbaseLiteException {
        // One-element arrays let the anonymous task write results that stay visible after it
        // returns, because captured locals must be effectively final.
        final boolean[] success = new boolean[1];
        final int[] numberOfImportedDocuments = new int[1];

        db.runInTransaction(new TransactionalTask() {
            @Override
            public boolean run() {
                try {
                    JsonParser jp = jsonFactory.createParser(inputStream);
                    JsonToken currToken = jp.nextToken();

                    if (currToken == JsonToken.START_OBJECT) {
                        // Single object / not an array
                        Map object = objectMapper.readValue(jp, Map.class);
                        insertDocument(db, object);
                        numberOfImportedDocuments[0] = 1;

                    } else if (currToken == JsonToken.START_ARRAY) {
                        // Reads objects until the next token is not an object start, normally
                        // END_ARRAY. An array of two objects counts 2; an empty array imports
                        // nothing but still succeeds.
                        while (jp.nextToken() == JsonToken.START_OBJECT) {
                            Map object = objectMapper.readValue(jp, Map.class);
                            insertDocument(db, object);
                            numberOfImportedDocuments[0]++;
                        }
                    } else {
                        // Also reached when the entry is empty, since nextToken then returns null.
                        throw new RuntimeException("The json file needs to be either a single document or an array of documents!");
                    }

                    success[0] = true;
                } catch (Exception e) {
                    Timber.w(e, "CblImporter: import failed, nothing of this file is kept");
                    success[0] = false;
                }
                // Returning false makes runInTransaction roll back, so documents inserted from
                // this entry before the failure are discarded.
                return success[0];
            }
        });

        // A partial count from a failed array is dropped, matching the rolled-back inserts.
        return success[0] ? numberOfImportedDocuments[0] : 0;
    }

    private static void insertDocument(Database db, Map<String, Object> docProperties) throws CouchbaseLiteException {
        RevisionInternal rev = new RevisionInternal(docProperties);

        if (docProperties.containsKey(KEY_REVISIONS)) {
            Map<String, Object> revisions = (Map<String, Object>) docProperties.get(KEY_REVISIONS);
            int generationStart = (Integer) revisions.get(KEY_START);
            List<String> ids = (List<String>) revisions.get(KEY_IDS);

            // Revision ids need to start with "${generationStart}-"
            ListIterator<String> iterator = ids.listIterator();
            // Generations count down from start along ids, newest first: start 3 with ids a, b, c
            // becomes "3-a", "2-b", "1-c". The list inside the document map is rewritten in place.
            while (iterator.hasNext()) {
                String idWithoutGeneration = iterator.next();
                iterator.set(String.format(REVISION_ID_FORMAT, generationStart, idWithoutGeneration));
                generationStart--;
            }

            // The rewritten ids are passed as the revision history; without _revisions the
            // document goes in with no history.
            db.forceInsert(rev, ids, null);
        } else {
            db.forceInsert(rev, null, null);
        }
    }
}
