package com.fentetro.nastarecipe.utils;

import android.database.Cursor;

/**
 * Reads a column of the cursor's current row by its name. A NULL reads as 0, or as null for a
 * string.
 */
public class CursorUtils {

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
