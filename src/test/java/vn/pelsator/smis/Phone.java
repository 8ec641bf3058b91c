/*
 * Prepares Robolectric's device before the app runs. It makes sure a local server run from
 * stubs/SmisServer.java answers at the app's server_url, resets Firebase and runs its init
 * provider, and sets ANDROID_ID, which AppUtils.getDeviceId reads.
 */
package vn.pelsator.smis;

import android.content.Context;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

// The phone's part before the app runs, and the stand-in server from stubs/, for the start and the tests
public class Phone {
	public static final String ACTIVE_DEVICE = "a1b2c3d4e5f60001";

	public static void boot(String deviceId) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		startServer(new URL(app.getString(R.string.server_url)));
		FirebaseApp.clearInstancesForTest();
		Robolectric.setupContentProvider(FirebaseInitProvider.class, "vn.pelsator.smis.firebaseinitprovider");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
	}

	static void startServer(URL url) throws Exception {
		// A server that already answers, such as one started by an earlier boot in the same JVM,
		// is reused.
		if (answers(url)) {
			return;
		}
		final Process server = new ProcessBuilder("java", "stubs/SmisServer.java", String.valueOf(url.getPort()))
				.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
		// The hook stops the child server process when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.destroy();
			}
		});
		// Polls every 200 ms for up to 150 tries, about 30 seconds, then returns even if the
		// server never answered.
		for (int i = 0; i < 150 && !answers(url); i++) {
			Thread.sleep(200);
		}
	}

	static boolean answers(URL url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// An empty POST answered with 200 counts as ready; any failure to connect counts as
			// not answering.
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.getOutputStream().close();
			return conn.getResponseCode() == 200;
		} catch (Exception e) {
			return false;
		}
	}
}
