/*
 * Tests device registration. registerNewDevice boots with a random, unknown device ID so that the
 * start leads to the register screen, then fills the form and submits it. An address in the
 * company's domain must close the screen and let login open the list afterwards; any other address
 * is refused, and login still leads to registration.
 */
package vn.pelsator.smis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

public class RegisterTest extends AppTest {
	RegisterActivity registerNewDevice(String email) throws Exception {
		Phone.boot(UUID.randomUUID().toString());
		// For an unknown device, the login screen's first started activity is the register screen.
		RegisterActivity register = open(next(open(null, MainActivity.class).get()), RegisterActivity.class).get();
		register.nameInput.setText("Ha Vy");
		register.deviceInput.setText("Pixel");
		register.emailInput.setText(email);
		register.codeInput.setText("CS01");
		register.registerButton.performClick();
		idle();
		return register;
	}

	@Test
	public void unregisteredDeviceRegistersAndThenLogsIn() throws Exception {
		// The address is accepted in mixed case, so the domain check ignores case.
		RegisterActivity register = registerNewDevice("ha.vy@Company.Example");
		assertEquals("Please Check Email For Confirmation", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());
		assertEquals(FlightActivity.class.getName(), login("lan", "lan123", "SGN").getComponent().getClassName());
	}

	@Test
	public void emailOutsideTheCompanyIsRefused() throws Exception {
		RegisterActivity register = registerNewDevice("ha.vy@mail.example");
		assertEquals("Only Accept Email @COMPANY.EXAMPLE", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
		assertEquals(RegisterActivity.class.getName(), login("lan", "lan123", "SGN").getComponent().getClassName());
		// The company's domain must end the address
		registerNewDevice("ha.vy@company.example.mail.example");
		assertEquals("Only Accept Email @COMPANY.EXAMPLE", ShadowToast.getTextOfLatestToast());
	}
}
