/*
 * Robolectric tests of TrafficAlertService alone: counting mobile data through the telephony
 * listener, the 30-day list, the alert notification and the monthly reset. Each test seeds
 * preferences with the service's save methods, calls updateTrafficBytes or fires the listener
 * directly, and reads the result back with the load methods. Each test builds its own App.
 */
package com.brabenex.trafficalertfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	final App app = new App();
	final TrafficAlertService service = app.service;

	@Test
	public void bootBroadcastStartsTheService() {
		// The boot broadcast reaches the app's receiver, which must start the service.
		app.application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		App.idle();
		Intent started = shadowOf(app.application).getNextStartedService();
		assertEquals(TrafficAlertService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void dataActivityCountsAtMostOncePerMinuteIntoTodaysEntryUntilTheServiceStops() {
		service.saveTrafficBytesGesamt(100000000L);
		service.saveTagesListe(App.list("19700102:1000000", App.today() + ":2000000"));
		service.trafficBytesLast = -5000000L; // the counters moved 5 MB since the last read
		TelephonyManager telephony = (TelephonyManager) app.application.getSystemService(Context.TELEPHONY_SERVICE);

		// The last save is more recent than a minute, so this activity is not counted and the
		// total stays at 100 MB.
		shadowOf(telephony).getListener().onDataActivity(TelephonyManager.DATA_ACTIVITY_INOUT);
		assertEquals(100000000L, service.loadTrafficBytesGesamt());

		savedAMinuteAgo();
		shadowOf(telephony).getListener().onDataActivity(TelephonyManager.DATA_ACTIVITY_INOUT);
		// Backdating the save by a minute lets the 5 MB count: the total goes to 105 MB and
		// today's entry from 2 to 7 MB.
		assertEquals(105000000L, service.loadTrafficBytesGesamt());
		// Today's entry moves to the front of the day list.
		assertEquals(App.list(App.today() + ":7000000", "19700102:1000000"), service.loadTagesListe());

		service.trafficBytesLast = 5000000L; // the counters restarted from zero
		savedAMinuteAgo();
		shadowOf(telephony).getListener().onDataActivity(TelephonyManager.DATA_ACTIVITY_INOUT);
		// A counter that restarted gives a negative difference, which adds nothing.
		assertEquals(105000000L, service.loadTrafficBytesGesamt());
		assertEquals(App.list(App.today() + ":7000000", "19700102:1000000"), service.loadTagesListe());

		service.onDestroy();
		assertEquals(service.mPhoneStateListener, shadowOf(telephony).getListener());
		// After onDestroy the listener is still the service's, registered with LISTEN_NONE, so no
		// more events are counted.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
	}

	private void savedAMinuteAgo() {
		app.application.getSharedPreferences(TrafficAlertService.PREFS_NAME, 0).edit()
				.putLong("lastUpdateTime", System.currentTimeMillis() - 60000).commit();
	}

	@Test
	public void dayListKeepsTheNewest30() {
		Vector<String> days = new Vector<String>();
		for (int day = 30; day >= 1; day--) {
			days.add(String.format("197001%02d:1", day));
		}
		service.saveTagesListe(days);
		// The update puts a zero entry for today in front and drops the oldest day, 19700101, to
		// keep 30.
		service.updateTrafficBytes();
		List<String> saved = service.loadTagesListe();
		assertEquals(30, saved.size());
		assertEquals(App.today() + ":0", saved.get(0));
		assertEquals("19700130:1", saved.get(1));
		assertEquals("19700102:1", saved.get(29));
	}

	@Test
	public void alertIsPostedOnlyPastTheThreshold() {
		NotificationManager manager = (NotificationManager) app.application.getSystemService(Context.NOTIFICATION_SERVICE);
		service.saveAlertTrafficBytes(50000000L);
		service.saveTrafficBytesGesamt(50000000L);
		service.updateTrafficBytes();
		// A total equal to the threshold does not alert; only one byte more posts a notification.
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		service.saveTrafficBytesGesamt(50000001L);
		service.updateTrafficBytes();
		// The notification id is R.layout.main; it plays the default sound and opens TrafficAlert.
		Notification alert = shadowOf(manager).getNotification(R.layout.main);
		assertEquals(Notification.DEFAULT_SOUND, alert.defaults);
		Intent opens = shadowOf(alert.contentIntent).getSavedIntent();
		assertEquals(TrafficAlert.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void resetOnTheDayMovesTheTotalIntoTheMonthListOnce() {
		Calendar today = Calendar.getInstance();
		resetAt(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1);
		service.updateTrafficBytes();
		assertEquals(0L, service.loadTrafficBytesGesamt());
		// On the reset day the 300 MB total moves into this month's month-list entry and the total
		// becomes 0.
		assertEquals(App.list(new SimpleDateFormat("yyyyMM").format(new Date()) + ":300000000"), service.loadMonatsListe());
		// Calendar months count from 0, so in December, MONTH 11, the next reset month is 12 % 12
		// + 1, which is 1.
		assertEquals((today.get(Calendar.MONTH) + 1) % 12 + 1, service.loadKalenderResetMonth());

		service.saveTrafficBytesGesamt(5000000L);
		service.updateTrafficBytes();
		// The reset month has moved on, so a second update on the same day keeps the new 5 MB.
		assertEquals(5000000L, service.loadTrafficBytesGesamt());
	}

	@Test
	public void resetIsDueFromTheDayInTheResetMonthUnlessItIsNextMonthOrOff() {
		Calendar today = Calendar.getInstance();
		int day = today.get(Calendar.DAY_OF_MONTH);
		int month = today.get(Calendar.MONTH) + 1;
		// Each row is reset day, reset month, and 1 where a reset is expected; (month + 10) % 12 +
		// 1 is last month, so January gives 12.
		int[][] dayMonthReset = {
				{ 1, month, 1 }, // after (or on) the day
				{ day, month % 12 + 1, 0 }, // next month, also across the year's end
				{ day, (month + 10) % 12 + 1, 1 }, // late: the day did not occur in last month
				{ 0, month, 0 }, // off
		};
		for (int[] c : dayMonthReset) {
			resetAt(c[0], c[1]);
			service.updateTrafficBytes();
			assertEquals("day " + c[0] + " month " + c[1], c[2] == 1 ? 0L : 300000000L, service.loadTrafficBytesGesamt());
		}
	}

	private void resetAt(int day, int month) {
		service.saveTrafficBytesGesamt(300000000L);
		service.saveKalenderResetDay(day);
		service.saveKalenderResetMonth(month);
	}
}
