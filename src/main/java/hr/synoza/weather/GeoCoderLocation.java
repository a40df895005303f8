/*
 * Looks up a place name in the background through Google's geocoding url. On the ui thread it
 * hides the progress dialog first, then shows a toast if there is no response or JSONReporter
 * finds no location. Otherwise it writes latitude and longitude into the fields, closes the
 * suggestion list and shows the OK image.
 */
package hr.synoza.weather;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;

// looks a place name up through Google geocoding => fills the coordinates fields
public class GeoCoderLocation extends AsyncTask<String, String, String> {
	private Activity act;
	private Context c;
	private TextView latitudeInput, longitudeInput;
	private AutoCompleteTextView txtAdress;
	private ImageView processingVisual;

	public GeoCoderLocation(Activity act, Context c, TextView latitudeInput, TextView longitudeInput, AutoCompleteTextView txtAdress, ImageView processingVisual) {
		this.act = act;
		this.c = c;
		this.latitudeInput = latitudeInput;
		this.longitudeInput = longitudeInput;
		this.txtAdress = txtAdress;
		this.processingVisual = processingVisual;
	}

	@Override
	protected String doInBackground(String... queryAdress) {
		try {
			// the name is url-encoded, e.g. "Zagreb centar" becomes "Zagreb+centar".
			return HelperClazz.getResponseString(HelperClazz.GEOCODE_URL + "?address=" + URLEncoder.encode(queryAdress[0], "UTF-8") + "&sensor=true");
		} catch (Exception e) {
			// any exception is turned into null, so it takes the same path as a missing response.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// hidden before either outcome, so no branch leaves the dialog up.
		HelperClazz.hideProgressDialog();
		if (result == null) {
			Toast.makeText(c, act.getResources().getString(R.string.error_2), Toast.LENGTH_LONG).show();
			return;
		}
		HashMap<String, String> location = new JSONReporter().getLocationFromGoogleMaps(result);
		// error_1 means a response came but held no location, while error_2 above means no
		// response at all.
		if (location == null) {
			Toast.makeText(c, act.getResources().getString(R.string.error_1), Toast.LENGTH_LONG).show();
			return;
		}
		latitudeInput.setText(location.get("latitude"));
		longitudeInput.setText(location.get("longitude"));
		txtAdress.dismissDropDown();
		processingVisual.setVisibility(View.VISIBLE);
	}
}
