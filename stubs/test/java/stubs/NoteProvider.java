// Stands in for the notes app's provider (authority dmnote, the columns of NoteTable) that NoteSync reads and writes: it keeps the notes in a table of its own.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.elvator.support.auth.syncv1.NoteTable;

public class NoteProvider extends ContentProvider {
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "dmnote.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + NoteTable.TABLE_NAME + " (" + NoteTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ NoteTable.TitleColumn + " TEXT, " + NoteTable.ContentColumn + " TEXT, " + NoteTable.DeleteColumn + " INTEGER DEFAULT 0, "
						+ NoteTable.CreateDateColumn + " TEXT, " + NoteTable.ModifyDateColumn + " TEXT, " + NoteTable.BackupDateColumn + " TEXT, "
						+ NoteTable.CategoryColumn + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** Only content://dmnote/note is known. */
	static void check(Uri uri) {
		if (!NoteTable.CONTENT_URI.equals(uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		check(uri);
		return helper.getReadableDatabase().query(NoteTable.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		check(uri);
		return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(NoteTable.TABLE_NAME, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		check(uri);
		return helper.getWritableDatabase().update(NoteTable.TABLE_NAME, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		check(uri);
		return helper.getWritableDatabase().delete(NoteTable.TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + NoteTable.TABLE_NAME;
	}
}
