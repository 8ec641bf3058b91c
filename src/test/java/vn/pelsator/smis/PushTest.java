/*
 * Feeds MyFirebaseMessagingService a message built from a Bundle and checks that it posts a
 * notification with the message's title and body, whose tap opens MainActivity.
 */
package vn.pelsator.smis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {
	@Test
	public void messageBecomesANotificationThatOpensTheApp() {
		Bundle data = new Bundle();
		// RemoteMessage reads the notification title and body from the gcm.n. keys of this Bundle.
		data.putString("gcm.n.e", "1");
		data.putString("gcm.n.title", "VN301 delayed");
		data.putString("gcm.n.body", "New time 1030");
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		service.onMessageReceived(new RemoteMessage(data));
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("VN301 delayed|New time 1030", notice.extras.getString(Notification.EXTRA_TITLE) + "|"
				+ notice.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
