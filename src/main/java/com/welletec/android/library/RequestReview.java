/*
 * Shows a three-button rating prompt when native code asks. askForReview queues showRatingDialog
 * through Gateway, which builds the dialog on the current activity and reports the choice to the
 * activity's input handler via setPendingReview. FatApp.appName fills the title and text, so bind
 * has to have run first.
 */
package com.welletec.android.library;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletec.android.framework.NativeUse;

public class RequestReview {
	@NativeUse
	static void askForReview() {
		// Queued rather than built here, so the dialog is created wherever Gateway's handler runs
		// its events.
		Gateway.queueEvent(new Runnable() {
			@Override
			public void run() {
				showRatingDialog();
			}
		});
	}
	
	static void showRatingDialog() {
		// Assumes an activity is set; a null activity throws on the next line.
		final FatAppActivity activity = Gateway.getActivity();
		final InputHandler sensorListener = activity.sensorListener;
		final String appName = FatApp.appName;
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle("Rate " + appName); 
	    LinearLayout ll = new LinearLayout(activity);
	    ll.setOrientation(LinearLayout.VERTICAL);

	    TextView tv = new TextView(activity);
	    tv.setText("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!");
	    tv.setWidth(300);
	    tv.setPadding(4, 0, 4, 10);
	    ll.addView(tv);
	    Button b = new Button(activity);
	    b.setText("Rate " + appName);
	    b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Response codes: 1 rate, 0 remind later, 2 decline.
				sensorListener.setPendingReview(1);
				dialog.dismiss();
			}
		});
	    ll.addView(b);
	    b = new Button(activity);
	    b.setText("Remind me later");
	    b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sensorListener.setPendingReview(0);
				dialog.dismiss();
			}
		});
	    ll.addView(b);
	    b = new Button(activity);
	    b.setText("No, thanks");
	    b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sensorListener.setPendingReview(2);
				dialog.dismiss();
			}
		});
	    ll.addView(b);
	    dialog.setContentView(ll);
	    // No cancel listener is set, so closing the dialog without a button reports no response.
	    dialog.show();
	}

}
