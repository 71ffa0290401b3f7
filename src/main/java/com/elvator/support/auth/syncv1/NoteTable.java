/*
 * Holds the content provider URI and the column names of the note table, which NoteSync uses for
 * every query and insert.
 */
package com.elvator.support.auth.syncv1;

import android.net.Uri;

public class NoteTable {
    public final static String AUTHORITY = "dmnote";
    public final static String CONTENT_AUTHORITY_SLASH = "content://" + AUTHORITY + "/";
    public final static Uri CONTENT_URI = getContentUri();
    public static final String TABLE_NAME = "note";
    public static final String _ID = "id";
    public static final String TitleColumn = "title";
    public static final String ContentColumn = "content";
    /**
     * NoteSync reads only rows with the value 0 in this column and treats them as not deleted.
     */
    public static final String DeleteColumn = "del";
    public static final String CreateDateColumn = "cdate";
    public static final String ModifyDateColumn = "mdate";
    public static final String BackupDateColumn = "bdate";
    public static final String CategoryColumn = "category";
    /**
     * The content Uri's path corresponding to the note table.
     */
    public final static String TABLE_NOTE_PATH = "note";
    public static Uri getContentUri(){
        return Uri.parse(CONTENT_AUTHORITY_SLASH + TABLE_NOTE_PATH);
    }
}
