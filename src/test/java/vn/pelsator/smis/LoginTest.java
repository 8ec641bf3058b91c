/*
 * Tests the login screen. A good login opens the list and saves user, password, station, group and
 * role to the app's settings, after which a fresh start logs in again on its own. A wrong
 * password, a station the user may not use and a locked device each show their message.
 */
package vn.pelsator.smis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Shadows;

public class LoginTest extends AppTest {
	@Test
	public void logsInSavesSettingsAndLogsInAgainAtStart() {
		// The user name is saved as typed, capital included.
		assertEquals(FlightActivity.class.getName(), login("Lan", "lan123", "SGN").getComponent().getClassName());
		SharedPreferences prefs = prefs();
		assertEquals("Lan|lan123|SGN|SUPERVISOR|;FirstBag;LastBag;", prefs.getString("us", "") + "|" + prefs.getString("pw", "")
				+ "|" + prefs.getString("bs", "") + "|" + prefs.getString("GroupId", "") + "|" + prefs.getString("RoleId", ""));
		// Opening the login screen again starts the list straight away from the saved settings.
		assertEquals(FlightActivity.class.getName(), next(open(null, MainActivity.class).get()).getComponent().getClassName());
		// The saved password stays out of backups
		assertEquals(0, RuntimeEnvironment.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
	}

	@Test
	public void wrongPasswordStaysOnLogin() {
		assertNull(login("lan", "wrong", "SGN"));
		assertEquals("Please login before using this application", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userOfAnotherStationIsRetriedAtSgn() {
		// lan may not use DAD, and DAD has no flights
		FlightActivity list = open(login("lan", "lan123", "DAD"), FlightActivity.class).get();
		// The list still loads for DAD, shows No Flight and sets no adapter, while the saved group
		// and role are those of the SGN login.
		assertEquals("DAD", FlightActivity.baseStation);
		assertEquals("No Flight", ShadowToast.getTextOfLatestToast());
		assertEquals(null, list.flightList.getAdapter());
		SharedPreferences prefs = prefs();
		assertEquals("SUPERVISOR|;FirstBag;LastBag;", prefs.getString("GroupId", "") + "|" + prefs.getString("RoleId", ""));
	}

	@Test
	public void lockedDeviceIsToldToContactIt() throws Exception {
		// Booting with another device ID makes the start show the unlock message and start no
		// activity.
		Phone.boot("a1b2c3d4e5f60003");
		MainActivity main = open(null, MainActivity.class).get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Contact IT to Unlock SMIS", Shadows.shadowOf(dialog).getMessage().toString());
		assertNull(next(main));
	}
}
