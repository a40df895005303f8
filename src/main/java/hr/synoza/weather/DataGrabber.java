/*
 * Builds the forecast url in the background and returns the response text. On the ui thread, a
 * null result hides the progress dialog and shows an error toast. Any other result goes on to
 * WorkerClazz together with the unit, time and address.
 */
package hr.synoza.weather;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

// fetches the forecast JSON from forecast.io => WorkerClazz parses it and opens the forecast screen
public class DataGrabber extends AsyncTask<String, String, String> {
	private Context c;
	private String longitude, latitude, unit, addressName;
	private long time;

	public DataGrabber(Context c, String longitude, String latitude, long time, String unit, String addressName) {
		this.c = c;
		this.longitude = longitude;
		this.latitude = latitude;
		this.time = time;
		this.unit = unit;
		this.addressName = addressName;
	}

	@Override
	protected String doInBackground(String... arg0) {
		// latitude comes first even though the constructor takes longitude first, e.g. "45.8" and
		// "15.97" give ".../45.8,15.97".
		String url = HelperClazz.FORECAST_URL + HelperClazz.getApi() + "/" + latitude + "," + longitude;
		// a forecast at specified time asks for that time
		if (HelperClazz.getIsShifted())
			url += "," + time;
		// e.g. a shifted request at 1234567890 with unit "F" ends in
		// ".../45.8,15.97,1234567890?units=us".
		url += unit.equals("C") ? "?units=si" : "?units=us";
		return HelperClazz.getResponseString(url);
	}

	@Override
	protected void onPostExecute(String result) {
		// only a null response counts as failure, and only this branch hides the dialog here.
		if (result == null) {
			HelperClazz.hideProgressDialog();
			Toast.makeText(c, c.getResources().getString(R.string.error_2), Toast.LENGTH_LONG).show();
		}
		else
			new WorkerClazz(c, unit, time, addressName).execute(result);
	}
}
