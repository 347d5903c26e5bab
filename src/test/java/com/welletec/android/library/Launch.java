/*
 * Prints one launch as a timeline: engine calls in their order, with splash and cover add and
 * remove events placed at the call index where they happened. The per-frame draw and update calls
 * are left out of the listing and reported only as totals. The string table is filled with
 * id/value pairs before launch.
 */
package com.welletec.android.library;

import android.view.View;
import android.view.ViewGroup;

import com.welletec.android.library.view.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import engine.Engine;

/**
 * The start: launches the app under Robolectric with ads and analytics configured, runs it for
 * about five seconds of frames, closes it, and prints what reached the engine and which views
 * showed. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void run() {
		final List<String> views = new ArrayList<String>();
		// Parallel to views: each entry is the size of Engine.calls when that view event happened,
		// so the event prints just before the call at that index.
		final List<Integer> at = new ArrayList<Integer>();
		final Map<View, String> shown = new HashMap<View, String>();

		Game game = Game.launch(6328, "ads-app-id", 12102, "ads-app-signature", 2014, "level",
				7321, "flurry-api-key", 14046, "sdk-key", 21942, "sdk-secret");
		game.activity.gameView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof SplashView) {
					List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("ViewManager");
					// The kind comes from the latest ViewManager log line: a message starting with
					// "Splash" marks a splash, anything else a cover.
					String kind = log.get(log.size() - 1).msg.startsWith("Splash") ? "splash" : "cover";
					shown.put(child, kind);
					views.add(kind + " shown");
					at.add(Engine.calls.size());
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
				// Only views recorded as added are reported; removing them from the map lets a
				// re-added view be tracked again.
				if (shown.containsKey(child)) {
					views.add(shown.remove(child) + " hidden");
					at.add(Engine.calls.size());
				}
			}
		});
		game.frames(300);
		game.destroy();

		List<String> calls = new ArrayList<String>(Engine.calls);
		int view = 0;
		// Runs to calls.size() inclusive so view events after the last call still print.
		for (int i = 0; i <= calls.size(); i++) {
			while (view < views.size() && at.get(view) == i) {
				System.out.println("View: " + views.get(view++));
			}
			// Per-frame draw and update calls would swamp the listing, so they are only counted
			// below.
			if (i < calls.size() && !calls.get(i).equals("onRenderDrawFrame()") && !calls.get(i).equals("mainThreadUpdate()")) {
				System.out.println("Engine: " + calls.get(i));
			}
		}
		System.out.println("Frames drawn: " + Engine.count("onRenderDrawFrame")
				+ ", main-thread updates: " + Engine.count("mainThreadUpdate"));
	}
}
