/*
 * Robolectric tests of TrafficAlert's screens, run against a real service: each test seeds figures
 * through the service's save methods, starts the activity, then drives it with touches from App.
 * It checks text views, drawable resources, layout positions, chart data and drawn scale labels,
 * then reads what the service saved back. Held buttons repeat on background threads, so those
 * tests wait for the looper and collect uncaught exceptions.
 */
package com.brabenex.trafficalertfull;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Test
	public void trafficScreenShowsFiguresAndTurnsRedPastTheThreshold() throws Exception {
		App app = new App();
		// Limit 1000 MB, alert at 500 MB and 300 MB used, so 700 MB are left and the bar is 30%
		// full.
		app.service.saveMaxTrafficBytes(1000000000L);
		app.service.saveAlertTrafficBytes(500000000L);
		app.service.saveTrafficBytesGesamt(300000000L);
		// Today counts 20 MB; with the six 10 MB days the week is 80 MB, so the 500 MB eighth
		// entry lies outside the week.
		app.service.saveTagesListe(App.list(App.today() + ":20000000", "19700107:10000000", "19700106:10000000",
				"19700105:10000000", "19700104:10000000", "19700103:10000000", "19700102:10000000", "19700101:500000000"));
		TrafficAlert activity = app.start();

		assertEquals("剩余流量:", text(activity.trafficLeftText));
		assertEquals("700.0 MB", text(activity.trafficLeftTextView));
		assertEquals("300 MB", text(activity.trafficUsedTextView));
		assertEquals("20 MB", text(activity.trafficTodayTextView));
		assertEquals("80 MB", text(activity.trafficWeekTextView));
		assertEquals(R.drawable.backgrund_green, image(activity.backgroundViewVoll));
		// 30% of the 227-step bar is 68 steps, so the empty part shrinks from 347 by the 159 steps
		// left over, to 188.
		assertEquals(347 - (227 - 68), activity.backgroundViewLeer.getLayoutParams().height);
		assertEquals(209 + 12, ((AbsoluteLayout.LayoutParams) activity.alertLine.getLayoutParams()).y);

		// One byte past the 500 MB threshold; touching button1 redraws the screen with the red
		// background.
		app.service.saveTrafficBytesGesamt(500000001L);
		App.touch(activity.button1, ACTION_DOWN, 10);
		assertEquals(R.drawable.backgrund_red, image(activity.backgroundViewVoll));
	}

	@Test
	public void statisticsLoadsChartsSwapsThemAndClearsTheListShown() throws Exception {
		App app = new App();
		// Bytes become MB in the chart data: 300000000 gives 300 and 3000000000 gives 3000 for the
		// month chart.
		app.service.saveTagesListe(App.list(App.today() + ":300000000", "19700101:100000000"));
		app.service.saveMonatsListe(App.list("197002:3000000000", "197001:1000000"));
		TrafficAlert activity = app.start();
		App.touch(activity.button2, ACTION_DOWN, 10);
		assertEquals(Arrays.asList(300, 100), activity.tageBlock.data);
		assertEquals(Arrays.asList(3000, 1), activity.monateBlock.data);

		App.touch(activity.monthButton, ACTION_DOWN, 10);
		assertEquals(0, ((AbsoluteLayout.LayoutParams) activity.monateBlock.getLayoutParams()).x);
		// The month chart slides to x 0 and pushes the day chart one 320-wide screen to the left.
		assertEquals(-320, ((AbsoluteLayout.LayoutParams) activity.tageBlock.getLayoutParams()).x);
		// Declining the clear dialog keeps both saved months.
		clear(activity, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, app.service.loadMonatsListe().size());
		clear(activity, AlertDialog.BUTTON_POSITIVE);
		// Accepting clears only the list that is shown: the month list becomes 12 zero entries and
		// the day list keeps its two.
		assertEquals(Collections.nCopies(12, "197001:0"), app.service.loadMonatsListe());
		assertEquals(2, app.service.loadTagesListe().size());

		App.touch(activity.daysButton, ACTION_DOWN, 10);
		assertEquals(0, ((AbsoluteLayout.LayoutParams) activity.tageBlock.getLayoutParams()).x);
		clear(activity, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Collections.nCopies(30, "19700101:0"), app.service.loadTagesListe());
	}

	@Test
	public void chartScaleCountsEveryEntryAndSwitchesToGigabytes() throws Exception {
		App app = new App();
		app.service.saveTagesListe(App.list(App.today() + ":300000000"));
		app.service.saveMonatsListe(App.list("197001:3000000000"));
		TrafficAlert activity = app.start();
		App.touch(activity.button2, ACTION_DOWN, 10);
		// With 300 MB the day scale labels 100 to 500 in MB; 3000 MB on the month chart switches
		// the labels to 1 to 5 in GB.
		assertEquals(Arrays.asList("100", "200", "300", "400", "500", "MBytes "), scale(activity.tageBlock));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "GBytes "), scale(activity.monateBlock));
	}

	@Test
	public void plusAndMinusHeldChangeTheSavedLimitDownTo5MB() throws Exception {
		App app = new App();
		app.service.saveMaxTrafficBytes(8000000L);
		TrafficAlert activity = app.start();
		// button3 opens the settings screen, where the plus, minus, calendar and arrow views used
		// below live.
		App.touch(activity.button3, ACTION_DOWN, 10);
		// Registered after start so only exceptions from the repeat threads started below are
		// collected.
		List<Throwable> uncaught = App.uncaught();

		App.touch(activity.plusButtonView, ACTION_DOWN, 10);
		Thread.sleep(1000);
		App.touch(activity.plusButtonView, ACTION_UP, 10);
		assertTrue(app.service.loadMaxTrafficBytes() > 8000000L);

		App.touch(activity.minusButtonView, ACTION_DOWN, 10);
		// Minus keeps stepping down while held, but the limit stops at 5 MB, so the text settles
		// there.
		App.waitFor(() -> text(activity.maxTrafficTextView).equals("5 MB"));
		App.touch(activity.minusButtonView, ACTION_UP, 10);
		assertEquals(5000000L, app.service.loadMaxTrafficBytes());
		Thread.sleep(1000); // both repeat threads have ended
		assertEquals(Collections.emptyList(), uncaught);
	}

	@Test
	public void calendarHeldStepsTheResetDayPastToday() throws Exception {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		App app = new App();
		app.service.saveKalenderResetDay(today - 1);
		TrafficAlert activity = app.start();
		App.touch(activity.button3, ACTION_DOWN, 10);
		String before = text(activity.resetDayTextView);
		List<Throwable> uncaught = App.uncaught();

		App.touch(activity.kalenderButtonView, ACTION_DOWN, 10);
		App.waitFor(() -> !text(activity.resetDayTextView).equals(before));
		App.touch(activity.kalenderButtonView, ACTION_UP, 10);
		// Starting from yesterday, holding steps the day past today; after 31 the day wraps to 0.
		assertEquals(today == 31 ? 0 : today + 1, app.service.loadKalenderResetDay());
		Thread.sleep(1000); // the repeat thread has ended
		assertEquals(Collections.emptyList(), uncaught);
	}

	@Test
	public void draggingTheArrowsSavesUsedTrafficAndThreshold() throws Exception {
		App app = new App();
		app.service.saveMaxTrafficBytes(1000000000L);
		TrafficAlert activity = app.start();
		App.touch(activity.button3, ACTION_DOWN, 10);

		drag(activity.trafficPfeilView, 208);
		// A top of 208 maps to 113 of the 227 steps and 250 to 155, so both arrows read their top
		// minus 95 as steps of max/227 bytes.
		assertEquals(1000000000L / 227 * 113, app.service.loadTrafficBytesGesamt());
		drag(activity.alertPfeilView, 250);
		assertEquals(1000000000L / 227 * 155, app.service.loadAlertTrafficBytes());
	}

	private static void drag(View arrow, int top) {
		// The move's y is relative to the arrow, so subtracting its current top and adding a 40
		// grab offset places the arrow's top at the requested value.
		App.touch(arrow, ACTION_MOVE, top - arrow.getTop() + 40);
		App.touch(arrow, ACTION_UP, 0);
	}

	private static void clear(TrafficAlert activity, int button) {
		App.touch(activity.clearButton, ACTION_DOWN, 10);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		App.idle();
	}

	private static List<String> scale(View chart) {
		// A 320 by 480 canvas, the screen size the layout positions above assume, so the chart
		// draws all its labels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			// The first six text draws are the five scale values and the unit label.
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	private static int image(ImageView view) {
		// Identifies the background by the resource id its bitmap was decoded from.
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
	}
}
