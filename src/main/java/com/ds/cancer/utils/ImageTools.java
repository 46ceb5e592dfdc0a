/*
 * Turns an image Uri into a filesystem path, asking the media provider when the Uri is a content
 * Uri.
 */
package com.ds.cancer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageTools {

    /**
     * Uri转为文件路径
     */
    public static String uri2File(Uri uri, Context context) {
        // A file Uri or other non-content Uri already holds the path.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // Returns null when the query gives no cursor or no row, so callers must handle null.
        // getColumnIndexOrThrow throws if the row lacks the DATA column.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
