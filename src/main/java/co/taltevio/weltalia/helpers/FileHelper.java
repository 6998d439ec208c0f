/*
 * Static file utilities built on Okio, where every copy goes through copyToSink, which buffers the
 * sink, writes the whole source and closes both. Content-provider Uris and existing files are
 * copied into the app's files dir, while downloads and new temporary files go to its cache dir.
 * Generated names come from generateFileName: a type prefix, a timestamp to the second and an
 * extension picked from the MIME type's part before the slash. Most failures are only logged
 * through Timber and become a null, an empty string or a partly written file, but
 * saveDownloadedFile reports them through its Single.
 */
package co.taltevio.weltalia.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import co.taltevio.weltalia.custom.WeltaliaApp;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import timber.log.Timber;

public class FileHelper {

    /**
     * Gives names like IMG_yyyy-MM-dd_HH-mm-ss, so two names made for the same top-level type
     * within one second are equal.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    private FileHelper() {}

    /**
     * Overwrites dstFile. An IOException is only logged, so the caller cannot tell a failed or
     * partial copy from a complete one.
     */
    public static void copyFileContent(File srcFile, File dstFile) {
        try {
            Source source = Okio.source(srcFile);
            copyToSink(Okio.sink(dstFile), source);
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    /**
     * Also creates missing parent dirs. The File is returned whether mkdirs succeeded, failed or
     * found the dir already there.
     */
    public static File createDir(File parentFile, String dirName) {
        File f = new File(parentFile, dirName);
        //noinspection ResultOfMethodCallIgnored
        f.mkdirs();
        return f;
    }

    /**
     * The file is returned even when createNewFile throws or gives false because the name is
     * taken, so it may point at an older file of the same name or at nothing.
     */
    public static File createNewTmpFile(final String mimeType) {
        final File file = new File(WeltaliaApp.getInstance().getCacheDir(), generateFileName(mimeType));

        try {
            if (!file.createNewFile()) {
                Timber.w("Unable to create file = %s.", file.getPath());
            }
        } catch (IOException e) {
            Timber.e(e);
        }

        return file;
    }

    /**
     * For example 'video/mp4' gives VID_ plus the timestamp plus '.mp4', 'image/png' gives IMG_
     * with '.jpg' since only the prefix before the slash is checked, and 'application/pdf' gives
     * DOC_ with no extension.
     */
    public static String generateFileName(final String mime) {
        String datePart = DATE_TIME_FORMATTER.format(OffsetDateTime.now());
        String extension = getFileExtension(mime);
        String prefix = "DOC_";
        if (mime.startsWith("image")) {
            prefix = "IMG_";
        } else if (mime.startsWith("video")) {
            prefix = "VID_";
        } else if (mime.startsWith("audio")) {
            prefix = "AUD_";
        }
        return String.format(Locale.US, "%s%s%s", prefix, datePart, extension);
    }

    /**
     * A missing or unreadable asset yields an empty string, the same result as an empty asset.
     */
    public static String readAssetsFile(Context context, String fileName) {
        try (BufferedSource bufferedSource = Okio.buffer(Okio.source(context.getAssets().open(fileName)))) {
            return bufferedSource.readUtf8();
        } catch (IOException e) {
            Timber.e(e);
            return "";
        }
    }

    /**
     * Copies a content Uri into the files dir under the provider's display name, overwriting any
     * file with that name. Returns null when the query gives no cursor, the cursor has no row or
     * display name, or the copy fails.
     */
    @Nullable
    public static File saveContentFile(ContentResolver contentResolver, Uri uri) {
        Cursor metadataCursor = contentResolver.query(uri, null, null, null, null);

        if (metadataCursor == null) {
            Timber.e("Failed to open cursor on System file.");
            return null;
        }

        int nameColumn = metadataCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        if (!metadataCursor.moveToFirst() || nameColumn == -1) {
            metadataCursor.close();
            return null;
        }

        String name = metadataCursor.getString(nameColumn);
        String mimeType = StringUtils.getMimeType(name);
        // When the name yields no MIME type, the provider's MIME_TYPE column supplies the
        // extension, e.g. a name 'scan' with 'application/pdf' becomes 'scan.pdf' if MimeTypeMap
        // knows that type.
        if (mimeType.isEmpty()) {
            String extension = getExtensionFromCursor(metadataCursor);
            if (!extension.isEmpty()) {
                name = String.format("%s.%s", name, extension);
            }
        }

        // keep only the last path segment so the provider's name cannot leave the files dir
        name = new File(name).getName();

        File systemFile = new File(WeltaliaApp.getInstance().getFilesDir(), name);

        try {
            copyToSink(Okio.sink(systemFile), Okio.source(contentResolver.openInputStream(uri)));

            // Runs only after a complete copy, so the file keeps the provider's modification time
            // instead of the time it was written.
            setLastModified(metadataCursor, systemFile);

        } catch (Exception e) {
            Timber.e(e);
            return null;
        } finally {
            metadataCursor.close();
        }

        return systemFile;
    }

    /**
     * Nothing is read until the Single is subscribed. The copy then runs on the subscriber's
     * thread, replaces any cache file with that name, and any exception, including one from a
     * missing body, reaches onError.
     */
    public static Single<File> saveDownloadedFile(Response response, final String systemFileName) {
        return Single
                .just(response)
                .map(new Function<Response, File>() {
                    @Override
                    public File apply(@NonNull Response response) throws Exception {
                        File systemFile = new File(WeltaliaApp.getInstance().getCacheDir(), systemFileName);

                        InputStream is = response.body().byteStream();

                        copyToSink(Okio.sink(systemFile), Okio.source(is));

                        return systemFile;
                    }
                });
    }

    /**
     * The new name is typed from the source path's MIME type, so each call makes a new file in the
     * files dir; null when the copy throws.
     */
    public static File saveFile(File source) {
        String mime = StringUtils.getMimeType(source.getAbsolutePath());
        File file = new File(WeltaliaApp.getInstance().getFilesDir(), generateFileName(mime));
        try {
            Source srcFile = Okio.source(source);
            copyToSink(Okio.sink(file), srcFile);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
        return file;
    }

    /**
     * The finally closes the sink and then the source even when writeAll throws, so neither stream
     * stays open after a failed copy.
     */
    private static void copyToSink(Sink sink, Source source) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(sink);
        try {
            bufferedSink.writeAll(source);
            bufferedSink.flush();
        } finally {
            bufferedSink.close();
            source.close();
        }
    }

    /**
     * Returns the extension without a leading dot, or empty when the cursor has no MIME_TYPE
     * column or MimeTypeMap does not know the type.
     */
    private static String getExtensionFromCursor(final Cursor cursor) {
        final int mimeTypeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
        if (mimeTypeColumn == -1) {
            return "";
        }

        final String mime = cursor.getString(mimeTypeColumn);
        final String extensionFromMime = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        return extensionFromMime == null ? "" : extensionFromMime;
    }

    /**
     * Includes the leading dot so generateFileName can append it directly; any other type gets no
     * extension.
     */
    private static String getFileExtension(final String mime) {
        if (mime.startsWith("image")) return ".jpg";
        if (mime.startsWith("video")) return ".mp4";
        if (mime.startsWith("audio")) return ".aac";
        return "";
    }

    /**
     * The column value is passed as milliseconds since the epoch, the unit File.setLastModified
     * takes; without that column the file keeps its write time.
     */
    private static void setLastModified(final Cursor cursor, final File file) {
        final int columnIndex = cursor.getColumnIndex("last_modified");
        if (columnIndex != -1) {
            final long timeStampMs = cursor.getLong(columnIndex);
            file.setLastModified(timeStampMs);
        }
    }
}
