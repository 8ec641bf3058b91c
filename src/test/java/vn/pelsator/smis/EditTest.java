/*
 * Tests the flight detail screen opened from the list: what it shows for a departure and an
 * arrival, which fields each user may edit, and how the three update buttons save times,
 * customer-service fields and remarks. Saving is checked by reopening the same flight through
 * login and list, so each value must go through the back-end and come back. The isValidTime and
 * isValidNumber checks pin the accepted formats, and a bad value must set the field's error and
 * keep the screen open.
 */
package vn.pelsator.smis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import smis.app.common.AppUtils;

public class EditTest extends AppTest {
	@Test
	public void showsTheFlightAndItsInfoPage() {
		EditActivity edit = edit("lan", "lan123", "VN210", false);
		// The header shows the selected date with dashes in place of slashes, e.g. 05/01/2027
		// becomes 05-01-2027.
		String date = AppUtils.getSelectedDate().replace('/', '-');
		assertEquals("VN210 SGN-HAN / " + date, edit.textFlightInfoShow.getText().toString());
		assertEquals("CHOCK OFF|178", edit.textView1.getText() + "|" + edit.editTextCS4.getText());
		assertTrue(shadowOf(edit.webview_info).getLastLoadDataWithBaseURL().data.contains("VN-A321"));
		assertEquals(View.VISIBLE, edit.rowView2.getVisibility());
		assertEquals(View.GONE, edit.rowViewCS1.getVisibility());
		// Focusing an emptied time field must fill in the current time as HHmm.
		edit.editText2.setText("");
		edit.editText2.requestFocus();
		assertEquals(edit.currentTimeHhmm(), edit.editText2.getText().toString());
	}

	@Test
	public void coordinatorSavesTimes() {
		EditActivity edit = edit("lan", "lan123", "VN210", false);
		// All six times differ, so a value saved into the wrong field would show on reopening.
		String[] times = {"0640", "0601", "0602", "0603", "0604", "0645"};
		EditText[] fields = {edit.editText1, edit.editText2, edit.editText3, edit.editText4, edit.editText5, edit.editText7};
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText(times[i]);
		}
		edit.btnUpdate.performClick();
		assertEquals("Updated!", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// Reopening through login and list reads the times back from the back-end, not from the
		// closed screen.
		edit = edit("lan", "lan123", "VN210", false);
		assertEquals("0640 0601 0602 0603 0604 0645", edit.editText1.getText() + " " + edit.editText2.getText() + " "
				+ edit.editText3.getText() + " " + edit.editText4.getText() + " " + edit.editText5.getText() + " "
				+ edit.editText7.getText());
	}

	@Test
	public void departmentACoordinatorSavesChockOnAndBags() {
		// VN211 is taken from the arrivals list, where the first label becomes CHOCK ON and the
		// second time row is hidden.
		EditActivity edit = edit("lan", "lan123", "VN211", true);
		assertEquals("CHOCK ON", edit.textView1.getText().toString());
		assertEquals(View.GONE, edit.rowView2.getVisibility());
		edit.editText1.setText("0818");
		edit.editText7.setText("0830");
		// Times and bag fields are saved by separate buttons, and each save is followed by a
		// reopen, so the second save starts from stored values.
		edit.btnUpdate.performClick();
		edit = edit("lan", "lan123", "VN211", true);
		edit.editTextCS1.setText("0825");
		edit.editTextCS2.setText("0840");
		edit.btnUpdateCS.performClick();
		edit = edit("lan", "lan123", "VN211", true);
		assertEquals("0818 0830 0825 0840", edit.editText1.getText() + " " + edit.editText7.getText() + " "
				+ edit.editTextCS1.getText() + " " + edit.editTextCS2.getText());
	}

