/*
 * Robolectric tests drive RGBPreference the way a user would. start builds a Host activity, open
 * clicks its row to show the dialog, fill types into the three fields, and press clicks a button
 * and drains the main looper. Results are read from the default shared preferences, the summary
 * and the dialog fields.
 */
package com.ralbelio.lux;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import java.security.InvalidParameterException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RGBPreferenceTest {

	/**
	 * This is static because Robolectric constructs Host itself, so start sets it before
	 * setupActivity and onCreate reads it.
	 */
	static String defaultValue;

	// Does the app's part: declares the preference on its settings screen.
	public static class Host extends PreferenceActivity {
		RGBPreference preference;

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			preference = new RGBPreference(this, Robolectric.buildAttributeSet()
					.addAttribute(android.R.attr.key, "rgb")
					.addAttribute(android.R.attr.defaultValue, defaultValue).build());
			screen.addPreference(preference);
			setPreferenceScreen(screen);
		}
	}

	SharedPreferences store() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	RGBPreference start(String value) {
		defaultValue = value;
		return Robolectric.setupActivity(Host.class).preference;
	}

	/**
	 * Clicks list position 0, the only preference on Host's screen, which shows its dialog;
	 * getDialog then returns it.
	 */
	AlertDialog open(RGBPreference preference) {
		((Host) preference.getContext()).getListView().performItemClick(null, 0, 0);
		return (AlertDialog) preference.getDialog();
	}

	EditText field(AlertDialog dialog, int id) {
		return dialog.findViewById(id);
	}

	void fill(AlertDialog dialog, String r, String g, String b) {
		field(dialog, R.id.r).setText(r);
		field(dialog, R.id.g).setText(g);
		field(dialog, R.id.b).setText(b);
	}

	void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper lets the click's posted work finish before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadsDefaultOrStoredValue() {
		assertEquals("R: 255, G: 200, B: 150", start("255|200|150").getSummary());
		// The first message under the RGBPreference tag is expected to be exactly this text.
		assertEquals("255|200|150 3", ShadowLog.getLogsForTag("RGBPreference").get(0).msg);
		// Each test gets a fresh Robolectric application, so the store is empty until this commit;
		// the stored value then wins over the same default.
		store().edit().putString("rgb", "10|20|30").commit();
		assertEquals("R: 10, G: 20, B: 30", start("255|200|150").getSummary());
	}

	@Test
	public void opensDialogWithCurrentValues() {
		AlertDialog dialog = open(start("255|200|150"));
		assertEquals("200", field(dialog, R.id.g).getText().toString());
		assertEquals("150", field(dialog, R.id.b).getText().toString());
		assertEquals("Set", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void capsTypedValuesAt255() {
		AlertDialog dialog = open(start("255|200|150"));
		// Setting 300 in red fires the capping watcher, so red reads 255, while green keeps 180.
		fill(dialog, "300", "180", "150");
		assertEquals("255", field(dialog, R.id.r).getText().toString());
		assertEquals("180", field(dialog, R.id.g).getText().toString());
	}

	@Test
	public void malformedValueThrows() {
		// A value with two parts instead of three fails while the activity is being set up.
		assertThrows(InvalidParameterException.class, () -> start("1|2"));
	}

	@Test
	public void setStoresAndShowsRaisedValues() {
		RGBPreference preference = start("255|200|150");
		AlertDialog dialog = open(preference);
		// The expected trace is that empty red is stored as 255, green 50 becomes 100 and blue 180
		// is kept.
		fill(dialog, "", "50", "180");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("255|100|180", store().getString("rgb", null));
		assertEquals("R: 255, G: 100, B: 180", preference.getSummary());
		assertEquals("100", field(open(preference), R.id.g).getText().toString());
	}

	@Test
	public void cancelOrRefusingListenerStoresNothing() {
		RGBPreference preference = start("255|200|150");
		press(open(preference), AlertDialog.BUTTON_NEGATIVE);
		assertNull(store().getString("rgb", null));
		// A listener returning false refuses the change, so Set stores nothing and the summary
		// keeps the default.
		preference.setOnPreferenceChangeListener((changed, value) -> false);
		AlertDialog dialog = open(preference);
		fill(dialog, "120", "130", "140");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertNull(store().getString("rgb", null));
		assertEquals("R: 255, G: 200, B: 150", preference.getSummary());
	}

	@Test
	public void formatsRgb() {
		// Formatting uses only its argument, not the preference's current value.
		assertEquals("R: 10, G: 20, B: 30", start("255|200|150").formatRgb("10|20|30"));
	}

}
