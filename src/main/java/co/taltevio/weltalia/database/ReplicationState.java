/*
 * Immutable record of one replication's settings: the local database, the remote database name,
 * the login, the direction, whether it keeps running, and the filter name with its parameters.
 * Every field is set once in the constructor and is only read back through getters, so one
 * instance can be handed around and used to start the same replication again.
 */
package co.taltevio.weltalia.database;

import co.taltevio.weltalia.models.LoginResponse;

import com.couchbase.lite.Database;

import java.util.Map;

/**
 * The parameters a replication was started with, kept so it can be started again.
 */
public class ReplicationState {

    private final Database database;
    private final String remoteDb;
    private final LoginResponse loginResponse;
    private final boolean isPushReplication;
    private final boolean isContinuous;
    private final String filterName;
    /**
     * The filter parameter map is stored as given rather than copied, so changes the caller makes
     * to it later are seen through getFilterParams.
     */
    private final Map<String, Object> filterParams;

    public ReplicationState(Database database, String remoteDb, LoginResponse loginResponse,
                            boolean isPushReplication, boolean isContinuous, String filterName,
                            Map<String, Object> filterParams) {
        this.database = database;
        this.remoteDb = remoteDb;
        this.loginResponse = loginResponse;
        this.isPushReplication = isPushReplication;
        this.isContinuous = isContinuous;
        this.filterName = filterName;
        this.filterParams = filterParams;
    }

    public Database getDatabase() {
        return database;
    }

    public String getRemoteDb() {
        return remoteDb;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public boolean isPushReplication() {
        return isPushReplication;
    }

    public boolean isContinuous() {
        return isContinuous;
    }

    public String getFilterName() {
        return filterName;
    }

    /**
     * The filter parameters the replication was started with.
     */
    public Map<String, Object> getFilterParams() {
        return filterParams;
    }
}
