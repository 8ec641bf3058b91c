/*
 * Base for the app's Robolectric tests. Before each test it boots the simulated phone with the
 * active device ID and resets FlightActivity's static filters to the SGN defaults, because those
 * statics outlive a single test. The helpers chain the screens as a user would: login fills the
 * login screen and clicks, flights opens the list it started, and edit clicks a flight row and
 * opens its detail. Each step idles the main looper so posted work runs before the next.
 */
package vn.pelsator.smis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

// Runs the app's activities as the app joins them, against the stand-in server
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Before
	public void phone() throws Exception {
		Phone.boot(Phone.ACTIVE_DEVICE);
		FlightActivity.defaultStation = FlightActivity.baseStation = "SGN";
		FlightActivity.typeFilter = "01";
		FlightActivity.flightGroup = "A";
		FlightActivity.paxFlag = "0";
		FlightActivity.categoryFilter = "PAXCGO";
	}

	/**
	 * Runs the tasks queued on the main looper now; without it, work posted by clicks and
	 * listeners would not have run when the test checks.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller;
	}

	// The settings that the app's activities keep
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config.smis", Context.MODE_PRIVATE);
	}

	/**
	 * Answers the intent the activity started most recently and not yet taken, or null; each call
	 * takes it, so a second call does not return it again.
	 */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	// Logs in from the login screen; answers the activity it opens, or null
	static Intent login(String user, String password, String station) {
		MainActivity main = open(null, MainActivity.class).get();
		main.usernameInput.setText(user);
		main.passwordInput.setText(password);
		// Selects the station by its index in the activity's baseStations array.
		main.baseSpinner.setSelection(Arrays.asList(main.baseStations).indexOf(station));
		idle();
		main.loginButton.performClick();
		idle();
		return next(main);
	}

	static ActivityController<FlightActivity> flights(String user, String password) {
		return open(login(user, password, "SGN"), FlightActivity.class);
	}

	// Opens a flight's detail from the list, arrivals when asked
	static EditActivity edit(String user, String password, String flightNo, boolean arrivals) {
		FlightActivity list = flights(user, password).get();
		if (arrivals) {
			list.directionSwitch.performClick();
			idle();
		}
		row(list, flightNo).performClick();
		return open(next(list), EditActivity.class).get();
	}

	static View row(FlightActivity list, String flightNo) {
		for (int i = 0; i < list.flightList.getCount(); i++) {
			// Builds each row's view from the adapter, so rows off screen are found too; the first
			// row whose flightNo text matches wins.
			View row = list.flightList.getAdapter().getView(i, null, list.flightList);
			if (text(row, R.id.flightNo).equals(flightNo)) {
				return row;
			}
		}
		throw new AssertionError(flightNo + " not in the list");
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
