package hr.synoza.weather;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

// settings of the api key and the temperature unit => kept in the main activity preferences
public class SettingsActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		findPreference("apiPref").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			// the key is kept only when the forecast service accepts it
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				new CheckWeatherService(SettingsActivity.this, newValue.toString(), false).execute(newValue.toString());
				return false;
			}
		});
		findPreference("temp_setting").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				TransferClazz.saveTempUnit(HelperClazz.getMainActivity(), newValue.toString());
				return true;
			}
		});
	}
}
