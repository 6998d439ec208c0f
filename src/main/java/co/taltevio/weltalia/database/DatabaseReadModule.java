package co.taltevio.weltalia.database;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.models.LoginResponse;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Manager;
import com.couchbase.lite.android.AndroidContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Read access to one logical database ("userdb", "appdb", ...): attachments and the stored login
 * response. All modules share one Couchbase Lite Manager.
 */
public class DatabaseReadModule {

    static final String USER_DB = "userdb";
    static final String LOGIN_RESPONSE_DOC_ID = "loginResponse";
    static final String KEY_JSON = "json";

    private static Manager manager;

    /**
     * The logical, unmapped name, e.g. "userdb".
     */
    protected final String dbName;
    /**
     * The open database, under its mapped name.
     */
    protected final Database database;

    public DatabaseReadModule(String dbName) {
        this.dbName = dbName;
        String mappedName = mapDbName(dbName);
        if (mappedName == null) {
            throw new IllegalStateException("No database is mapped to [" + dbName + "]");
        }
        try {
            database = getReadWriteManager().getDatabase(mappedName);
        } catch (CouchbaseLiteException e) {
            throw new IllegalStateException("Unable to open database [" + mappedName + "]", e);
        }
    }

    public static synchronized Manager getReadWriteManager() {
        if (manager == null) {
            try {
                manager = new Manager(new AndroidContext(WeltaliaApp.getInstance()), Manager.DEFAULT_OPTIONS);
            } catch (IOException e) {
                throw new IllegalStateException("Unable to create the Couchbase Lite manager", e);
            }
        }
        return manager;
    }

    /**
     * Logical name to Couchbase Lite name: "userdb" is the current user's database (null when no
     * user is set), every other name is itself.
     */
    public static String mapDbName(String dbName) {
        return USER_DB.equals(dbName) ? ConfigurationManager.getUserDatabaseName() : dbName;
    }

    /**
     * Couchbase Lite name to logical name. Databases of other users give null.
     */
    public static String reverseMapDbName(String cblName) {
        if (cblName.equals(ConfigurationManager.getUserDatabaseName())) {
            return USER_DB;
        }
        return cblName.startsWith(USER_DB + "_") ? null : cblName;
    }

    public Database getDatabase() {
        return database;
    }

    /**
     * The attachment of the document's current revision, or null when either is missing.
     */
    public Attachment getAttachment(String documentId, String attachmentName) {
        Document document = database.getExistingDocument(documentId);
        if (document == null || document.getCurrentRevision() == null) {
            return null;
        }
        return document.getCurrentRevision().getAttachment(attachmentName);
    }

    /**
     * The content of a script attachment, or null when the document or attachment is missing.
     */
    public InputStream getAttachedJs(String documentId, String attachmentName) throws CouchbaseLiteException, IOException {
        Attachment attachment = getAttachment(documentId, attachmentName);
        return attachment != null ? attachment.getContent() : null;
    }

    /**
     * The login response stored in this database (a local document, never replicated), or null.
     */
    public LoginResponse getLoginResponse() {
        Map<String, Object> document = database.getExistingLocalDocument(LOGIN_RESPONSE_DOC_ID);
        if (document == null || document.get(KEY_JSON) == null) {
            return null;
        }
        return WeltaliaApp.getGson().fromJson((String) document.get(KEY_JSON), LoginResponse.class);
    }
}