	@Test
	public void roleSavesItsCustomerServiceFields() {
		EditActivity edit = edit("minh", "minh123", "VN301", false);
		EditText[] fields = {edit.editTextCS3, edit.editTextCS5, edit.editTextCS6, edit.editTextCS7, edit.editTextCS8,
				edit.editTextCS9, edit.editTextCS10, edit.editTextCS11, edit.editTextCS12};
		String[] values = {"BK12", "180", "12", "3", "8", "30", "142", "0915", "WCHR 2"};
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText(values[i]);
		}
		edit.btnUpdateCS.performClick();
		assertTrue(edit.isFinishing());
		edit = edit("minh", "minh123", "VN301", false);
		// The field references belong to the old activity, so each field is looked up by its view
		// ID in the new screen.
		for (int i = 0; i < fields.length; i++) {
			assertEquals(values[i], ((EditText) edit.findViewById(fields[i].getId())).getText().toString());
		}
	}

	@Test
	public void supervisorSavesRemarks() {
		// Remarks saved by one user must show to another, prefixed with the saver's login name and
		// a colon.
		EditActivity edit = edit("lan", "lan123", "VN301", false);
		edit.editTextRemarks.setText("Gate change to 16");
		edit.btnUpdateRemarks.performClick();
		edit = edit("minh", "minh123", "VN301", false);
		assertTrue(edit.tvRemarks.getText().toString().contains("lan: Gate change to 16"));
	}

	@Test
	public void eachUserEditsOnlyTheirFields() {
		// The customer-service user gets only btnUpdateCS and fields from CS3 to CS12; CS4 stays
		// disabled for both users.
		EditActivity edit = edit("minh", "minh123", "VN210", false);
		assertEquals(View.GONE, edit.btnUpdate.getVisibility());
		assertEquals(View.GONE, edit.btnUpdateRemarks.getVisibility());
		assertEquals(View.VISIBLE, edit.btnUpdateCS.getVisibility());
		assertFalse(edit.editText1.isEnabled() || edit.editTextRemarks.isEnabled() || edit.editTextCS1.isEnabled()
				|| edit.editTextCS4.isEnabled());
		assertTrue(edit.editTextCS3.isEnabled() && edit.editTextCS12.isEnabled());
		edit = edit("lan", "lan123", "VN210", false);
		assertTrue(edit.editText1.isEnabled() && edit.editTextRemarks.isEnabled() && edit.editTextCS1.isEnabled());
		assertFalse(edit.editTextCS3.isEnabled() || edit.editTextCS4.isEnabled());
		// Opened without a flight's extras: no coordinator, so no times to edit
		edit = open(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class), EditActivity.class).get();
		assertEquals(View.GONE, edit.btnUpdate.getVisibility());
		assertFalse(edit.editText1.isEnabled());
	}

	@Test
	public void timeAndNumberChecks() {
		EditActivity edit = edit("lan", "lan123", "VN210", false);
		// Blank and whitespace count as valid, so an empty time does not block saving; the refused
		// cases cover hour 24, minute 60, letters, a sign and five digits.
		for (String time : new String[] {"", " ", "0000", "2359"}) {
			assertTrue(time, edit.isValidTime(time));
		}
		for (String time : new String[] {"2400", "0760", "12a", "12ab", "-100", "09300"}) {
			assertFalse(time, edit.isValidTime(time));
		}
		// Counts run from 0 to 700 inclusive, blank allowed; a leading space, a sign or letters
		// fail.
		for (String count : new String[] {"", "0", "700"}) {
			assertTrue(count, edit.isValidNumber(count));
		}
		for (String count : new String[] {"701", "-1", "12a", " 5"}) {
			assertFalse(count, edit.isValidNumber(count));
		}
	}

	@Test
	public void badTimeOrCountShowsItsErrorAndSavesNothing() {
		EditActivity edit = edit("lan", "lan123", "VN9502", false);
		edit.editText3.setText("2400");
		edit.btnUpdate.performClick();
		assertEquals("Check Time input?", edit.editText3.getError().toString());
		assertFalse(edit.isFinishing());
		edit = edit("minh", "minh123", "VN9502", false);
		// CS3 holds a valid value beside the bad count, so the whole save must be refused, not
		// only the bad field.
		edit.editTextCS3.setText("BK99");
		edit.editTextCS6.setText("701");
		edit.btnUpdateCS.performClick();
		assertEquals("Check Number input?", edit.editTextCS6.getError().toString());
		assertFalse(edit.isFinishing());
		// The reopen shows the refused saves stored nothing: both fields are empty and the new
		// screen carries no error.
		edit = edit("minh", "minh123", "VN9502", false);
		assertEquals("|", edit.editText3.getText() + "|" + edit.editTextCS3.getText());
		assertNull(edit.editTextCS6.getError());
		// An arrival's CHOCK ON field is checked against the same error text.
		edit = edit("lan", "lan123", "VN211", true);
		edit.editText1.setText("2500");
		edit.btnUpdate.performClick();
		assertEquals("Check Time input?", edit.editText1.getError().toString());
		assertFalse(edit.isFinishing());
	}
}
