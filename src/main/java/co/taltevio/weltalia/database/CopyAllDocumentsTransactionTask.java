/*
 * Walks the source's all-documents query and writes each current revision into the target with
 * putExistingRevision, which keeps the source's revision ids and history. Attachments are read
 * whole into memory and passed as bodies next to their stripped metadata. Errors in one document
 * are logged and the loop goes on; only a failing query makes run return false.
 */
package co.taltevio.weltalia.database;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.SavedRevision;
import com.couchbase.lite.TransactionalTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

import timber.log.Timber;

/**
 * Copies the current revision of every document of one database, with its attachments, revision
 * id and history, into another. Revisions the target already has are skipped, so running it again
 * copies only what changed. A document that fails is logged and skipped.
 */
public class CopyAllDocumentsTransactionTask implements TransactionalTask {

    private final Database srcDb;
    private final Database dstDb;

    public CopyAllDocumentsTransactionTask(Database srcDb, Database dstDb) {
        this.srcDb = srcDb;
        this.dstDb = dstDb;
    }

    @Override
    public boolean run() {
        try {
            // The query runs once; an exception from it ends the whole copy and reports failure to
            // the transaction.
            for (QueryRow row : srcDb.createAllDocumentsQuery().run()) {
                try {
                    copyDocument(row.getDocument());
                } catch (CouchbaseLiteException | IOException e) {
                    Timber.e(e, "Document [%s] not copied", row.getDocumentId());
                }
            }
            // Returns true even when single documents failed, since those were only logged.
            return true;
        } catch (CouchbaseLiteException e) {
            Timber.e(e);
            return false;
        }
    }

    private void copyDocument(Document document) throws CouchbaseLiteException, IOException {
        SavedRevision revision = document.getCurrentRevision();
        Document existing = dstDb.getExistingDocument(document.getId());
        // Skipped when the document has no current revision or the target already holds that exact
        // revision id.
        if (revision == null || (existing != null && existing.getRevision(revision.getId()) != null)) {
            return;
        }

        // Only the ids are passed on; the ancestor revisions' bodies are not copied.
        List<String> history = new ArrayList<>();
        for (SavedRevision ancestor : revision.getRevisionHistory()) {
            history.add(ancestor.getId());
        }
        // Newest first, starting with the revision itself.
        Collections.reverse(history);

        // Attachments are copied decoded, so their digests are computed anew.
        Map<String, Object> properties = new HashMap<>(revision.getProperties());
        Map<String, Object> attachments = new HashMap<>();
        Map<String, Object> bodies = new HashMap<>();
        for (Attachment attachment : revision.getAttachments()) {
            Map<String, Object> metadata = new HashMap<>(attachment.getMetadata());
            // These keys describe the stored encoded form, which does not fit the decoded bytes
            // sent below.
            metadata.keySet().removeAll(Arrays.asList("digest", "encoding", "encoded_length"));
            attachments.put(attachment.getName(), metadata);
            // Each attachment is read whole into memory; closing in finally releases the stream
            // even when reading fails.
            BufferedSource source = Okio.buffer(Okio.source(attachment.getContent()));
            try {
                bodies.put(attachment.getName(), source.readByteArray());
            } finally {
                source.close();
            }
        }

        // A revision without attachments goes over with its properties unchanged.
        if (!attachments.isEmpty()) {
            properties.put("_attachments", attachments);
        }
        // getDocument yields the target document, creating it when missing, and the revision is
        // inserted under its existing id with the collected history.
        dstDb.getDocument(document.getId()).putExistingRevision(properties, bodies, history, null);
    }
}
