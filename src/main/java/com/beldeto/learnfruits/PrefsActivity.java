package com.beldeto.learnfruits;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: gamepref picks the six or four tile game, mute silences the learn screen
 * and the quiz. Both are kept in the default SharedPreferences.
 */
public class PrefsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
