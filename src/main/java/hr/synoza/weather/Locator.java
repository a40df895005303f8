/*
 * Asks the enabled location providers, in the order they are listed, for a last known location,
 * and fills the coordinate fields from the first one that has one. If none has a location, it
 * requests one update from the first enabled provider, with itself as the listener. When no
 * provider is enabled, or a SecurityException is thrown, it shows the gps error toast.
 */
package hr.synoza.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

// finds the device location => fills the coordinates fields
public class Locator implements LocationListener {
	private Context c;
	private TextView latitudeInput, longitudeInput;
	private ImageView processingVisual;

	public Locator(Context c, TextView latitudeInput, TextView longitudeInput, ImageView processingVisual) {
		this.c = c;
		this.latitudeInput = latitudeInput;
		this.longitudeInput = longitudeInput;
		this.processingVisual = processingVisual;
	}
	// a last known location is taken at once => else one update is waited for
	public void getLocation() {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		try {
			// true limits the list to enabled providers, so an empty list means no update can be
			// requested.
			List<String> providers = lm.getProviders(true);
			for (String provider : providers) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					onLocationChanged(location);
					return;
				}
			}
			if (providers.size() > 0) {
				// a null looper delivers the update on the calling thread's looper; the fields
				// fill in later, through onLocationChanged.
				lm.requestSingleUpdate(providers.get(0), this, null);
				return;
			}
		} catch (SecurityException e) {
		}
		// only reached when nothing was filled and no update was requested.
		Toast.makeText(c, c.getResources().getString(R.string.gpsError), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLocationChanged(Location location) {
		// the coordinates are written as full double text, e.g. 45.815, and the OK image is shown.
		latitudeInput.setText(String.valueOf(location.getLatitude()));
		longitudeInput.setText(String.valueOf(location.getLongitude()));
		processingVisual.setVisibility(View.VISIBLE);
	}
}
