/*
 * Opens FileExplorer on a folder of external storage with a txt suffix in the Intent. It checks
 * that only the matching file is listed, and that clicking it finishes the activity with RESULT_OK
 * and the file's absolute path.
 */
package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileExplorerTest {
	@Before
	public void setUp() {
		Host.install();
		SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
	}

	@Test
	public void listsTheFolderAndReturnsTheChosenFile() throws Exception {
		// a folder on the phone's memory card
		File dir = new File(Environment.getExternalStorageDirectory(), "books");
		dir.mkdirs();
		File book = new File(dir, "stock.txt");
		book.createNewFile();
		new File(dir, "song.mp3").createNewFile();
		// The folder holds a .txt file and an .mp3 file, so the Suffix filter should leave only
		// stock.txt in the list.
		Intent intent = new Intent().putExtra("InvokeType", 3).putExtra("Suffix", "txt")
				.putExtra("TargetPath", dir.getAbsolutePath());
		FileExplorer explorer = Robolectric.buildActivity(FileExplorer.class, intent).setup().get();

		assertEquals(1, explorer.mItemList.size());
		assertEquals("stock.txt", explorer.mItemList.get(0).getItem());
		// Clicking row 0 chooses the file; the path comes back in the FilePathName extra of the
		// result Intent.
		explorer.mListView.performItemClick(null, 0, 0);
		assertTrue(explorer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
		assertEquals(book.getAbsolutePath(), shadowOf(explorer).getResultIntent().getStringExtra("FilePathName"));
	}
}
