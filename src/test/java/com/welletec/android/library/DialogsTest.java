/*
 * Exercises the dialogs and the player name field inside a launched Game, checking what each one
 * sends to the Engine stub. button finds a dialog's button by its text. Each test launches and
 * destroys its own Game and puts back the globals it changed.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputFilter;
import android.text.method.SingleLineTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * Searches depth first, children in index order, and returns the first Button whose text
	 * equals text exactly, or null when none does.
	 */
	static Button button(View view, String text) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void playerNameFieldSendsFocusAndConfirmedNames() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Game game = Game.launch();
		PlayerNameInput input = (PlayerNameInput) Gateway.gPlayerNameListener;
		// The asserts show the field offset by its padding, so its text area starts at x 10 and y
		// 20 and spans 200 plus both side paddings. The length filter gets 8, and the initial text
		// is Player.
		input.showField(10, 20, 200, 40, 8);
		EditText field = input.nameField;
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) field.getLayoutParams();
		assertSame(game.activity.gameView, field.getParent());
		assertEquals(10 - field.getPaddingLeft(), place.leftMargin);
		assertEquals(20 - field.getPaddingTop(), place.topMargin);
		assertEquals(200 + field.getPaddingLeft() + field.getPaddingRight(), place.width);
		assertEquals(8, ((InputFilter.LengthFilter) field.getFilters()[0]).getMax());
		assertTrue(field.getTransformationMethod() instanceof SingleLineTransformationMethod);
		assertEquals("Player", field.getText().toString());

		// Focusing the field reports that entry is in progress. Enter ends it and sends the text,
		// and game.frames lets those queued calls reach the engine.
		field.requestFocus();
		game.frames(1);
		field.setText("Bob");
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		game.frames(1);
		assertEquals(Arrays.asList("inputNameEntryInProgress(true)", "inputNameEntryInProgress(false)"),
				Engine.calls("inputNameEntryInProgress"));
		assertEquals(Arrays.asList("inputPlayerName(Bob)"), Engine.calls("inputPlayerName"));

		// Once Bob is confirmed, a touch on the game view at (5, 300), outside the field, takes
		// focus away. The unconfirmed Zed then reverts to Bob.
		input.onPlayerNameChange("Bob");
		field.requestFocus();
		field.setText("Zed");
		game.glView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 300, 0));
		assertFalse(field.hasFocus());
		assertEquals("Bob", field.getText().toString());

		// hideField detaches the field from its parent view.
		input.hideField();
		assertNull(field.getParent());
		game.destroy();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
	}

	@Test
	public void rateDialogSendsTheChoice() {
		Game game = Game.launch();
		// One dialog is opened per choice. The engine receives 1 for the rate button, 0 for remind
		// me later and 2 for no thanks.
		for (String choice : new String[] {"Rate FatApp", "Remind me later", "No, thanks"}) {
			RequestReview.askForReview();
			Game.idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("Rate FatApp", shadowOf(dialog).getTitle());
			button(dialog.getWindow().getDecorView(), choice).performClick();
			assertFalse(dialog.isShowing());
			game.frames(1);
		}
		assertEquals(Arrays.asList("inputResponseToAskForReview(1)", "inputResponseToAskForReview(0)",
				"inputResponseToAskForReview(2)"), Engine.calls("inputResponseToAskForReview"));
		game.destroy();
	}

	@Test
	public void exitDialogShowsOnceAndYesFinishes() {
		Game game = Game.launch();
		// The count is taken first, so the assert shows that two requestExit calls open only one
		// dialog. The negative button closes it without finishing the activity, and a later
		// positive does finish it.
		int shown = ShadowDialog.getShownDialogs().size();
		ExitDialog.requestExit();
		ExitDialog.requestExit();
		Game.idle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Game.idle();
		assertFalse(exit.isShowing());
		assertFalse(game.activity.isFinishing());

		ExitDialog.requestExit();
		Game.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertTrue(game.activity.isFinishing());
		game.destroy();
	}

	@Test
	public void hapticWarningShowsOnListedModelsUntilOkIsPressed() {
		// HapticWarning reads the model once, as it loads: the test puts a listed one in its place.
		ReflectionHelpers.setStaticField(HapticWarning.class, "model", "GT-I9300");
		// The stored flag is removed so the warning shows on this launch. After OK is pressed, the
		// next launch shows no new dialog, which the assertSame at the end checks.
		HapticWarning.prefs.edit().remove("dontshowagain").commit();
		Game game = Game.launch();
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("Info", shadowOf(warning).getTitle());
		button(warning.getWindow().getDecorView(), "OK").performClick();
		assertFalse(warning.isShowing());
		game.destroy();

		Game.launch().destroy();
		// Restores the real model for the tests that follow.
		ReflectionHelpers.setStaticField(HapticWarning.class, "model", Build.MODEL);
		assertSame(warning, ShadowDialog.getLatestDialog());
	}

	@Test
	public void audioWarningShowsOncePerResume() {
		Game game = Game.launch();
		// With audioFailed set, a pause request shows the warning. After OK, another request shows
		// no new dialog.
		FatApp.appState.audioFailed = true;
		FatApp.eventHandler.requestPause();
		Game.idle();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.idle();
		FatApp.eventHandler.requestPause();
		Game.idle();
		assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());

		// A pause and resume with audioFailed set again brings up a new dialog, so the show-once
		// rule starts over on each resume.
		game.pause();
		FatApp.appState.audioFailed = true;
		game.resume();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(warning, again);
		assertTrue(again.isShowing());
		FatApp.appState.audioFailed = false;
		again.dismiss();
		game.destroy();
	}
}
