/*
 * Wraps one JSON forecast response: the String constructor parses it into json, and the reading
 * methods pull top-level values or turn one period's "data" array into a list of display-ready
 * string maps. The two Google geocoding methods parse the string they are given and ignore the
 * stored json, so they also work after the no-argument constructor. Parse failures are printed and
 * usually produce null, except getPeriodicReport, which can return a partial list.
 */
package hr.synoza.weather;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONReporter {
	private JSONObject json;
	private String source;
	public JSONReporter() {};
	// gets JSON response in string representation
	public JSONReporter(String source) {
		this.source = source;
		try {
			// If the source is not valid JSON, the exception is only printed and json stays null.
			json = new JSONObject (this.source);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// to parse JSON file with key => value representation
	public String getJsonString(String nazivStringa) {
		String ret = null;
		try {
			ret = json.getString(nazivStringa);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return ret;
	}
	// to parse a nested JSONObject by its key
	public JSONObject getJsonObj(String nazivArraya) {
		JSONObject ret = null;
		try {
			ret = json.getJSONObject(nazivArraya);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return ret;
	}
	// this method parses a maps.google.com geocoding API response
	// it reads only the first result
	public HashMap<String, String> getLocationFromGoogleMaps(String source) {
		HashMap<String, String> ret = new HashMap<String, String>();
		try {
			// Only the first entry of "results" is read; an empty array makes getJSONObject(0)
			// throw, so the method returns null.
			JSONObject json = new JSONObject(source).getJSONArray("results").getJSONObject(0);
			String formattedAdress = json.getString("formatted_address");
			ret.put("formatted_address", formattedAdress);
			JSONObject jsonGeometry = json.getJSONObject("geometry");
			JSONObject jsonLocation = jsonGeometry.getJSONObject("location");
			String lat = jsonLocation.getString("lat");
			String lng = jsonLocation.getString("lng");
			
			// Latitude and longitude are stored as the strings found in the response, without
			// number parsing.
			ret.put("latitude", lat);
			ret.put("longitude", lng);
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return ret;
	}
	public String getLocationNameFromGoogleMaps(String source) {
		String result = null;
		try {
			JSONObject json = new JSONObject(source).getJSONArray("results").getJSONObject(0);
			result = json.getString("formatted_address");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return result;
	}
	// as result it returns ArrayList of HashMap objects that hold reports
	// each position in ArrayList represents one report (in this case UNIX timestamp)
	public ArrayList<HashMap> getPeriodicReport(String period, String unit) {
		JSONArray arr = null;
		JSONObject cjo = null;
		ArrayList<HashMap> arrResult = new ArrayList<HashMap>();
		try {
			cjo = json.getJSONObject(period);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		try {
			arr = cjo.getJSONArray("data");
					
		    for (int i = 0; i < arr.length(); i++) {
		       JSONObject temp = arr.getJSONObject(i);
		        	HashMap<String, String> row = new HashMap<String, String>();
		        	// each argument is treated with its own try-catch block
		        	// since each of them can be unavailable
		        	 
		        	try {
		        		row.put("time_unix", temp.getString("time"));
		        		// Any period other than "hourly" is formatted as a date, for example
		        		// "dd.MM.yy".
		        		if (period.equals("hourly"))
		        			row.put("time", unix2timeHourly(Long.parseLong(temp.getString("time"))));
		        		else
		        			row.put("time",  unix2timeDaily(Long.parseLong(temp.getString("time"))));
		        	} catch (Exception e) {
		        	}
		        	try {
		        		if (period.equals("hourly")) {
		        			row.put("temp", temp.getString("temperature")+ "°" + unit);
		        			row.put("tempRaw", temp.getString("temperature"));
		        		}
		        		else {
		        			row.put("tempMin", temp.getString("temperatureMin")+ "°" + unit);
		        			row.put("tempMax", temp.getString("temperatureMax")+ "°" + unit);
		        			row.put("tempMinRaw", temp.getString("temperatureMin"));
		        			row.put("tempMaxRaw", temp.getString("temperatureMax"));
		        		}
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        	}
		        	try {
		        		if (period.equals("hourly")) {
		        			// Example: precipType "rain" with precipProbability "0.37" gives "rain
		        			// 37.00%". If precipType is missing, precip becomes "None" and
		        			// precip_raw is not set.
		        			row.put("precip",  temp.getString("precipType") + " " + getPrecipProb(temp.getString("precipProbability")) + "%");
		        		}
		        		// For non-hourly periods only precip_raw is set, unless precipProbability
		        		// is missing, in which case precip becomes "None".
		        		row.put("precip_raw",  getPrecipProb(temp.getString("precipProbability")));
		        	} catch (Exception e) {
		        		row.put("precip", "None");
		        	}
		        	try {
		        		String unitType;
		        		// Unit "C" selects metric labels (m/s, hPa, km); any other unit selects
		        		// mph, mBar and mi.
		        		if (unit.equals("C")) unitType = "m/s";
		        		else unitType = "mph";
		        		row.put("windData",  getNoDecFormat(temp.getString("windSpeed")) + unitType + " " + getWindDirection(temp.getString("windBearing")));
		        	} catch (Exception e) {
		        		row.put("windData", "0");
		        	}
		        	try {
		        		// humidity comes as a fraction => multiplied to get percents
		        		row.put("humidity", getNoDecFormatMultiply(temp.getString("humidity")) + "%");
		        	} catch (Exception e) {
		        	}
		        	try {
		        		if (unit.equals("C"))
		        		row.put("pressure", getNoDecFormat(temp.getString("pressure")) + " hPa");
		        		else
		        		row.put("pressure", getNoDecFormat(temp.getString("pressure")) + " mBar");
		        	} catch (Exception e) {
		        	}
		        	try {
		        		if (unit.equals("C"))
		        		row.put("visibility", getNoDecFormat(temp.getString("visibility")) + " km");
		        		else
		        			row.put("visibility", getNoDecFormat(temp.getString("visibility")) + " mi");
		        	} catch (Exception e) {
		        	}
		        	try {
		        		row.put("icon", temp.getString("icon"));
		        	} catch (Exception e) {}
		        	// ozone in Dobson units
		        	try {
		        		row.put("ozone", getNoDecFormat(temp.getString("ozone")) + " DU");
		        	} catch (Exception e) { }
		        	arrResult.add(row);
		    		}
				return arrResult;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return arrResult;
	}
	
	
	// provides special format for time
	private String unix2timeHourly(long unixSeconds) {
		// Formats in the device's default time zone, so times follow the phone's zone, not the
		// forecast location's.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH:mm");
		
		// The API gives seconds and Date takes milliseconds.
		Date date = new Date(unixSeconds * 1000L);
		
		String formattedDate = sdf.format(date);
		
		return formattedDate;
	}
	private String unix2timeDaily(long unixSeconds) {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd.MM.yy");
		
		Date date = new Date(unixSeconds * 1000L);
		
		String formattedDate = sdf.format(date);
		
		return formattedDate;
	}
	/**
	 * Scales a 0..1 fraction to a percent with two decimals, using half-up rounding: "0.005" gives
	 * "0.50" and "0.37" gives "37.00".
	 */
	private String getPrecipProb(String p) {
		BigDecimal bd = new BigDecimal(p);
		bd = bd.multiply(new BigDecimal(100));
		bd = bd.setScale(2, RoundingMode.HALF_UP);
		return bd.toString();
	}
	private String getNoDecFormat(String p) {
		BigDecimal bd = new BigDecimal(p);
		// toBigInteger drops the fraction toward zero: "12.9" gives "12" and "-3.7" gives "-3".
		BigInteger bi = bd.toBigInteger();
		return bi.toString();
	}
	private String getNoDecFormatMultiply(String p) {
		BigDecimal bd = new BigDecimal(p);
		bd = bd.multiply(new BigDecimal(100));
		BigInteger bi = bd.toBigInteger();
		return bi.toString();
	}
	/**
	 * Maps a bearing to one of 16 compass points, each 22.5° wide and centred on its point: 200
	 * falls in [191.25, 213.75) and gives "SSW". Values of 360 or more and negative values fall
	 * into "N", and unparseable input returns null.
	 */
	private String getWindDirection(String input) {
		String direction = null;
		try {
			float degrees = Float.parseFloat(input);
			
			if (degrees >= 348.75 || degrees < 11.25) direction = "N";
			else if (degrees >= 11.25 && degrees < 33.75) direction = "NNE";
			else if (degrees >= 33.75 && degrees < 56.25) direction = "NE";
			else if (degrees >= 56.25 && degrees < 78.75) direction = "ENE";
			else if (degrees >= 78.75 && degrees < 101.25) direction = "E";
			else if (degrees >= 101.25 && degrees < 123.75) direction = "ESE";
			else if (degrees >= 123.75 && degrees < 146.25) direction = "SE";
			else if (degrees >= 146.25 && degrees < 168.75) direction = "SSE";
			else if (degrees >= 168.75 && degrees < 191.25) direction = "S";
			else if (degrees >= 191.25 && degrees < 213.75) direction = "SSW";
			else if (degrees >= 213.75 && degrees < 236.25) direction = "SW";
			else if (degrees >= 236.25 && degrees < 258.75) direction = "WSW";
			else if (degrees >= 258.75 && degrees < 281.25) direction = "W";
			else if (degrees >= 281.25 && degrees < 303.75) direction = "WNW";
			else if (degrees >= 303.75 && degrees < 326.25) direction = "NW";
			else if (degrees >= 326.25 && degrees < 348.75) direction = "NNW";
		} catch (Exception e) {}
		return direction;
	}
}
