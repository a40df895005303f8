/*
 * Parses a raw forecast JSON string in the background and turns its "currently" and "hourly"
 * objects into display strings, falling back to defaults for any missing key. The strings go into
 * a map handed to TransferClazz, together with the hourly report and, unless the helper's shifted
 * flag is set, the daily report. An Intent for ForecastScreen is built with the address and an
 * optional alert title. doInBackground returns "0" on success or "-1" when a required object is
 * missing, and onPostExecute then either starts the stored intent or shows an error toast.
 */
package hr.synoza.weather;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkerClazz extends AsyncTask<String, String, String> {
	
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
	 * UI thread; stays null on the "-1" path.
	 */
	Intent in=null;
	private Context c;
	String unit, currPrecipProb, currSummary, currTemp, currClouds, icon, hourSum, hourTemp, hourPrecip, humidityVar, pressure, visibility;
	long timeVar;
	String addressName;	
	/**
	 * Filled only from the alerts object's title, so the alert extra is added only when one
	 * exists.
	 */
	String alertString=null;
	
	
	public WorkerClazz(Context c, String unit, long timeVar, String addressName){
		this.c=c;
		this.unit=unit;
		this.timeVar=timeVar;
		this.addressName=addressName;		
	}
	
	@Override
	protected String doInBackground(String... result) {
		// Only the first argument, the raw JSON text, is read.
		JSONReporter parser=new JSONReporter(result[0]);		
		JSONObject currently;
		JSONObject hourly;
		JSONObject alerts=null;
		
		try{
			currently=parser.getJsonObj("currently");
			hourly=parser.getJsonObj("hourly");
			// A null object is turned into an exception so that one catch covers both missing and
			// malformed data.
			if (currently==null || hourly==null) throw new JSONException("no currently or hourly");
		}catch (Exception e) {
			HelperClazz.hideProgressDialog();
			return "-1";
		}
		
		// Alerts are optional, so any failure just leaves alerts null.
		try{
			alerts=parser.getJsonObj("alerts");
		}catch (Exception e) {
			
		}
		
		try{
			currSummary=currently.getString("summary");
		}catch (JSONException e) {
			currSummary="N/A";
		}
		try{
			currTemp=currently.getString("temperature");
		}catch (JSONException e) {
			currTemp="N/A";
		}
		
		try{
			// Catches Exception rather than JSONException so that a NumberFormatException from
			// getPercentage also falls back to "0%". For example, 0.37 with "rain" gives "37.00%
			// rain".
			currPrecipProb=getPercentage(currently.getString("precipProbability"), 2)+"% "+currently.getString("precipType");
		}catch (Exception e) {
			currPrecipProb="0%";
		}
		
		try{
			// For example, a cloudCover of 0.456 becomes 45.6 and rounds at scale 0 to "46%".
			currClouds=getPercentage(currently.getString("cloudCover"), 0)+"%";
		}catch (JSONException e) {
			currClouds="N/A";
		}
		
		try{
			icon=currently.getString("icon");
		}catch (JSONException e) {
			icon="";
		}
		
		try{
			hourSum=hourly.getString("summary");
		}catch (JSONException e) {
			hourSum="N/A";
		}
		
		try{
			humidityVar=getPercentage(currently.getString("humidity"), 2);
		}catch (JSONException e){
			humidityVar="N/A";
		}
		
		try{
			pressure=currently.getString("pressure");
		}catch (JSONException e) {
			pressure="N/A";
		}
		
		try{
			visibility=currently.getString("visibility");
		}catch (JSONException e) {
			visibility="N/A";
		}
		
		if (alerts!=null){
			try{
				alertString=alerts.getString("title");
			}catch(JSONException e){
				
			}
		}
		
		
		HashMap<String, String> currentForecast=new HashMap<String, String>();
		currentForecast.put("description", currSummary);
		currentForecast.put("temperature", currTemp+" °"+unit);
		currentForecast.put("precip", currPrecipProb);
		currentForecast.put("clouds", currClouds);
		currentForecast.put("whole_day", hourSum);
		currentForecast.put("icon", icon);
		currentForecast.put("time", String.valueOf(timeVar));
		currentForecast.put("humidity", humidityVar+"%");
		// The unit letter "C" selects the km and hPa suffixes, and any other unit gets mi and
		// mBar.
		if (unit.equals("C")){
			currentForecast.put("visibility", visibility+" km");
		}
		else{
			currentForecast.put("visibility", visibility+" mi");
		}
		
		if (unit.equals("C")){
			currentForecast.put("pressure", pressure+" hPa");
		}
		else{
			currentForecast.put("pressure", pressure+" mBar");
		}
		TransferClazz.inputMapToTransfer(currentForecast);
		
		in=new Intent(c.getApplicationContext(), ForecastScreen.class);
		in.putExtra(HelperClazz.getMainActivity().getResources().getString(R.string.forecast_title), addressName);
		if (alertString!=null){
			in.putExtra(HelperClazz.getMainActivity().getResources().getString(R.string.alert_string), alertString);
		}
		
		TransferClazz.inputDataToTransfer(parser.getPeriodicReport("hourly", unit));
		
		if (!HelperClazz.getIsShifted()){
			TransferClazz.inputDailyDataToTransfer(parser.getPeriodicReport("daily", unit));
		}
		
		HelperClazz.hideProgressDialog();
		
		
		
		return "0";
	}



	@Override
	protected void onPostExecute(String result) {
		// Only the full success path returns "0"; anything else shows the error toast.
		if (result.equals("0")){
		if (in!=null){
			HelperClazz.getMainActivity().startActivity(in);
		}
		}
		else{
			HelperClazz.hideProgressDialog();
			// a toast needs the UI thread
			Toast toast=Toast.makeText(c.getApplicationContext(), HelperClazz.getMainActivity().getResources().getString(R.string.error_2), Toast.LENGTH_LONG);
			toast.show();
		}

		
	}
	
	
	/**
	 * BigDecimal keeps the decimal digits exact before rounding half-up. For example, "0.125" with
	 * 2 places gives 12.500, then "12.50"; with 0 places it gives 13.
	 */
	private String getPercentage(String value, int places){
		BigDecimal bd=new BigDecimal(value);
		bd=bd.multiply(new BigDecimal(100 ));
		bd=bd.setScale(places, RoundingMode.HALF_UP);
		return bd.toString();
	}

}
