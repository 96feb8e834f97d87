/*
 * Robolectric tests of TrafficAlert's dialogs and keys: each starts the activity through App,
 * presses a button on the latest AlertDialog, idles the main looper so posted work runs, then
 * checks the started intent, the saved preference or whether the activity is finishing.
 */
package com.brabenex.trafficalertfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	@Test
	public void infoButtonOpensInfoWithWebsiteAndClose() throws Exception {
		TrafficAlert activity = new App().start();
		activity.infoButton.performClick();
		App.idle();
		// The info dialog opens after the disclaimer, so it is the latest dialog at this point.
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.info), shadowOf(info).getTitle());
		assertEquals(activity.getString(R.string.infotext), shadowOf(info).getMessage());

		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.brabenex.com", web.getDataString());

		// The same dialog object is used after the website click, so the positive button must not
		// have closed it.
		info.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		App.idle();
		assertFalse(info.isShowing());
	}

	@Test
	public void acceptedDisclaimerIsNotShownAgain() throws Exception {
		App app = new App();
		app.start();
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		// The disclaimer cannot be cancelled, so the user has to accept or decline it.
		assertFalse(shadowOf(disclaimer).isCancelable());
		disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
		assertTrue(prefs(app).getBoolean("accepted", false));

		// Reset so the null check below only sees dialogs opened by the second start, which must
		// not show the disclaimer once "accepted" is stored.
		ShadowAlertDialog.reset();
		app.start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void declinedDisclaimerFinishesAndStoresNothing() throws Exception {
		App app = new App();
		TrafficAlert activity = app.start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		App.idle();
		assertTrue(activity.isFinishing());
		// Declining must leave no key at all, not even false.
		assertFalse(prefs(app).contains("accepted"));
	}

	@Test
	public void backFinishesAndOtherKeysDoNot() throws Exception {
		TrafficAlert activity = new App().start();
		// Volume up is handled without finishing; only back ends the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	private static SharedPreferences prefs(App app) {
		return app.application.getSharedPreferences(Disclaimer.PREFS_NAME, 0);
	}
}
