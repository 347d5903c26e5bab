package com.welletec.android.library;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The purpose of this class is to allow you to provide a simple single-line EditText for player name selection.
 */

public class PlayerNameInput implements View.OnFocusChangeListener, Gateway.PlayerNameListener, TouchEventListener {
	public final InputMethodManager inputMethodManager;
	public final InputHandler bridge;

	public final RelativeLayout layout;
	EditText nameField;
	String playerName = "Player";

	public PlayerNameInput() {
		FatAppActivity activity = Gateway.getActivity();
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		layout = activity.gameView;
		bridge = activity.sensorListener;
	}

	// TouchEventListener method -------------------------------------------------
	@Override
	public void onTouchProcessed() {
		// Runs after every processed touch, so touching anywhere outside the field while it has
		// focus ends editing. Nothing happens while no field is shown.
		if (nameField != null && nameField.hasFocus()) {
			// Turning focusable off and back on makes the field drop focus. The touch-mode flag
			// has to be restored too, or later taps could not focus it again.
			nameField.setFocusable(false);
			nameField.setFocusable(true);
			nameField.setFocusableInTouchMode(true);

			inputMethodManager.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
			// Editing ended without the done action, so the typed text is thrown away and the last
			// confirmed name is shown again.
			nameField.setText(playerName);
		}
	}

	/** Causes the single-line EditText to be displayed over your screen. */
	public void showField(int x, int y, int width, int height, int maxLength) {
		FatAppActivity activity = Gateway.getActivity();
		nameField = new EditText(activity);
		// take the padding around the edittext into account so the field is where we expect
		x -= nameField.getPaddingLeft();
		y -= nameField.getPaddingTop();
		width += nameField.getPaddingLeft() + nameField.getPaddingRight();
		height += nameField.getPaddingTop() + nameField.getPaddingBottom();

		// create the layout parameters
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// With the field aligned to the parent's top-left, the margins act as absolute x and y
		// within the layout.
		params.setMargins(x, y, 0, 0);

		// setup the field
		nameField.setText(playerName);
		nameField.setTextColor(Color.WHITE);
		nameField.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		nameField.setTransformationMethod(SingleLineTransformationMethod.getInstance());
		// Caps the text at maxLength characters. With maxLength 0, no text can be typed at all.
		nameField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		nameField.setLayoutParams(params);
		nameField.setBackgroundDrawable(null);
		nameField.setGravity(Gravity.CENTER);
		nameField.setHint("Enter Name");
		nameField.setEllipsize(TextUtils.TruncateAt.START);
		nameField.setOnFocusChangeListener(this);
		nameField.setImeOptions(EditorInfo.IME_ACTION_DONE);

		nameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean doIt = false;
				// The enter key reports the field's action, DONE; IME_NULL covers an enter key sent
				// without one. Any other action returns false, so the default handling still applies.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					doIt = true;

					nameField.setFocusable(false);
					nameField.setFocusable(true);
					nameField.setFocusableInTouchMode(true);

					inputMethodManager.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
					// Only this path sends the name on. The name comes back through
					// onPlayerNameChange.
					bridge.setPlayerName(nameField.getText().toString());
				}
				return doIt;
			}
		});

		// add it to the view hierarchy
		layout.addView(nameField);

		// The bridge reports name changes and touches to this object only while the field is
		// shown.
		bridge.setListener(this);
	}

	/** Remove the field from the view. */
	public void hideField() {
		// The listener is dropped before the field is removed, so no callback reaches a field that
		// is gone.
		bridge.setListener(null);
		layout.removeView(nameField);
		nameField = null;
	}

	// OnFocusChangeListener -----------------------------------------------------
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (view == nameField) {
			// Tells the bridge whether name entry is active, which follows the field's focus.
			bridge.setNameEntryRequested(hasFocus);
		}
	}

	// PlayerNameListener --------------------------------------------------------
	@Override
	public void onPlayerNameChange(String name) {
		// Kept even while no field is shown, so the next showField starts with this name.
		playerName = name;
		if (nameField != null) {
			nameField.setText(playerName);
		}
	}
}
