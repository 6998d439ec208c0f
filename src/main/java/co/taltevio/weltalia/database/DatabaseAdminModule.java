/*
 * Administers one local Couchbase Lite database, reached through the inherited database and dbName
 * fields. It creates the database, lists and checks databases, starts replications and batch
 * imports, compacts, deletes and copies documents in from another database. Started replications
 * are registered in a static map keyed by the local database name and shared by all instances.
 * Replications remove themselves through removeActiveReplication when they finish, and
 * stopReplications cancels and clears a database's entry. activeReplicationStates records the
 * settings of each started replication so that startReplication(ReplicationState) can replay it.
 */
package co.taltevio.weltalia.database;

import android.support.annotation.NonNull;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.models.LoginResponse;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Database administration: creation, replications, batch imports, compaction and deletion.
 */
@SuppressWarnings("WeakerAccess")
public class DatabaseAdminModule extends DatabaseReadWriteModule {

    /**
     * Public and shared by all instances; startReplication(ReplicationState) swaps a replayed
     * entry for the newly recorded one.
     */
    public final static List<ReplicationState> activeReplicationStates = new ArrayList<>();
    private static Map<String, List<DatabaseReplication>> activeReplications = new HashMap<>();

    /**
     * @param dbName Is used as an identifier
     */
    public DatabaseAdminModule(String dbName) {
        super(dbName);

        // Cleanup old files.
        compact();
    }

    public static void addActiveReplication(String dbName, DatabaseReplication replication) {
        // The list is created on first use. Because it is a plain list, the same replication added
        // twice is stored twice.
        if (activeReplications.containsKey(dbName)) {
            activeReplications.get(dbName).add(replication);
        } else {
            List<DatabaseReplication> list = new ArrayList<>();
            list.add(replication);
            activeReplications.put(dbName, list);
        }
    }

    public static void removeActiveReplication(String dbName, DatabaseReplication replication) {
        // Removes one occurrence. A list emptied this way stays in the map under its key, so
        // getActiveReplications then returns that empty list.
        if (activeReplications.containsKey(dbName) && activeReplications.get(dbName).contains(replication)) {
            activeReplications.get(dbName).remove(replication);
        } else {
            Timber.w(String.format("Replication not found in the list of active replications " +
                    "for database %s, so not removed.", dbName));
        }
    }

    public static DatabaseAdminModule createDatabase(String dbName) throws CouchbaseLiteException {
        // Accessing the database creates it
        String mappedName = mapDbName(dbName);
        // The manager creates the database under the mapped name when it is missing, and the
        // returned module compacts it in its constructor.
        getReadWriteManager().getDatabase(mappedName);

        return new DatabaseAdminModule(dbName);
    }

