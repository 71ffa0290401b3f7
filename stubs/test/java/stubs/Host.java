// Stands in for the phone around the app: binds its speak-service intent to the stand-in SpeakService, mounts a memory card, registers the notes provider and starts the stand-in servers.
package stubs;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.elvator.common.SpeakManager;
import com.elvator.ipc.IElvatorService;
import com.elvator.phoneapp.SpeakService;
import com.elvator.support.auth.syncv1.NoteTable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Host {

	private Host() {
	}

	/** Call in each test's @Before: a fresh speak service bound to SpeakManager.newSpeakIntent() (and taking its broadcasts), a memory card, the app's signing certificate, and the HTTP server. */
	public static void install() {
		SpeakService.BINDER.clear();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				SpeakManager.newSpeakIntent(),
				new ComponentName("com.elvator.phoneapp", SpeakService.class.getName()),
				SpeakService.BINDER);
		RuntimeEnvironment.getApplication().registerReceiver(SpeakService.RECEIVER, new IntentFilter(SpeakManager.newSpeakIntent().getAction()),
				android.content.Context.RECEIVER_EXPORTED);
		StockServer.start();
		// a phone has a memory card: a mounted volume at the external storage directory (StorageUtils lists the volumes)
		File card = Environment.getExternalStorageDirectory();
		card.mkdirs();
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
				new StorageVolumeBuilder("sdcard", card, "SD卡", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
		Robolectric.setupContentProvider(NoteProvider.class, NoteTable.AUTHORITY); // the notes app's provider (NoteSync)
		try { // a phone always holds the APK's certificate (SecretUtil signs sync requests with it)
			Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.elvator.stock").signatures =
					new Signature[] { new Signature(Files.readAllBytes(new File(StockServer.dataDir, "cert.der").toPath())) };
			// each test has a new data folder: FileProvider must not keep the roots it cached for the last one
			java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((java.util.Map<?, ?>) roots.get(null)).clear();
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Every text spoken so far, in order, markup as sent. */
	public static List<String> spoken() {
		synchronized (SpeakService.BINDER.spoken) {
			return new ArrayList<String>(SpeakService.BINDER.spoken);
		}
	}

	public static void clearSpoken() {
		SpeakService.BINDER.spoken.clear();
	}

	public static IElvatorService service() {
		return SpeakService.BINDER;
	}
}
