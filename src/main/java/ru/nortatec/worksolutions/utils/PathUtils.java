/*
 * Resolves an Android content or file Uri to a filesystem path string, or null when it cannot.
 * getPath first rewrites document Uris from the external storage, downloads and media providers
 * into a query target plus selection; the three is* checks choose the provider by authority. It
 * then reads the DATA column through the ContentResolver, while file Uris return their path
 * directly.
 */
package ru.nortatec.worksolutions.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public class PathUtils {

    /**
     * Returns null for any scheme other than content or file, for an empty result set, or after a
     * query exception, which is only printed.
     */
    @SuppressLint("NewApi")
    public static String getPath(final Context context, final Uri uri) throws URISyntaxException {
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String selection = null;
        String[] selectionArgs = null;

        // mUri starts as the input and is only replaced for download and media documents;
        // selection stays null unless the media branch sets it.
        Uri mUri = uri;
        if (isKitKat && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {

            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // The document id is "volume:path". For example, "primary:DCIM/a.jpg" becomes the
                // external storage directory plus "/DCIM/a.jpg"; another volume, such as a
                // removable card "1A2B-3C4D:a.jpg", is mounted under /storage by its name.
                final String[] split = docId.split(":");
                // The match ignores case, so "PRIMARY:x" also maps to the external storage
                // directory.
                if ("primary".equalsIgnoreCase(split[0]))
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                return "/storage/" + split[0] + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {

                final String id = DocumentsContract.getDocumentId(uri);
                // A numeric id is a row of the public downloads; any other id (such as
                // "msf:12") leaves the document URI to be queried as it is.
                try {
                    mUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                // Any other type leaves mUri as the document Uri itself, while the _id selection
                // below is still applied.
                if ("image".equals(type)) {
                    mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    mUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // For docId "image:57" this selects the row with _id 57 from the images table.
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        if ("content".equalsIgnoreCase(mUri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(mUri, projection, selection, selectionArgs, null);
                // Only the first row is read; a null DATA value is still returned as null after
                // the display-name lookup.
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    String s = cursor.getString(column_index);
                    if (s == null)
                        extractFromGoogleDrive(cursor);
                    return s;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed here on every exit, including the early return of s.
                if (cursor != null)
                    cursor.close();
            }
        } else if ("file".equalsIgnoreCase(mUri.getScheme())) {
            return mUri.getPath();
        }
        return null;
    }

    // Reads the display name of the row; the value is not used further.
    private static void extractFromGoogleDrive(Cursor c){
        c.getString(c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    /**
     * Each of these three checks compares only the Uri authority, so a null authority yields
     * false.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
