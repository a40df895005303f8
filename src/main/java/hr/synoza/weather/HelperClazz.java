package hr.synoza.weather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

// this class is used for some helping actions
public class HelperClazz {
	/**
	 * Only one dialog is tracked, so a second showProgressDialog call replaces the reference and
	 * hideProgressDialog can then dismiss only the newest dialog.
	 */
	static ProgressDialog progressBar;
	private static Boolean isShifted = false;
	// main context
	private static Context mainContext;
	// main activity
	private static Activity mainActivity;
	// the services' addresses => a system property can point them elsewhere
	public static final String FORECAST_URL = System.getProperty("forecast.url", "https://api.forecast.io/forecast/");
	public static final String GEOCODE_URL = System.getProperty("geocode.url", "https://maps.googleapis.com/maps/api/geocode/json");

	// getters/setters
	public static Activity getMainActivity() {
		return mainActivity;
	}
	public static void setMainActivity(Activity activ) {
		mainActivity = activ;
	}
	public static void setMainContext(Context ctx) {
		mainContext = ctx;
	}
	public static Context getMainContext() {
		return mainContext;
	}
	public static Boolean getIsShifted() {
		return isShifted;
	}
	public static void setIsShifted(Boolean shifted) {
		isShifted = shifted;
	}
	
	private HelperClazz() {
	}
	
	// gets a long value that is passed to api
	public static long getTime(Calendar calender, DatePicker dp, TimePicker tp) {
		// DatePicker months are zero-based, as Calendar.set expects; seconds and milliseconds keep
		// whatever the calendar already held.
		calender.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), tp.getCurrentHour(), tp.getCurrentMinute());
	    // The API takes seconds, so 1400000000000 ms becomes 1400000000.
	    return (calender.getTimeInMillis() / 1000L);
	}
	// opens a geocoder => if that fails, it uses GoogleMaps to receive JSON response for location naming
	public static String getAddress(Context context, final double LATITUDE, final double LONGITUDE) {
        Geocoder geocoder = new Geocoder(getMainActivity(), Locale.getDefault());
        String locationName = null;
        List<Address> addresses = null;
        try {
        	// Asks the platform geocoder up to five times and stops at the first non-empty result.
        	for (int i = 0; i < 5; i++) {
	            addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
	            if (addresses.size() > 0 && addresses != null)
	            	break;
        	}
            // Joins the first two address lines with a space. An empty list or a null line lands
            // in the catch, which falls back to the web geocoding service.
            String ulica = addresses.get(0).getAddressLine(0);
            String grad = addresses.get(0).getAddressLine(1);
            if (ulica != null && grad != null)
	            locationName = ulica + " " + grad;
	            else throw new IOException();
        } catch (Exception e) {
        	try {
        		HttpResponseFetcher hrf = new HttpResponseFetcher();
	        	// Builds a URL such as GEOCODE_URL?latlng=45.81,15.98&sensor=true.
	        	String gMapApi = GEOCODE_URL + "?latlng=";
	        	
	        	gMapApi += String.valueOf(LATITUDE);
	        	gMapApi += ",";
	        
	        	gMapApi += String.valueOf(LONGITUDE);
	        
				
				gMapApi += "&sensor=true";
				
				hrf.execute(gMapApi);
				// get() blocks this thread until doInBackground finishes and returns its value
				// directly, not the field set in onPostExecute.
				String gmapLoc = hrf.get();				
				JSONReporter jsonReporter = new JSONReporter();
				
				locationName = jsonReporter.getLocationNameFromGoogleMaps(gmapLoc);
        	} catch (Exception exc) {
        		// a failed lookup leaves the location name null
        	}
        }
        
		return locationName;
    }
	// getLocationCoordinates uses custom GeoCoderLocation class for getting coordinates from queryAdress
	public static void getLocationCoordinates(Context ctx, String queryAdress, TextView latitudeInput, TextView longitudeInput, AutoCompleteTextView txtAdress, ImageView processingVisual) {
		// execute returns at once, so callers must not expect the views to be filled when this
		// method returns.
		GeoCoderLocation gcl = new GeoCoderLocation(getMainActivity(), ctx.getApplicationContext(), latitudeInput, longitudeInput, txtAdress, processingVisual);
		gcl.execute(queryAdress);
	}
	// a method for progress showing
	public static void showProgressDialog(Context c, String message)
	{
		progressBar = new ProgressDialog(c);
    	progressBar.setMessage(message);
		progressBar.show();
	}
	// getting information whether or not ProgressBar is showing
	public static Boolean isProgressBarShowing() {
		if (progressBar == null)
			return false;
		return progressBar.isShowing();
	}
	// hiding ProgressDialog if showing
	public static void hideProgressDialog() {
		if (isProgressBarShowing())
			progressBar.dismiss();
	}
	// network status checker
	public static boolean isNetworkAvailable(Activity activ) {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) activ.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // False when there is no active network, or when one exists but is not connected.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	// UNIX timestamp to real date conversion
	public static Date unix2Date(long unixSeconds) {
		// Seconds to milliseconds, so 1400000000 becomes 1400000000000.
		Date date = new Date(unixSeconds * 1000L); 
		return date;
	}
	// storing api in main HelperClazz
	private static String api;
	public static String getApi() {
		return api;
	}
	public static void setApi(String apiToSet) {
		api = apiToSet;
	}
	public static Boolean isApiDefined() {
		// Null and the empty string both count as undefined.
		if (api != null && api.length() > 0)
			return true;
		return false;
	}
	// loads the api key saved in the activity preferences
	public static Boolean loadApi(Activity act) {
		// getPreferences is scoped to the given activity, so the key is read only from that
		// activity's own file.
		SharedPreferences pref = act.getPreferences(Context.MODE_PRIVATE);
		String myApi = pref.getString("apiPref", null);
		if (myApi != null && !myApi.equals("")) {
			setApi(myApi);
			return true;
		}
		else
			return false;
		
	}
	// checks whether the input can be parsed as a double
	public static Boolean checkCorrdinatesInput(String str) {
		try {
			// Accepts anything Double.parseDouble does, such as "1e3" or "NaN". Null input throws
			// and returns false.
			Double.parseDouble(str);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	// fetches the body of a GET request => returns null on any failure
	public static String getResponseString(String url)
	{
		String responseString = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response;
		
		try {
			response = httpclient.execute(new HttpGet(url));
			StatusLine statusLine = response.getStatusLine();
			// Only status 200 yields a body. Other statuses close the content and throw, and the
			// catch turns that into a null result.
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				responseString = out.toString();
			} else{
				response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}			
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}  catch (Exception e) {
		}
		
		return responseString;
	}
}
