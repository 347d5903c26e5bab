/*
 * Asks the user to confirm leaving the app. requestExit passes the work to Gateway's event queue,
 * and show builds and shows a Yes/No dialog only when none is open. Yes calls exitApp, and the
 * dismiss listener clears the static field so that a later request can build a fresh dialog.
 */
package com.welletec.android.library;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class ExitDialog {
	protected static AlertDialog dialog = null;

	static void show() {
		// The static field acts as an "already showing" flag, so repeated requests while the
		// dialog is up do nothing.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(Gateway.getActivity()).create();
			dialog.setTitle("Exit?");
			dialog.setMessage("Are you sure you want to exit?");
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Gateway.getActivity().exitApp();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					ExitDialog.dialog = null;
				}
			});

			dialog.show();
		}
	}

	static void requestExit() {
		Gateway.queueEvent(new Runnable() {
			@Override
			public void run() {
				ExitDialog.show();
			}
		});
	}
}
