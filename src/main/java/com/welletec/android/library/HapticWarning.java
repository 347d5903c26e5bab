/*
 * Checks the device model against a fixed list and, unless the user has already confirmed, shows a
 * dialog asking them to turn off Auto Haptic. Pressing OK stores a "dontshowagain" flag in the
 * process's shared preferences and closes the dialog. After that, warnIfNeeded stops showing it,
 * though showDialog can still be called directly.
 */
package com.welletec.android.library;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletec.android.framework.FatAppProcess;

public class HapticWarning {
	static final SharedPreferences prefs = FatAppProcess.getInstance().getPrefs();
	private static final String model = Build.MODEL;

	public static void warnIfNeeded(Context context) {
		// Only exact matches with these model strings trigger the warning; any other device
		// returns without reading preferences.
		if (model.equals("GT-I9300") || model.equals("SHV-E210K") || model.equals("SGH-T999") || model.equals("SGH-I747") || model.equals("SCH-R530")
				|| model.equals("SCH-I535") || model.equals("SPH-L710")) {
			// The default is false when the flag has never been saved, so the first run on a
			// listed model shows the dialog.
			if (!prefs.getBoolean("dontshowagain", false)) {
				showDialog(context);
			}
		}
	}

	public static void showDialog(Context context) {
		// 16553 is the key under which FatAppProcess stores app_name
		String name = FatAppProcess.getInstance().getString(16553);
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("Info");
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(context);
		tv.setText("For performance reasons, please make sure Auto Haptic is turned off for " + name + ". " + "Settings - Sounds - Auto Haptic.");
		tv.setWidth(500);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);

		Button btn = new Button(context);
		btn.setText("OK");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is stored before the dialog closes.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				dialog.dismiss();
			}
		});
		ll.addView(btn);

		dialog.setContentView(ll);
		dialog.show();
	}
}
