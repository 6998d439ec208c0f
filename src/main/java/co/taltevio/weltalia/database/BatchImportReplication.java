/*
 * Runs a one-off bulk import for a document class as a replication. run() only queues the manifest
 * request, and the rest happens on an OkHttp callback thread. There the JSON manifest is parsed
 * into BatchImportItem entries, and the document counts of entries exported after `since` are
 * summed. Every listed zip newer than `since` is downloaded to the cache directory, and each
 * downloaded zip is then imported and given a final status. Progress, failure and completion are
 * reported through triggerEvent as "change", "error" and "completed". finish() is called before
 * the final event, so the status already reads stopped and the object has left the active list.
 */
package co.taltevio.weltalia.database;

import android.util.Pair;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.helpers.ApiHelper;
import co.taltevio.weltalia.helpers.CblImporter;
import co.taltevio.weltalia.models.LoginResponse;
import co.taltevio.weltalia.network.BasicAuthenticator;
import co.taltevio.weltalia.network.HttpModule;

import com.couchbase.lite.Database;
import com.couchbase.lite.replicator.Replication;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.threeten.bp.OffsetDateTime;

import timber.log.Timber;

/**
 * Fetches the export manifest for a document class from the bulk import URL, downloads the
 * listed zip files and imports their documents into the database.
 */
public class BatchImportReplication extends DatabaseReplication {

    /**
     * Built once in the constructor from ApiHelper's client through newBuilder, so it keeps that
     * client's configuration; the same client serves the manifest call and every zip download.
     */
    private final OkHttpClient okHttpClient;
    private final Database database;
    private final LoginResponse loginResponse;
    /**
     * Cut-off for the import. isAfter is strict, so an item exported at exactly this instant is
     * skipped, like older ones.
     */
    private final OffsetDateTime since;
    private final String documentClass;
    /**
     * True from the start until "completed" or "error"; the work runs on OkHttp threads after run()
     * has returned.
     */
    private volatile boolean running = true;

