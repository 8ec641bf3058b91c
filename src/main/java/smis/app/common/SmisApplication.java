package smis.app.common;

import android.app.Application;

// Hands AppUtils the application context at start
public class SmisApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.context = getApplicationContext();
	}
}
