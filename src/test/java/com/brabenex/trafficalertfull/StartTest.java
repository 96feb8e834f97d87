/*
 * Starts TrafficAlert bound to the service from App and checks that the disclaimer dialog is
 * showing and that the activity holds that service and shows its figures: with 1000 MB allowed and
 * 300 MB used, 700 MB are left.
 */
package com.brabenex.trafficalertfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsDisclaimerAndTheServicesFigures() throws Exception {
		App app = new App();
		app.service.saveMaxTrafficBytes(1000000000L);
		app.service.saveTrafficBytesGesamt(300000000L);
		TrafficAlert activity = app.start();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.disclaimer_title), shadowOf(dialog).getTitle());
		assertEquals(app.service, activity.mService);
		assertEquals("700.0 MB", activity.trafficLeftTextView.getText().toString());
		assertEquals("300 MB", activity.trafficUsedTextView.getText().toString());
	}
}
