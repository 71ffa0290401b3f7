package com.elvator.support.auth.syncv1;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeFilter;

/**
 * One row of the note table, written to and read from a .note JSON file.
 */
public class NoteBean {

	/**
	 * Keeps the derived contentValues out of the JSON.
	 */
	public static SerializeFilter filter = new PropertyFilter() {
		// Only the contentValues property is dropped, so every public field, id included, is still
		// written to the file.
		@Override
		public boolean apply(Object object, String name, Object value) {
			return !name.equals("contentValues");
		}
	};

	public int id;
	public String title;
	public String content;
	public int del;
	public String cdate;
	public String mdate;
	public String bdate;
	public String category;

	public int getId() {
		return id;
	}

	/**
	 * The cursor must sit on a row that has every note column, since each value is read by its
	 * column name.
	 */
	public static NoteBean fromCursor(Cursor cursor) {
		NoteBean bean = new NoteBean();
		bean.id = cursor.getInt(cursor.getColumnIndex(NoteTable._ID));
		// Text and date columns are copied as they are, so a null column stays null in the bean
		// and in the JSON.
		bean.title = cursor.getString(cursor.getColumnIndex(NoteTable.TitleColumn));
		bean.content = cursor.getString(cursor.getColumnIndex(NoteTable.ContentColumn));
		bean.del = cursor.getInt(cursor.getColumnIndex(NoteTable.DeleteColumn));
		bean.cdate = cursor.getString(cursor.getColumnIndex(NoteTable.CreateDateColumn));
		bean.mdate = cursor.getString(cursor.getColumnIndex(NoteTable.ModifyDateColumn));
		bean.bdate = cursor.getString(cursor.getColumnIndex(NoteTable.BackupDateColumn));
		bean.category = cursor.getString(cursor.getColumnIndex(NoteTable.CategoryColumn));
		return bean;
	}

	/**
	 * Values for an insert; the id is left to the provider so a restored note gets a new row.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(NoteTable.TitleColumn, title);
		values.put(NoteTable.ContentColumn, content);
		values.put(NoteTable.DeleteColumn, del);
		values.put(NoteTable.CreateDateColumn, cdate);
		values.put(NoteTable.ModifyDateColumn, mdate);
		values.put(NoteTable.BackupDateColumn, bdate);
		values.put(NoteTable.CategoryColumn, category);
		return values;
	}
}
