/*
 * Tests the settings screen reached from the list's menu button. Saving filters or a new station
 * must change FlightActivity's statics and, once the list pauses and resumes, reload it. The
 * managers-on-duty page must reload its report when the date, duty or department changes.
 */
package vn.pelsator.smis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {
	static MoreMenuActivity settings(FlightActivity list) {
		list.menuButton.performClick();
		return open(next(list), MoreMenuActivity.class).get();
	}

	@Test
	public void saveSetsTheFiltersAndTheListReloads() {
		ActivityController<FlightActivity> controller = flights("lan", "lan123");
		MoreMenuActivity settings = settings(controller.get());
		settings.checkInternational.setChecked(false);
		settings.checkCargo.setChecked(false);
		settings.saveButton.performClick();
		// The reload happens on resume, so the list is paused and resumed rather than reopened.
		controller.pause().resume();
		idle();
		// Unticking international and cargo leaves group D and category PAX, and the reloaded list
		// keeps only VN210 and VN7132.
		assertEquals("D|PAX", FlightActivity.flightGroup + "|" + FlightActivity.categoryFilter);
		assertEquals("VN210 VN7132", FlightListTest.flightNumbers(controller.get()));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void stationChangeAfterLoginThereBecomesBase() {
		ActivityController<FlightActivity> controller = flights("lan", "lan123");
		MoreMenuActivity settings = settings(controller.get());
		// Index 1 of the station spinner is HAN; saving after login makes it the base both in the
		// static and in the saved bs setting, and the reload shows HAN flight IDs.
		settings.baseStationSpinner.setSelection(1);
		idle();
		settings.saveButton.performClick();
		controller.pause().resume();
		idle();
		assertEquals("HAN|HAN", FlightActivity.baseStation + "|"
				+ prefs().getString("bs", ""));
		assertEquals("HAN-VN211", controller.get().visibleFlights.get(0).flightId.substring(0, 9));
	}

	@Test
	public void managersOnDutyReloadByDateDutyAndDepartment() {
		MoreMenuActivity settings = settings(flights("lan", "lan123").get());
		settings.dutyButton.performClick();
		ManagersOnDuty duty = open(next(settings), ManagersOnDuty.class).get();
		assertEquals(4, duty.departmentSpinner.getCount());
		assertTrue(report(duty).contains("Tran Thi Lan"));
		// Toggling duty and then choosing a department reloads the report.
		duty.dutySwitch.performClick();
		duty.departmentSpinner.setSelection(3);
		idle();
		assertTrue(report(duty).contains("Vo Thanh Tuan"));
		duty.departmentSpinner.setSelection(1);
		duty.dateView.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 11 is December, and the label shows dd-MMM-yy, so 14-Dec-26.
		picker.updateDate(2026, 11, 14);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("14-Dec-26", duty.dateView.getText().toString());
		String monday = report(duty);
		assertTrue(monday, monday.contains("Le Van Minh") && !monday.contains("Pham Quoc Bao"));
		// A back-end that answers no departments
		FlightActivity.baseStation = "XXX";
		// ManagersOnDuty reads baseStation when it opens, so a station the back-end does not know
		// leaves the spinner empty.
		assertEquals(0, open(null, ManagersOnDuty.class).get().departmentSpinner.getCount());
	}

	static String report(ManagersOnDuty duty) {
		return shadowOf(duty.webView).getLastLoadDataWithBaseURL().data;
	}
}
