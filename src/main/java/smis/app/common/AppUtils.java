package smis.app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import vn.pelsator.smis.R;

public class AppUtils {
	// The day chosen in the flight list; month is 0-based as Calendar gives it
	public static int year, month, day;

	// Set by SmisApplication at start
	public static Context context;

	public static String getSelectedDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		return new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
	}

	public static int getCurrentTime() {
		return Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date()));
	}

	// The actual time where it is one, else the scheduled time, as HHmm
	public static int getFlightTime(String scheduledTime, String actualTime) {
		try {
			return Integer.parseInt(actualTime.trim());
		} catch (Exception e) {
			try {
				return Integer.parseInt(scheduledTime.trim());
			} catch (Exception e2) {
				return 0;
			}
		}
	}

	@SuppressLint("HardwareIds")
	public static String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	public static String getServerUrl() {
		return context.getString(R.string.server_url);
	}
}
