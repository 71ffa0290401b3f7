package com.elvator.stock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.elvator.stock.test.TestCase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;

public class ZzScratchTestCaseTest extends StockTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void run() throws Exception {
		fillDb();
		bindSpeech();
		StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("sd", tmp.getRoot(), "SD", Process.myUserHandle(),
				Environment.MEDIA_MOUNTED).build());
		File d = tmp.newFolder("示例应用");
		Files.write(new File(d, "testcase.txt").toPath(), "delete:\n工商银行,601398\nupdate:\n万科A,000002,万科\n".getBytes("UTF-8"));
		new TestCase(Robolectric.setupActivity(Activity.class)).execute();
		waitFor(() -> spoke("共更新"));
		System.out.println("DBG " + Host_spoken());
	}
	static String Host_spoken() { return stubs.Host.spoken().toString(); }
}
