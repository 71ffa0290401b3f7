/*
 * Runs cloud sync end to end. It backs up stock data with its settings and preferences under a
 * token, restores them over changed values, then lists and deletes the backup. Notes get the same
 * backup and restore through the note provider. A transfer request returns a zip of preferences
 * and database through a file provider. setMine marks 600519 as mine or not. confirm presses the
 * right button of the confirm dialog, and the tests call it after each backup, restore and delete.
 */
package com.elvator.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.elvator.stock.syncv1.Syncv1Activity;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.auth.NewDAuth;
import com.elvator.support.auth.syncv1.NoteSync;
import com.elvator.support.auth.syncv1.NoteTable;
import com.elvator.support.auth.syncv1.SyncFile;
import com.elvator.support.auth.syncv1.SyncHelper;
import com.elvator.support.auth.syncv1.SyncType;
import com.elvator.support.ui.CommonListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SyncTest extends StockTestBase {
	static void setMine(int mine) {
		ContentValues v = new ContentValues();
		v.put("ismystock", mine);
		DMStockDbHelper.getInstance(null).getWritableDatabase().update("stocktable", v, "stockcode=?", new String[] { "600519" });
	}

	/** Waits for the confirm dialog and swipes it to OK (the right button). */
	static void confirm() {
		// The dialog appears after background work, so the wait also checks it is showing before
		// its button is used.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_right).performClick();
	}

	@Test
	public void backupRestoreAndDeleteThroughTheCloud() {
		fillDb();
		bindSpeech();
		setMine(1);
		DMStockApplication.getInstance().setAutoReportTime(30);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// A long entry and a string-set entry check that non-string preference types survive the
		// round trip.
		prefs.edit().putLong("lastcheck", 1700000000000L).putStringSet("markets", Collections.singleton("sh_a")).commit();
		Syncv1Activity a = start(Syncv1Activity.class, new Intent().putExtra("token", "t1"));
		click(a, "备份");
		confirm(); // mobile data: asks before sending
		waitFor(() -> spoke("示例股票云备份成功"));

		// Every backed-up value is changed before restoring, so each assertion after the restore
		// shows it took effect.
		setMine(0);
		DMStockApplication.getInstance().setAutoReportTime(60);
		prefs.edit().clear().commit();
		click(a, "恢复");
		// The file list fills in the background; exactly one SyncFile row is the backup just made.
		waitFor(() -> rows(a).size() == 1 && rows(a).get(0) instanceof SyncFile);
		click(a, titles(a).get(0));
		confirm();
		waitFor(() -> spoke("恢复示例股票成功"));
		assertTrue(DMStockOperate.isInMyStock(a, "600519", 1));
		assertEquals(30, DMStockApplication.getInstance().getAutoReportTime());
		// long and string-set values come back too
		assertEquals(1700000000000L, prefs.getLong("lastcheck", 0));
		assertEquals(Collections.singleton("sh_a"), prefs.getStringSet("markets", null));

		// back returns to the sync menu so the manage row can be clicked.
		a.back();
		click(a, "管理云端备份");
		waitFor(() -> rows(a).size() == 1 && rows(a).get(0) instanceof SyncFile);
		// The listed file's sync type names the stock backup.
		assertEquals("示例股票", ((SyncFile) rows(a).get(0)).getSyncType());
		click(a, titles(a).get(0));
		confirm();
		// After deletion the screen returns to the menu, where the backup row shows again.
		waitFor(() -> spoke("删除成功") && titles(a).contains("备份"));
	}

	@Test
	public void noteBackupAndRestoreBringTheNotesBack() {
		bindSpeech();
		ContentResolver notes = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put(NoteTable.ContentColumn, "周五开股东会");
		v.put(NoteTable.CreateDateColumn, "2024-03-01 09:00:00");
		notes.insert(NoteTable.CONTENT_URI, v);
		CommonListActivity a = start(CommonListActivity.class, new Intent());
		// NoteSync.backup is called directly with token t2, and the single note inserted above is
		// what it sends.
		NoteSync.backup(a, "t2");
		confirm();
		waitFor(() -> spoke("示例记事云备份成功"));

		notes.delete(NoteTable.CONTENT_URI, null, null);
		// jumpToListForSync is given no token, so the token is set on NewDAuth before jumping.
		NewDAuth.getInstance().setAuthToken("t2");
		// The callback restores whichever file is picked, by its id, with the same token.
		SyncHelper.jumpToListForSync(a, SyncType.SYNC_NOTE, file -> NoteSync.restore(a, "t2", file.getId()));
		waitFor(() -> rows(a).size() == 1 && rows(a).get(0) instanceof SyncFile);
		click(a, titles(a).get(0));
		confirm();
		waitFor(() -> spoke("恢复示例记事成功"));
		// Exactly one note after the restore shows the deleted note came back once, with its text
		// intact.
		try (Cursor c = notes.query(NoteTable.CONTENT_URI, new String[] { NoteTable.ContentColumn }, null, null, null)) {
			assertTrue(c.getCount() == 1 && c.moveToFirst());
			assertEquals("周五开股东会", c.getString(0));
		}
	}

	@Test
	public void transferReturnsTheZipOfPrefsAndDb() throws Exception {
		fillDb();
		DMStockApplication.getInstance().setAutoReportTime(30);
		// The transfer action needs no click: the activity builds the zip and finishes with a
		// result on its own.
		Syncv1Activity a = start(Syncv1Activity.class, new Intent("action.transfer"));
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Uri uri = shadowOf(a).getResultIntent().getData();
		// The result is a content Uri from the app's file provider that points at stock.zip.
		assertEquals("com.elvator.stock.fileprovider", uri.getAuthority());
		assertTrue(uri.toString(), uri.getPath().endsWith("/stock.zip"));
		List<String> names = new ArrayList<String>(); // read as the file: closing a provider stream needs java.io opened to Robolectric
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(a.getCacheDir(), "stock.zip")))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				names.add(e.getName());
			}
		}
		// The zip must hold both the database file and the init preference file.
		assertTrue(names.toString(), names.contains("DMStock.db") && names.contains("DMstockDbinit.xml"));
	}
}
