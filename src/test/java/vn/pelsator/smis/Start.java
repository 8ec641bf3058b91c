/*
 * Follows the launch intent through each activity the app starts in turn, with no user input,
 * until one starts nothing more. That last screen is drawn with native graphics and saved, and its
 * visible texts are printed, with the hint in brackets where a text is empty.
 */
package vn.pelsator.smis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: `mvn -q test -Dtest=Start [-Dsmis.device=ANDROID_ID]`.
 * Writes a picture of the screen to target/start.png and prints its texts, then those of a dialog that is open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// The device ID comes from the smis.device system property and defaults to the active
		// device.
		Phone.boot(System.getProperty("smis.device", Phone.ACTIVE_DEVICE));
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		// Each activity is set up and the looper idled so its start logic runs; the loop ends when
		// nothing more is started, leaving activity as the screen that stayed.
		while (intent != null) {
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			AppTest.idle();
			intent = AppTest.next(activity);
		}
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(activity.getClass().getSimpleName() + " (picture: target/start.png)");
		print(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog can answer a dialog already closed, so only a showing one is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView());
		}
	}

	static void print(View view) {
		// Walks the view tree depth first; only shown TextViews print, buttons and edit texts
		// among them, and an empty one prints its hint.
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
