/*
 * Builds an AlertDialog from string resources and shows it at once; the first button starts a view
 * intent for a website through the stored activity, and the second dismisses the dialog. Each
 * openWindow call builds a new dialog and stores it in infoWindow, replacing the earlier
 * reference.
 */
package com.brabenex.trafficalertfull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Shows the info dialog with a link to the maker's website.
 */
public class Info {
	Activity activity;
	Context context;
	/**
	 * Kept as a field so the close listener, created inside openWindow, can reach the dialog it
	 * must dismiss.
	 */
	AlertDialog infoWindow;
	
	public Info(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	public void openWindow() {
        infoWindow = new AlertDialog.Builder(context).create();
        infoWindow.setTitle(context.getResources().getString(R.string.info));
        infoWindow.setMessage(context.getResources().getString(R.string.infotext));
        // setButton fills the positive slot and setButton2 the negative one, which is how the
        // tests find them as BUTTON_POSITIVE and BUTTON_NEGATIVE.
        infoWindow.setButton(context.getResources().getString(R.string.visitwebsite), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
               activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.brabenex.com")));
           }
        });
        infoWindow.setButton2(context.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
               infoWindow.dismiss();
           }
        });
        infoWindow.show();
	}
}
