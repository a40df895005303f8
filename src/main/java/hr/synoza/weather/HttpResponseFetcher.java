package hr.synoza.weather;

import android.os.AsyncTask;

// a custom class that can be executed asyncroniously and still keep a private variable for fetching results of async calls
public class HttpResponseFetcher extends AsyncTask<String, String, String> {
	/**
	 * Set only in onPostExecute on the main thread, so it stays null until the task completes.
	 */
	String responseString;
	
	@Override
	protected String doInBackground(String... uri) {
		String responseString = null;
		try
		{
			// Only the first URI is fetched and any others are ignored.
			responseString = HelperClazz.getResponseString(uri[0]);
		} 
		catch (Exception e)
		{
			// null value => so it returns null object if something is wrong
		}
		return responseString;
	}
	@Override
    protected void onPostExecute(String result) {
		responseString = result;
    }
	public String getResponseString() {
		return responseString;
	}
}
