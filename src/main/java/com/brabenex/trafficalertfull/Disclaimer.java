/*
 * Shows a disclaimer dialog until the user accepts it once, and stores the acceptance in shared
 * preferences. openWindow returns true at once when acceptance is already stored. Otherwise it
 * shows the dialog and returns false, and the buttons settle the outcome: accept stores the flag,
 * decline finishes the owning activity.
 */
package com.brabenex.trafficalertfull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class Disclaimer {
	public static final String PREFS_NAME = "DisclaimerPrefsFile";
	Activity activity;
	Context context;
	AlertDialog disclaimerWindow;
	
	public Disclaimer(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	public boolean openWindow() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		boolean accepted = settings.getBoolean("accepted", false);
		if (accepted == true) {
			return true;
		} else {
	        disclaimerWindow = new AlertDialog.Builder(context).create();
	        disclaimerWindow.setTitle(context.getResources().getString(R.string.disclaimer_title));
	        disclaimerWindow.setMessage(context.getResources().getString(R.string.disclaimer));
	        // Not cancelable, so the back key cannot dismiss the dialog; the user must choose one
	        // of the two buttons.
	        disclaimerWindow.setCancelable(false);
	        disclaimerWindow.setButton(context.getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	               accepted();
	           }
	        });
	        disclaimerWindow.setButton2(context.getResources().getString(R.string.decline), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		               finish();
		           }
		        });
	        disclaimerWindow.show();
		}
		// show does not block, so false is returned while the dialog is still open; a caller
		// learns of acceptance only through a later call.
		return false;
	}
	
	public void accepted() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("accepted", true);
		// commit writes synchronously, so a later openWindow in the same process sees the flag.
		editor.commit();
	}
	
	public void finish() {
		activity.finish();
	}
}
