/*
 * Sends each message to the Android debug log under the tag RGBPreference.
 */
package com.ralbelio.lux;

import android.util.Log;

/**
 * Writes debug messages to the Android log.
 */
public class DebugLog {

	public static void log(String message) {
		Log.d("RGBPreference", message);
	}

}
