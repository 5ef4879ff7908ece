/*
 * Clamps the red, green and blue inputs of an RGBPreference to 255 after any text change.
 * Whichever field changed, all three fields are checked and rewritten.
 */
package com.ralbelio.lux;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Caps the fields of an RGBPreference at 255 while the user types.
 */
public class RgbTextWatcher implements TextWatcher {

	RGBPreference preference;

	public RgbTextWatcher(RGBPreference preference) {
		this.preference = preference;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// All three fields are rescanned because the callback does not tell which field was
		// edited.
		for (EditText input : new EditText[] { preference.redInput, preference.greenInput, preference.blueInput }) {
			String text = input.getText().toString();
			// Empty text is skipped, so a field can be cleared without being reset.
			if (!text.isEmpty() && Integer.parseInt(text) > 255) {
				input.setText("255");
			}
		}
	}

}
