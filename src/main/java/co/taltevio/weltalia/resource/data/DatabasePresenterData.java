/*
 * Holds the three strings that locate a database attachment. The accessors return them unchanged,
 * and all three are joined into the key used to cache decoded images.
 */
package co.taltevio.weltalia.resource.data;

/**
 * An attachment of a document in a logical database ("userdb", "appdb", ...).
 */
public class DatabasePresenterData extends PresenterData {

    private final String databaseName;
    private final String documentId;
    private final String attachmentId;

    public DatabasePresenterData(String databaseName, String documentId, String attachmentId) {
        this.databaseName = databaseName;
        this.documentId = documentId;
        this.attachmentId = attachmentId;
    }

    public String databaseName() {
        return databaseName;
    }

    public String documentId() {
        return documentId;
    }

    public String attachmentId() {
        return attachmentId;
    }

    @Override
    public String getCacheKey() {
        // For example, "userdb", "d1" and "a.png" give "db/userdb/d1/a.png". The "db/" prefix
        // keeps these keys apart from the "file/" and "font/" keys.
        return "db/" + databaseName + "/" + documentId + "/" + attachmentId;
    }
}
