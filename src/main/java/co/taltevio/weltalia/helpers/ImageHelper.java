/*
 * loadAttachmentImage reads a database attachment either from its file, through loadFileImage, or
 * from its content stream. Both paths go through checkDecoded, so a failed decode becomes an
 * IOException instead of a null bitmap. loadFileImage decodes twice, first bounds only and then
 * with a power-of-two sample size, and finally rotates by the EXIF orientation tag. saveBitmap
 * writes JPEG at quality 90 and closes the stream even when writing fails.
 */
package co.taltevio.weltalia.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Decodes images scaled down to at most MAX_SIZE pixels a side and turned upright by their EXIF
 * orientation, and saves bitmaps as JPEG.
 */
public class ImageHelper {

    private static final int MAX_SIZE = 2048;
    private static final int JPEG_QUALITY = 90;

    private ImageHelper() {}

    public static Bitmap loadAttachmentImage(Attachment attachment) throws IOException, CouchbaseLiteException {
        // Only the file path gets downsampling and EXIF rotation; the stream path decodes at full
        // size as stored.
        URL url = attachment.getContentURL();
        if (url != null) {
            return loadFileImage(new File(url.getFile()));
        }
        // Encrypted databases have no attachment files: decode the stream as it is.
        InputStream content = attachment.getContent();
        try {
            return checkDecoded(BitmapFactory.decodeStream(content), attachment.getName());
        } finally {
            content.close();
        }
    }

    public static Bitmap loadFileImage(File file) throws IOException {
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For 5000x3000: 5000/1 and
        // 5000/2=2500 exceed 2048, and 5000/4=1250 does not, so inSampleSize is 4, giving about
        // 1250x750. If the bounds pass fails, outWidth is -1, the loop ends at 1 and the second
        // decode reaches checkDecoded.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = checkDecoded(BitmapFactory.decodeFile(path, options), path);

        int degrees;
        // Mirrored and transposed EXIF orientations fall to default and are returned unrotated.
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter=true smooths the rotated pixels; a 90 or 270 degree turn swaps the result's width
        // and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // compress reports failure by returning false rather than throwing, so that case is
            // turned into an IOException here.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("Unable to write image " + file);
            }
        } finally {
            // Closing in finally releases the file even when compress fails, though the file may
            // then be left partly written.
            out.close();
        }
    }

    private static Bitmap checkDecoded(Bitmap bitmap, String name) throws IOException {
        if (bitmap == null) {
            throw new IOException("Unable to decode image " + name);
        }
        return bitmap;
    }
}