    /**
     * Runs on an OkHttp thread. Every failure branch calls finish() and then reports "error" with
     * a message. An exception thrown out of onManifestFetched, such as one rethrown by a blocking
     * step, also ends up here as "error".
     */
    private Callback manifestCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            finish();
            triggerEvent("error", e.getMessage());
            Timber.w("Failed to fetch batch import manifest!");
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                try {
                    // The anonymous TypeToken subclass keeps the generic List<BatchImportItem>
                    // type, which Gson needs in order to build BatchImportItem elements rather
                    // than untyped maps.
                    java.lang.reflect.Type listType = new TypeToken<List<BatchImportItem>>() {
                    }.getType();
                    List<BatchImportItem> cblExportItems = WeltaliaApp.getGson()
                            .fromJson(response.body().charStream(), listType);
                    onManifestFetched(cblExportItems);
                } catch (Exception e) {
                    finish();
                    triggerEvent("error", e.getMessage());
                }
            } else {
                // A response outside the 2xx range ends the import, with the HTTP status message
                // as the error text.
                finish();
                triggerEvent("error", response.message());
            }
        }
    };

    public BatchImportReplication(Database database, LoginResponse loginResponse, String documentClass, String
            since) {
        this.database = database;
        this.loginResponse = loginResponse;
        this.documentClass = documentClass;
        this.since = ConversionUtils.jsObjectToDateTime(since);

        // Requests are authenticated with the user's basic auth credentials
        okHttpClient = ApiHelper.getClient().newBuilder()
                .authenticator(new BasicAuthenticator(loginResponse.getName(), loginResponse.getPass()))
                .build();
    }

    @Override
    public void cancel() {
        // Cancelling is not supported: the import runs to its end.
        Timber.w("You can't cancel a batch import at this time.");
    }

    @Override
    public String getStatus() {
        // running is cleared only by finish(), so the status reads active from construction until
        // the import fails or completes.
        if (running) {
            return Replication.ReplicationStatus.REPLICATION_ACTIVE.toString();
        } else {
            return Replication.ReplicationStatus.REPLICATION_STOPPED.toString();
        }
    }

    @Override
    public String getType() {
        return Type.BATCH.toString();
    }

    /**
     * Fetch the manifest
     */
    @Override
    public void run() {
        fetchManifest();
    }

    /**
     * Fetch JSON manifest of the exports
     */
    private void fetchManifest() {
        // The manifest sits under the bulk import URL at <database name>/<documentClass>.json. The
        // zip files are fetched from the same folder by their listed file names.
        Request.Builder builder = new Request.Builder()
                .url(String.format("%s/%s/%s.json", loginResponse.getBulkImportUrl(), database.getName(),
                        documentClass));

        Request request = HttpModule.INSTANCE.addStandardHeaders(builder).build();

        // enqueue returns at once, so run() ends before any network work; everything after this
        // happens in manifestCallback on an OkHttp thread.
        okHttpClient.newCall(request).enqueue(manifestCallback);
    }

    private File getCacheDir() {
        return WeltaliaApp.getInstance().getCacheDir();
    }

    /**
     * [OkHttp thread] download and import zips
     *
     * @param items Manifest
     */
    private void onManifestFetched(final List<BatchImportItem> items) {
        // Only files exported after `since` are downloaded and imported, the rest are skipped

        Observable<BatchImportItem> itemsObservable = Observable.fromIterable(items);
        // This total is the denominator in progress events. Example: items after `since` with 100
        // and 50 documents, plus an older one with 30, give 150. blockingGet returns at once
        // because the observable iterates an in-memory list.
        final int numberOfDocsToImport = itemsObservable
                .filter(new Predicate<BatchImportItem>() {
                    @Override
                    public boolean test(@NonNull BatchImportItem item) throws Exception {
                        return item.getExportedAt().isAfter(since);
                    }
                })
                .map(new Function<BatchImportItem, Integer>() {
                    @Override
                    public Integer apply(@NonNull BatchImportItem item) throws Exception {
                        return item.getNumberOfDocuments();
                    }
                })
                .reduce(0, new BiFunction<Integer, Integer, Integer>() {
                    @Override
                    public Integer apply(@NonNull Integer integer, @NonNull Integer integer2) throws
                            Exception {
                        return integer + integer2;
                    }
                })
                .blockingGet();

        // All zips are downloaded first, then imported one by one
        Observable.fromIterable(itemsObservable
                .map(new Function<BatchImportItem, Pair<BatchImportItem, HttpUrl>>() {

                    @Override
                    public Pair<BatchImportItem, HttpUrl> apply(@NonNull BatchImportItem item) throws
                            Exception {
                        // Every item, skipped or not, gets a URL built from the bulk import URL,
                        // the database name and its file name. The Pair keeps the item attached to
                        // its URL, and later to its file, through the following steps.
                        return Pair.create(
                                item,
                                HttpUrl.parse(String.format("%s/%s/%s",
                                        loginResponse.getBulkImportUrl(), database.getName(), item
                                                .getFilename()))
                        );
                    }
                })
                .map(new Function<Pair<BatchImportItem, HttpUrl>, Pair<BatchImportItem, File>>() {

                    /**
                     * If pass predicate:
                     * [OkHttp thread] download the file
                     * [OkHttp thread] store the file into the temp directory
                     */
                    @Override
                    public Pair<BatchImportItem, File> apply(@NonNull Pair<BatchImportItem, HttpUrl>
                                                                     itemPath) throws Exception {
                        // Items not newer than `since` are marked SKIPPED without any request. A
                        // null file in the returned pair marks every item that has no zip to
                        // import.
                        if (itemPath.first.getExportedAt().isAfter(since)) {
                            Request.Builder builder = new Request.Builder()
                                    .url(itemPath.second);

                            Request request = HttpModule.INSTANCE.addStandardHeaders(builder).build();

                            // execute() is synchronous, so downloads happen one after another on
                            // this OkHttp thread; try-with-resources closes the response after the
                            // body has been copied.
                            try (Response response = okHttpClient.newCall(request).execute()) {
                                if (response.isSuccessful()) {
                                    Timber.d("batchImport: fetched zip %s", itemPath.second.toString());
                                    // Each download gets its own uniquely named temp file in the
                                    // app cache directory; the import step deletes it again.
                                    File writeTo = File.createTempFile("batchReplication_", ".zip",
                                            getCacheDir());
                                    writeInputStreamToFile(response.body().byteStream(), writeTo);
                                    Timber.d("batchImport: wrote zip %s", writeTo.toString());
                                    return Pair.create(itemPath.first, writeTo);
                                } else {
                                    Timber.w("batchImport: Error while fetching zip file: %s (%s)",
                                            itemPath.second, response.message());

                                    // Setting ERROR keeps the item out of the import step, which
                                    // only handles UNPROCESSED items.
                                    itemPath.first.setStatus(BatchImportItem.Status.ERROR);
                                    return Pair.create(itemPath.first, null);
                                }
                            } catch (Exception e) {
                                Timber.w(e, "batchImport: Exception while fetching zip file: %s",
                                        itemPath.second);

                                // An exception while downloading or writing marks only this item
                                // as ERROR; the remaining items are still fetched.
                                itemPath.first.setStatus(BatchImportItem.Status.ERROR);
                                return Pair.create(itemPath.first, null);
                            }
                        } else {

                            Timber.d("batchImport: skipped zip %s", itemPath.second.toString());
                            itemPath.first.setStatus(BatchImportItem.Status.SKIPPED);
                            return Pair.create(itemPath.first, null);
                        }
                    }
                })
                .toList()
                .blockingGet())
                .map(new Function<Pair<BatchImportItem, File>, BatchImportItem>() {

                    /**
                     * [OkHttp thread] Import the file
                     */
                    @Override
                    public BatchImportItem apply(@NonNull Pair<BatchImportItem, File> itemPath) throws Exception {
                        // Only items whose download succeeded are still UNPROCESSED, so
                        // itemPath.second is non-null here; SKIPPED and ERROR items pass through
                        // unchanged.
                        if (itemPath.first.getStatus() == BatchImportItem.Status.UNPROCESSED) {
                            int importedDocCount = 0;
                            try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream
                                    (itemPath.second))) {
                                Timber.d("batchImport: opened zip %s", itemPath.second.toString());
                                // The count returned by CblImporter is compared with the
                                // manifest's count. Example: with 100 documents listed, importing
                                // 100 gives IMPORTED, 0 gives ERROR and 40 gives PARTIAL.
                                importedDocCount = CblImporter.importDocumentsFromZip(database, zipInputStream,
                                        true);

                                if (importedDocCount == itemPath.first.getNumberOfDocuments()) {
                                    itemPath.first.setStatus(BatchImportItem.Status.IMPORTED);

                                    Timber.d("batchImport: imported all %d docs from %s", importedDocCount,
                                            itemPath.first.getFilename());
                                } else if (importedDocCount == 0) {
                                    itemPath.first.setStatus(BatchImportItem.Status.ERROR);

                                    Timber.d("batchImport: no docs imported from %s", itemPath.first
                                            .getFilename());
                                } else {
                                    itemPath.first.setStatus(BatchImportItem.Status.PARTIAL);

                                    Timber.d("batchImport: imported %d/%d docs from %s", importedDocCount,
                                            itemPath.first.getNumberOfDocuments(), itemPath
                                                    .first.getFilename());
                                }

                            } catch (Exception e) {
                                // importedDocCount is still 0 when importDocumentsFromZip itself
                                // throws, which gives ERROR. It is positive only if the failure
                                // came after the import returned, for example while closing the
                                // stream, which gives PARTIAL.
                                if (importedDocCount > 0) {
                                    itemPath.first.setStatus(BatchImportItem.Status.PARTIAL);
                                } else {
                                    itemPath.first.setStatus(BatchImportItem.Status.ERROR);
                                }

                                Timber.w(e, "batchImport: Exception while importing zip file %s", itemPath.first
                                        .getFilename());
                            } finally {
                                // The downloaded zip is needed only for this import.
                                itemPath.second.delete();
                            }
                        }

                        return itemPath.first;
                    }
                })
                .doOnNext(new Consumer<BatchImportItem>() {
                    // The consumer is created once for the whole stream, so this count accumulates
                    // across all items as they pass through on the same thread.
                    public int count = 0;

                    @Override
                    public void accept(@NonNull BatchImportItem batchImportItem) throws Exception {
                        Timber.i("batch import processed: %s", batchImportItem.toString());
                        // For every item that is not skipped, the running count adds the
                        // manifest's document count, whatever the item's final status. Example:
                        // items of 100 and 50 documents emit "change" with "100/150" and then
                        // "150/150".
                        if (batchImportItem.getStatus() != BatchImportItem.Status.SKIPPED) {
                            count += batchImportItem.getNumberOfDocuments();
                            triggerEvent("change", count + "/" + numberOfDocsToImport);
                        }
                    }
                })
                .toList()
                    .subscribe(
                new SingleObserver<List<BatchImportItem>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onSuccess(@NonNull List<BatchImportItem> cblExportItems) {
                        Timber.i("Batch import completed!");
                        finish();
                        triggerEvent("completed", cblExportItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }
                }
                );
    }

    /**
     * Ends the import: its status is stopped, and it is no longer an active replication.
     */
    private void finish() {
        // Clearing running makes getStatus report stopped. The removal uses database.getName(),
        // the same key DatabaseAdminModule registered this import under.
        running = false;
        DatabaseAdminModule.removeActiveReplication(database.getName(), this);
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Only the output stream is closed here; the
     * caller closes the response.
     */
    private void writeInputStreamToFile(InputStream inputStream, File file) throws IOException {
        OutputStream outputStream = new FileOutputStream(file);
        byte buffer[] = new byte[1024];
        int length = 0;

        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }

        outputStream.close();
    }

}
