/*
 * Tests the flight list after a login at SGN: row texts and colours, narrowing by flight numbers
 * and route, reloads by direction, date and the timed refresh, positioning at the next flight, and
 * log out. Expected rows come from the local test server, and saveActualTime writes to it directly
 * through WebService to change what the next load returns.
 */
package vn.pelsator.smis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import smis.app.common.AppUtils;
import smis.app.common.WebService;

public class FlightListTest extends AppTest {
	@Test
	public void showsTheDaysFlightsOfTheStation() {
		FlightActivity list = flights("lan", "lan123").get();
		// A count toast follows each load and each filter change.
		assertEquals("4 Flight(s)", ShadowToast.getTextOfLatestToast());
		assertEquals(AppUtils.getSelectedDate(), list.dateText.getText().toString());
		View row = row(list, "VN301");
		String[] ids = {"rowNumber", "route", "scheduledTime", "estimatedTime", "actualTime", "aCRegNo", "aCType",
				"parkingBay", "gate", "status", "flightType"};
		StringBuilder texts = new StringBuilder();
		for (String id : ids) {
			texts.append(text(row, list.getResources().getIdentifier(id, "id", list.getPackageName()))).append('|');
		}
		// Row texts are read by the names of their resource IDs; rowNumber 2 and the empty AT:
		// show VN301 is the second row and has no actual time yet.
		assertEquals("2|SGN-NRT|ST:0945|ET:0945|AT:|REG:VN-A861|AC:B787|BAY:20|Gate:14|OK|PAX  |", texts.toString());
		assertEquals("VIP", text(row, R.id.mva));
		row = row(list, "VN7132");
		assertEquals(View.INVISIBLE, row.findViewById(R.id.mva).getVisibility());
		assertEquals(Color.RED, ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());
		assertEquals(0xFF6376F2, ((TextView) row(list, "VN9502").findViewById(R.id.flightType)).getCurrentTextColor());
	}

	@Test
	public void flightNumbersAndRouteNarrowTheList() {
		FlightActivity list = flights("lan", "lan123").get();
		// vn3 matches one flight despite its lower case, and a comma-separated list matches each
		// number it names.
		list.flightNoInput.setText("vn3");
		assertEquals(1, list.visibleFlights.size());
		list.flightNoInput.setText("VN210,vn9502");
		assertEquals("2 Flight(s)", ShadowToast.getTextOfLatestToast());
		// The route filter works on top of the number filter, leaving only VN9502.
		list.routeInput.setText("icn");
		assertEquals("VN9502", list.visibleFlights.get(0).flightNo);
		assertEquals(1, list.visibleFlights.size());
		// A reload with no flights leaves none for the filter to show
		FlightActivity.baseStation = "DAD";
		// Changing baseStation takes effect only through the reload the direction switch triggers.
		list.directionSwitch.performClick();
		idle();
		list.routeInput.setText("");
		assertEquals("0 Flight(s)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchDatePickerAndRefreshReloadTheList() {
		ActivityController<FlightActivity> controller = flights("lan", "lan123");
		FlightActivity list = controller.get();
		list.directionSwitch.performClick();
		idle();
		assertEquals("VN211 VN302 VN9503", flightNumbers(list));
		// Month is 0-based, so 0 picks January; the picked date also ends each flight ID, as
		// 20270105.
		pickDate(list, 2027, 0, 5);
		assertEquals("05/01/2027", list.dateText.getText().toString());
		assertEquals("SGN-VN211-20270105", list.visibleFlights.get(0).flightId);
		saveActualTime("SGN-VN211-20270105", "0812");
		// Five minutes on the clock fire the list's timed refresh, which picks up the actual time
		// written behind it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals("AT:0812", text(row(list, "VN211"), R.id.actualTime));
		// A closed list refreshes no more
		controller.pause().stop().destroy();
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	@Config(qualifiers = "h200dp")
	public void listPositionsAtTheNextFlight() {
		FlightActivity list = flights("lan", "lan123").get();
		// With VN210 flown at 0000 and VN301 at 2359, the list starts at the second row; once
		// VN210 also reads 2359, it starts at the first.
		saveActualTime("SGN-VN210-20270301", "0000");
		saveActualTime("SGN-VN301-20270301", "2359");
		pickDate(list, 2027, 2, 1);
		assertEquals(1, list.flightList.getFirstVisiblePosition());
		saveActualTime("SGN-VN210-20270301", "2359");
		pickDate(list, 2027, 2, 1);
		assertEquals(0, list.flightList.getFirstVisiblePosition());
	}

	static void saveActualTime(String flightId, String time) {
		// Calls the insert procedure directly with the flight ID and the actual time, the other
		// fields as given.
		new WebService().execute(new String[] {"SGN*sp_And_Ins_FlightData", flightId, time, "", "", "", "", "lan", ""});
	}

	static void pickDate(FlightActivity list, int year, int month, int day) {
		list.dateText.performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void logOutClearsTheLoginAndOpensIt() {
		FlightActivity list = flights("lan", "lan123").get();
		// Back opens a dialog whose neutral button logs out, clearing the saved user and password
		// to empty strings and starting the login screen.
		list.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		SharedPreferences prefs = prefs();
		assertEquals("|", prefs.getString("us", null) + "|" + prefs.getString("pw", null));
		assertEquals(MainActivity.class.getName(), next(list).getComponent().getClassName());
	}

	static String flightNumbers(FlightActivity list) {
		StringBuilder numbers = new StringBuilder();
		for (int i = 0; i < list.visibleFlights.size(); i++) {
			numbers.append(i > 0 ? " " : "").append(list.visibleFlights.get(i).flightNo);
		}
		return numbers.toString();
	}
}