    public static List<String> getDatabases() {

        // Names that reverseMapDbName turns into null are dropped before the mapping, which may
        // not return null.
        return Observable.fromIterable(getReadWriteManager().getAllDatabaseNames())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(@NonNull String name) throws Exception {
                        return DatabaseReadModule.reverseMapDbName(name) != null;
                    }
                })
                .map(new Function<String, String>() {
                    @Override
                    public String apply(@NonNull String name) throws Exception {
                        return DatabaseReadModule.reverseMapDbName(name);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.computation())
                .blockingGet();
    }

    public static boolean existsDatabase(String dbName) {
        try {
            String mappedName = mapDbName(dbName);
            // A name that mapDbName turns into null counts as not existing, and so does a manager
            // error.
            return mappedName != null && getReadWriteManager().getExistingDatabase(mappedName) != null;
        } catch (CouchbaseLiteException e) {
            Timber.e(e);
            return false;
        }
    }

    public DatabaseReplication startReplication(String db, boolean isPushReplication, boolean
            isContinuous, String filterName, Map<String, Object> filterParams) {

        LoginResponse loginResponse = WeltaliaApp.getInstance().getUserDbModule().getLoginResponse();

        // Use the current password for the replication
        loginResponse.setPass(LoginResponse.CURRENT_PASSWORD);

        // The settings are recorded before the replication is created, so each call adds one
        // state, including calls made by the replay overload.
        activeReplicationStates.add(
                new ReplicationState(database, db, loginResponse, isPushReplication, isContinuous,
                        filterName, filterParams)
        );

        DatabaseReplication replication = new CblReplication(database, db, loginResponse,
                isPushReplication, isContinuous, filterName, filterParams);

        replication.start();

        // Registered under database.getName(), the same key that CblReplication and
        // BatchImportReplication use when they remove themselves.
        addActiveReplication(database.getName(), replication);
        return replication;
    }

    public DatabaseReplication startReplication(ReplicationState replicationState) {
        DatabaseReplication replication = startReplication(
                replicationState.getRemoteDb(),
                replicationState.isPushReplication(),
                replicationState.isContinuous(),
                replicationState.getFilterName(),
                replicationState.getFilterParams()
        );

        // The nested call has already added a fresh state for the new replication, so the replayed
        // one is dropped. Example: [s] becomes [s, s2] and then [s2].
        activeReplicationStates.remove(replicationState);

        return replication;
    }

    @NonNull
    public List<DatabaseReplication> getActiveReplications() {
        if (activeReplications.containsKey(database.getName())) {
            // This is the live registry list, not a copy, so changes made through it change the
            // registry.
            return activeReplications.get(database.getName());
        } else {
            return Collections.emptyList();
        }
    }

    public void stopReplications() {

        // Create a temporary ArrayList to avoid ConcurrentModificationException while removing replications from within cancel() method.
        for (DatabaseReplication replication : new ArrayList<>(getActiveReplications()))
            replication.cancel(); // replication removes itself from activeReplications

        // Removing the key also drops replications whose cancel does not unregister them, such as
        // a batch import; when that import finishes later, it logs that it was not found.
        activeReplications.remove(database.getName());

        Timber.d("Replications stopped.");
    }

    /**
     * @param since The date from which we want to import (anything older than this will be ignored)
     */
    public DatabaseReplication batchImport(String documentClass, String since) {

        LoginResponse loginResponse = WeltaliaApp.getInstance().getUserDbModule().getLoginResponse();

        // Use the current password for the import, as startReplication does
        loginResponse.setPass(LoginResponse.CURRENT_PASSWORD);

        DatabaseReplication batchImportReplication = new BatchImportReplication(database,
                loginResponse, documentClass, since);

        batchImportReplication.start();
        // Registered under the same key as in startReplication. The returned object's getStatus
        // stays active until the import completes or fails.
        addActiveReplication(database.getName(), batchImportReplication);

        return batchImportReplication;
    }

    public void delete() {
        try {
            // A failed delete is logged and not rethrown.
            database.delete();
        } catch (CouchbaseLiteException e) {
            Timber.e(e);
        }
    }

    public void compact() {

        // No subscribeOn is set, so the map, and with it compaction, runs on the calling thread
        // during subscribe, including when called from the constructor. observeOn only moves the
        // result callbacks to the computation scheduler.
        Single.just(database)
                .map(new Function<Database, String>() {
                    @Override
                    public String apply(Database database) throws Exception {
                        database.compact();
                        // RxJava 2 does not allow a null result from map, so an empty string is
                        // returned only to signal success.
                        return "";
                    }
                })
                .observeOn(Schedulers.computation())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        Timber.i("Compact finished [%s]", dbName);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e);
                    }
                });
    }

    public void copyAllDocumentsFrom(String fromDbName) {
        try {
            // fromDbName goes to the manager as given, without mapDbName, and getDatabase creates
            // that database when it is missing.
            Database srcDb = getReadWriteManager().getDatabase(fromDbName);
            CopyAllDocumentsTransactionTask task = new CopyAllDocumentsTransactionTask(srcDb, database);
            // The copy runs inside a transaction on the destination database, with
            // CopyAllDocumentsTransactionTask as its body.
            database.runInTransaction(task);
        } catch (CouchbaseLiteException e) {
            Timber.e(e);
        }
    }

}
