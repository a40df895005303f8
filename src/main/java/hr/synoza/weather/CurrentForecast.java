/*
 * Collects coordinates in one of three ways: typed into the two fields, taken from the device by
 * Locator, or looked up from a place name. The search button checks, in order, the api key, that
 * both fields are non-empty, the coordinate format and the network, and shows a toast for the
 * first check that fails. When all pass it shows the progress dialog and starts DataGrabber with
 * the current unix time in seconds, the temperature unit and the resolved address. On creation it
 * fills the place-name suggestions from saved locations, restores the last typed place and reads
 * the unit setting.
 */
package hr.synoza.weather;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

// forecast for a location now => as ShiftedForecast, without date and time
public class CurrentForecast extends Activity {
	private ImageView okImg;
	private AutoCompleteTextView autocmpl;
	private Button btnSubmit;
	private Button btnSubmit2;
	private Button btnSubmit3;
	/**
	 * the activity itself, for use inside the click listeners, where this means the listener.
	 */
	private Activity act;
	private TextView lat;
	private TextView longit;
	/**
	 * stays "C" only until onCreate replaces it with the saved setting; DataGrabber asks for si
	 * units when it is "C" and us units otherwise.
	 */
	private String unit = "C";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curr_main);

		act = this;
		this.setTitle("Current forecast");

		autocmpl = (AutoCompleteTextView) findViewById(R.id.autocmpl);
		autocmpl.setHint("Type your location here...");
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		okImg = (ImageView) findViewById(R.id.imageViewOK);
		lat = (TextView) findViewById(R.id.editText);
		// the OK image stays hidden until Locator or GeoCoderLocation fill in the coordinates.
		okImg.setVisibility(View.INVISIBLE);
		lat.setHint("Latitude...");
		longit = (TextView) findViewById(R.id.editText2);
		longit.setHint("Longitude...");
		btnSubmit2 = (Button) findViewById(R.id.btnSubmit2);
		btnSubmit3 = (Button) findViewById(R.id.btnSubmit3);

		//Find forecast button
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!HelperClazz.isApiDefined())  //Is the API key defined?
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.api_err_miss), Toast.LENGTH_LONG).show();
				else if (!(lat.getText().toString().length() > 0) || !(longit.getText().toString().length() > 0))
					Toast.makeText(getApplicationContext(), "Search for location or use Find me option.", Toast.LENGTH_LONG).show();
				else if (!HelperClazz.checkCorrdinatesInput(lat.getText().toString()) || !HelperClazz.checkCorrdinatesInput(longit.getText().toString()))
					Toast.makeText(getApplicationContext(), "Enter location correctly!", Toast.LENGTH_LONG).show();
				else {
					// milliseconds become whole seconds, e.g. 1234567890123 becomes 1234567890;
					// DataGrabber adds this to the url only for a shifted forecast.
					long time = System.currentTimeMillis() / 1000L;
					// the address is looked up before the network check, and it is passed on
					// through DataGrabber together with the raw field texts.
					String addressName = HelperClazz.getAddress(getApplicationContext(), Double.parseDouble(lat.getText().toString()), Double.parseDouble(longit.getText().toString()));   // Get address from coordinates
					if (!HelperClazz.isNetworkAvailable(act))
						Toast.makeText(getApplicationContext(), "No networks available!", Toast.LENGTH_LONG).show();
					else {
						// DataGrabber hides this dialog itself when the request returns nothing.
						HelperClazz.showProgressDialog(v.getContext(), getResources().getString(R.string.progress_dialog));
						new DataGrabber(getApplicationContext(), longit.getText().toString(), lat.getText().toString(), time, unit, addressName).execute();   //Getting data from web service
					}
				}
			}
		});

		//Get coordinates button
		btnSubmit2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// device location goes straight into the two fields, without the progress dialog.
				new Locator(getBaseContext(), lat, longit, okImg).getLocation();   //Find coordinates and fill them into fields!
			}
		});

		//Get coordinates from location
		btnSubmit3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// an empty place name only shows a toast; nothing is saved or looked up.
				if (autocmpl.getText().toString().length() > 0) {
					// saved as the last input for this mode, so the next onCreate puts it back
					// into the field.
					TransferClazz.saveLastInput(autocmpl.getText().toString(), Mode.CURRENT);
					HelperClazz.showProgressDialog(v.getContext(), getResources().getString(R.string.progress_location));
					HelperClazz.getLocationCoordinates(getApplicationContext(), String.valueOf(autocmpl.getText()), lat, longit, autocmpl, okImg);   //Look for location and fill coordinates into fields!
					// the place name is added to the saved locations that onCreate loads into the
					// suggestions.
					TransferClazz.saveLocation(HelperClazz.getMainActivity(), autocmpl, String.valueOf(autocmpl.getText()));
				}
				else
					Toast.makeText(getApplicationContext(), "Enter location!", Toast.LENGTH_LONG).show();
			}
		});

		TransferClazz.loadSavedLocations(HelperClazz.getMainActivity(), autocmpl);
		// the key may already be loaded by the main activity, so it is loaded here only when it is
		// missing.
		if (!HelperClazz.isApiDefined())  //Load the API key if it isn't loaded yet
			HelperClazz.loadApi(this);
		// read on every creation, so a unit changed in settings applies the next time this screen
		// opens.
		unit = TransferClazz.getTempUnit(HelperClazz.getMainActivity());
		autocmpl.setText(TransferClazz.loadLastInput(Mode.CURRENT));
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// a restored instance is closed instead of being rebuilt.
		this.finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// coming back to this screen from another one closes it.
		this.finish();
	}
}
