/*
 * Describes one zip export listed in a batch import manifest. Gson fills the file name, export
 * time and document count from the JSON keys in the annotations. BatchImportReplication then sets
 * the status as it skips, downloads and imports the file. toString writes the entry back as JSON
 * with the app's shared Gson, which is how processed items are logged.
 */
package co.taltevio.weltalia.database;

import co.taltevio.weltalia.custom.WeltaliaApp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.threeten.bp.OffsetDateTime;

@SuppressWarnings("WeakerAccess")
public class BatchImportItem implements Serializable {
    enum Status {
        UNPROCESSED, IMPORTED, SKIPPED, ERROR, PARTIAL
    }

    @SerializedName("filename") private String filename;
    @SerializedName("exportedAt") private OffsetDateTime exportedAt;
    @SerializedName("numberOfDocuments") private int numberOfDocuments;
    @SerializedName("status") private Status status = Status.UNPROCESSED;

    public OffsetDateTime getExportedAt() {
        return exportedAt;
    }

    public String getFilename() {
        return filename;
    }

    public int getNumberOfDocuments() {
        return numberOfDocuments;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return WeltaliaApp.getGson().toJson(this);
    }
}
