package ro.mb.mastery.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import ro.mb.mastery.R;

/**
 * The user's name and daily goal, kept in the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
