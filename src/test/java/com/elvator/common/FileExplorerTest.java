package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;

import org.junit.rules.TemporaryFolder;

import java.io.File;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileExplorerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		Host.install();
		SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
	}

	@Test
	public void listsTheFolderAndReturnsTheChosenFile() throws Exception {
		// the phone's memory card: a folder of the test
		StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("sd", tmp.getRoot(), "SD", Process.myUserHandle(),
				Environment.MEDIA_MOUNTED).build());
		File dir = tmp.newFolder("books");
		File book = new File(dir, "stock.txt");
		book.createNewFile();
		new File(dir, "song.mp3").createNewFile();
		Intent intent = new Intent().putExtra("InvokeType", 3).putExtra("Suffix", "txt")
				.putExtra("TargetPath", dir.getAbsolutePath());
		FileExplorer explorer = Robolectric.buildActivity(FileExplorer.class, intent).setup().get();

		assertEquals(1, explorer.mItemList.size());
		assertEquals("stock.txt", explorer.mItemList.get(0).getItem());
		explorer.mListView.performItemClick(null, 0, 0);
		assertTrue(explorer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
		assertEquals(book.getAbsolutePath(), shadowOf(explorer).getResultIntent().getStringExtra("FilePathName"));
	}
}
