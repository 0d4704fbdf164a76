/*
 * Reads and writes two boolean flags in the private SharedPreferences file "LOCKED": key "lock"
 * through setLock/getLock, and key "lockedluarkota" through the KantorTerdekat accessors. Both
 * getters return false when the key was never written. Each setter writes with commit(), which
 * finishes synchronously before returning. These keys are separate from the "locked" key that
 * UserPref keeps in its "registration" file.
 */
package com.lanridor.masyarakat.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LockingPref {
	private static final String PREF = "LOCKED";


	public static void setLock(Context context, boolean set) {
		SharedPreferences preferences = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("lock", set);
		editor.commit();
	}
	
	public static boolean getLock(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		return prefs.getBoolean("lock", false);
	}

	public static boolean getLockedKantorTerdekat(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		return prefs.getBoolean("lockedluarkota", false);
	}

	public static void setLockedKantorTerdekat(Context context, boolean set){
		SharedPreferences preferences = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("lockedluarkota", set);
		editor.commit();
	}
	
}
