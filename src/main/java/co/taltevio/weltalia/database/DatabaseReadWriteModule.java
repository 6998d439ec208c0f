/*
 * Adds writes of the login response: it is stored as Gson JSON under one key in a local document,
 * the same shape getLoginResponse reads back.
 */
package co.taltevio.weltalia.database;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.models.LoginResponse;

import com.couchbase.lite.CouchbaseLiteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Write access to one logical database: stores and clears the login response.
 */
public class DatabaseReadWriteModule extends DatabaseReadModule {

    public DatabaseReadWriteModule(String dbName) {
        super(dbName);
    }

    public void saveLoginResponse(LoginResponse loginResponse) throws CouchbaseLiteException {
        Map<String, Object> document = new HashMap<>();
        // The whole response becomes one JSON string, so saving again overwrites the stored
        // document.
        document.put(KEY_JSON, WeltaliaApp.getGson().toJson(loginResponse));
        database.putLocalDocument(LOGIN_RESPONSE_DOC_ID, document);
    }

    public void clearLoginResponse() throws CouchbaseLiteException {
        // Deletes only when the document exists, so clearing twice never calls delete on a missing
        // document.
        if (database.getExistingLocalDocument(LOGIN_RESPONSE_DOC_ID) != null) {
            database.deleteLocalDocument(LOGIN_RESPONSE_DOC_ID);
        }
    }
}
