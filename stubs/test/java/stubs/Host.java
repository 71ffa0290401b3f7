// Stands in for the phone around the app: binds its speak-service intent to the stand-in SpeakService and starts the stand-in servers.
package stubs;

import android.content.ComponentName;

import com.elvator.common.SpeakManager;
import com.elvator.ipc.IElvatorService;
import com.elvator.phoneapp.SpeakService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

public final class Host {

	private Host() {
	}

	/** Call in each test's @Before: a fresh speak service bound to SpeakManager.newSpeakIntent(), and the HTTP server. */
	public static void install() {
		SpeakService.BINDER.clear();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				SpeakManager.newSpeakIntent(),
				new ComponentName("com.elvator.phoneapp", SpeakService.class.getName()),
				SpeakService.BINDER);
		StockServer.start();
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
