package co.taltevio.weltalia.cdbfilters;

import co.taltevio.weltalia.custom.WeltaliaApp;

import com.couchbase.lite.Document;
import com.couchbase.lite.ReplicationFilter;
import com.couchbase.lite.SavedRevision;

import java.util.Map;

/**
 * Push filter "toUserDb": pushes the user's own documents only, not design documents and not
 * unchanged copies of app database documents.
 */
public class UserDbPushFilter implements ReplicationFilter {

    @Override
    public boolean filter(SavedRevision revision, Map<String, Object> params) {
        String docId = revision.getDocument().getId();
        if (docId.startsWith("_design/")) {
            return false;
        }
        Document appDoc = WeltaliaApp.getInstance().getAppDbModule().getDatabase().getExistingDocument(docId);
        return appDoc == null || !revision.getId().equals(appDoc.getCurrentRevisionId());
    }
}
