/*
 * Keeps an RGB color as a pipe-joined string such as "255|255|255" and edits it in a dialog with
 * one text field per channel. onSetInitialValue parses the stored or default string into the three
 * int fields. onBindDialogView copies those fields into the inputs. On the positive button,
 * onDialogClosed adjusts the inputs, rebuilds the string, and, if the change listener accepts it,
 * persists it. It then refreshes the fields and the summary, so the int fields are the state
 * shared by loading, the dialog and the summary.
 */
package com.ralbelio.lux;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.security.InvalidParameterException;
import java.util.regex.Pattern;

public class RGBPreference extends DialogPreference {

	/**
	 * Each channel starts at 255 until onSetInitialValue or a confirmed dialog replaces it.
	 */
	int red = 255;
	int green = 255;
	int blue = 255;
	
	/**
	 * Assigned only in onBindDialogView; onDialogClosed reads them, so they depend on a bound
	 * dialog view.
	 */
	EditText redInput, greenInput, blueInput;

	public RGBPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setPositiveButtonText(context.getString(R.string.set));
		setNegativeButtonText(context.getString(R.string.cancel));
	}
	
	public String formatRgb(String value) {
		// split takes a regex, so the pipe is quoted to match literally; "200|150|120" gives "R:
		// 200, G: 150, B: 120".
		String[] parts = value.split(Pattern.quote("|"));
		return "R: " + Integer.parseInt(parts[0]) + ", G: " + Integer.parseInt(parts[1] )+ ", B: " + Integer.parseInt(parts[2]);
	}
	
	public void updateSummary() {
		setSummary("R: " + red + ", G: " + green + ", B: " + blue);
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		redInput = view.findViewById(R.id.r);
		greenInput = view.findViewById(R.id.g);
		blueInput = view.findViewById(R.id.b);
		
		redInput.setText("" + red);
		greenInput.setText("" + green);
		blueInput.setText("" + blue);
		
		// A single watcher instance, built with this preference, is attached to all three fields.
		RgbTextWatcher watcher = new RgbTextWatcher(this);
		
		redInput.addTextChangedListener(watcher);
		greenInput.addTextChangedListener(watcher);
		blueInput.addTextChangedListener(watcher);
	}

	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View view = inflater.inflate(R.layout.rgb_picker, null, false);
		return view;
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
		if (positiveResult) {
			
			// Empty channels default to 255, values below 100 are raised to 100
			if (redInput.getText().toString().isEmpty()) {
				redInput.setText("255");
			} else if (Integer.parseInt(redInput.getText().toString()) < 100) {
				redInput.setText("100");
			}
			if (greenInput.getText().toString().isEmpty()) {
				greenInput.setText("255");
			} else if (Integer.parseInt(greenInput.getText().toString()) < 100) {
				greenInput.setText("100");
			}
			if (blueInput.getText().toString().isEmpty()) {
				blueInput.setText("255");
			} else if (Integer.parseInt(blueInput.getText().toString()) < 100) {
				blueInput.setText("100");
			}
			
			// After adjustment, inputs "", "50", "120" yield "255|100|120".
			String value = redInput.getText() + "|" + greenInput.getText() + "|" + blueInput.getText();
			// The fields and summary change only when the listener accepts the value, so a
			// rejected value keeps the previous summary.
			if (callChangeListener(value)) {
				persistString(value);
				red = Integer.parseInt(redInput.getText().toString());
				green = Integer.parseInt(greenInput.getText().toString());
				blue = Integer.parseInt(blueInput.getText().toString());
				updateSummary();
			}
		}
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default is read as a string; it is null when absent, which onSetInitialValue
		// handles.
		return a.getString(index);
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		String value;
		
		// When restoring, the persisted string wins, and the fallback is the default or
		// "255|255|255". Otherwise the default is used as given.
		if (restoreValue) {
			if (defaultValue == null) {
				value = getPersistedString("255|255|255");
			} else {
				value = getPersistedString((String) defaultValue);
			}
		} else {
			value = (String) defaultValue;
		}
		
		String[] parts = value.split(Pattern.quote("|"));
		
		// Any value without exactly three parts throws; "255|255" has two.
		if (parts.length != 3) throw new InvalidParameterException();
		DebugLog.log(value + " " + parts.length);
		DebugLog.log(parts[0]);
		DebugLog.log(parts[1]);
		DebugLog.log(parts[2]);
		
		red = Integer.parseInt(parts[0]);
		green = Integer.parseInt(parts[1]);
		blue = Integer.parseInt(parts[2]);
		
		updateSummary();
	}

}
