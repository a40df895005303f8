package hr.synoza.weather;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

// asks the forecast service with an api key => a key that gets an answer is kept in the main activity preferences
public class CheckWeatherService extends AsyncTask<String, String, String> {
	private Activity act;
	private String api;
	// the calling screen is closed once the key is kept
	private Boolean closeWhenSaved;

	public CheckWeatherService(Activity act, String api, Boolean closeWhenSaved) {
		this.act = act;
		this.api = api;
		this.closeWhenSaved = closeWhenSaved;
	}

	@Override
	protected String doInBackground(String... key) {
		// any location will do => Zagreb
		return HelperClazz.getResponseString(HelperClazz.FORECAST_URL + key[0] + "/45.81,15.98");
	}

	@Override
	protected void onPostExecute(String result) {
		// A null reply counts as a rejected key. Nothing is written then, so a key saved earlier
		// stays, and the screen stays open.
		if (result == null) {
			Toast.makeText(act.getApplicationContext(), "API key not accepted!", Toast.LENGTH_LONG).show();
			return;
		}
		// These are the main activity's preferences, not act's, so the main activity finds the key
		// when it next starts.
		SharedPreferences.Editor editor = HelperClazz.getMainActivity().getPreferences(Context.MODE_PRIVATE).edit();
		editor.putString("apiPref", api);
		editor.putBoolean("is_api_changed", true);
		// commit writes before returning, so the key is stored before act may finish.
		editor.commit();
		// Also set the key in memory, so later requests use it without a restart.
		HelperClazz.setApi(api);
		Toast.makeText(act.getApplicationContext(), "API key saved!", Toast.LENGTH_LONG).show();
		if (closeWhenSaved)
			act.finish();
	}
}
