package com.brabenex.trafficalertfull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays the host's part: creates the service, hands its binder to bindService and starts the activity. */
class App {
	final Application application = RuntimeEnvironment.getApplication();
	/**
	 * One service object per App: tests seed it through its save methods, and the activity binds
	 * to this same object.
	 */
	final TrafficAlertService service = Robolectric.buildService(TrafficAlertService.class).create().get();

	App() {
		// bindService for this component then hands out this binder, so the activity reaches the
		// service above without a real binding.
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, TrafficAlertService.class), service.onBind(null));
	}

	/** Starts TrafficAlert as the launcher does and waits for the refresh timer's first run. */
	TrafficAlert start() throws InterruptedException {
		TrafficAlert activity = Robolectric.buildActivity(TrafficAlert.class).setup().get();
		waitFor(() -> activity.displaysUpadateAtStart);
		idle();
		return activity;
	}

	/** Idles the main looper until the condition holds, for at most 20 s. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		idle();
		// 400 rounds of 50 ms give the 20 s; on timeout it returns quietly, so callers assert
		// afterwards.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Collects what the app's threads leave uncaught from now on. */
	static List<Throwable> uncaught() {
		List<Throwable> thrown = new Vector<Throwable>();
		// Replaces the process-wide default handler; a Vector because background threads may add
		// at the same time.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		return thrown;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
		idle();
	}

	static String today() {
		// Same yyyyMMdd key the day list entries start with.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	static Vector<String> list(String... entries) {
		return new Vector<String>(Arrays.asList(entries));
	}
}
