/*
 * Serves single prefs values from "oscontribution" by URI, read-only. Each query reads every
 * stored value and returns at most one row; the insert, delete and update calls change nothing.
 */
package com.raltatia.datacollection;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

/**
 * Answers the SDK's settings to other processes of the app: content://&lt;package&gt;.raltatiaprovider/key
 * gives one row with one column, named key, holding the stored value.
 */
public class RaltatiaContentProvider extends ContentProvider {

    /**
     * The base URI has no key; callers add the key as the last path segment.
     */
    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".raltatiaprovider");
    }

    @Override
    public boolean onCreate() {
        // Returns true because there is nothing to set up; the prefs are read on each query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String key = uri.getLastPathSegment();
        Map<String, ?> values = getContext().getSharedPreferences("oscontribution", Context.MODE_PRIVATE).getAll();
        // The single column is named after the key itself, with room for one row.
        MatrixCursor cursor = new MatrixCursor(new String[]{key}, 1);
        // A key that was never stored gives no row.
        if (values.containsKey(key)) {
            Object value = values.get(key);
            // Values become text through String.valueOf, so an int 2 gives "2" and true gives
            // "true"; a stored null stays null.
            cursor.addRow(new Object[]{value == null ? null : String.valueOf(value)});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes through the provider are not taken: insert returns null, and delete and update
        // report 0 rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
