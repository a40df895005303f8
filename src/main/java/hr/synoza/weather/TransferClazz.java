/*
 * Process-wide static storage for results handed between activities, plus helpers around one
 * SharedPreferences store. The transfer fields are plain references: whatever was stored last is
 * returned, and null before the first store. Saved locations are kept as consecutive keys
 * "locations0", "locations1", …, counted by scanning until the first missing key.
 * loadSavedLocations must run before saveLocation for the in-memory suggestion list to exist. Most
 * preference helpers use the main activity's preferences through HelperClazz.
 */
package hr.synoza.weather;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class TransferClazz {
private static ArrayList arrayTransfer;
private static ArrayList arrayDailyTransfer = null;
private static HashMap mapTransfer;
private static TreeMap mapGraphDaily;
private static TreeMap mapgraphHourly;
/**
 * Null until loadSavedLocations runs. saveLocation checks for null and skips the in-memory update
 * in that case.
 */
private static ArrayList<String> userLocations;
/**
 * Set by initNumberOfSavedLocations and used both as the read count and as the next free key
 * index.
 */
private static int numberOfLocations = 0;
private static Boolean isFirstStart = true;

//Static repository for data shared between activities, plus helpers for saved preferences.

private TransferClazz() {

}

public static void inputDataToTransfer(ArrayList forecasts) {
	arrayTransfer = forecasts;
}

public static void inputDailyDataToTransfer(ArrayList forecasts) {
	arrayDailyTransfer = forecasts;
}

public static ArrayList outputDailyDataToTransfer() {
	return arrayDailyTransfer;
}

public static ArrayList outputDataToTransfer() {
	return arrayTransfer;
}

public static void inputMapToTransfer(HashMap map) {
	mapTransfer = map;
}

public static HashMap outputMapToTransfer() {
	return mapTransfer;
}

public static void inputGraphMapToTransfer(TreeMap map) {
	mapGraphDaily = map;
}

public static TreeMap outputGraphMapToTransfer() {
	return mapGraphDaily;
}

public static void inputGraphMapToTransfer2(TreeMap map) {
	mapgraphHourly = map;
}

public static TreeMap outputGraphMapToTransfer2() {
	return mapgraphHourly;
}

public static void loadSavedLocations(final Activity activity, final AutoCompleteTextView atv) {

// Rebuilt on every call, so repeated loads do not accumulate entries.
userLocations = new ArrayList<String>();
initNumberOfSavedLocations(activity);

if (numberOfLocations > 0) {
SharedPreferences sharedPref = activity.getPreferences(android.content.Context.MODE_PRIVATE);
	String locTemp;
	for (int i = 0; i < numberOfLocations; i++) {
		locTemp = sharedPref.getString("locations"+String.valueOf(i), null);
		// Missing keys and repeated strings are skipped, so the dropdown shows each location once
		// even if it was saved several times.
		if (locTemp != null && !(userLocations.contains(locTemp)))
		userLocations.add(locTemp);
	}
	updateAutoCompleteView(activity, atv, userLocations);
}
}

private static void updateAutoCompleteView(final Activity activity, final AutoCompleteTextView atv, ArrayList<String> list) {
	// An empty list leaves the current adapter in place.
	if (list.size() > 0) {
		String[] data = list.toArray(new String[list.size()]);
		ArrayAdapter<?> adapter = new ArrayAdapter<Object>(activity,
		    	    android.R.layout.simple_dropdown_item_1line, data);
		atv.setAdapter(adapter);	
		// With fewer than 40 entries, suggestions appear after 1 typed character; with 40 or more,
		// 2 are required.
		if (list.size() < 40)
			atv.setThreshold(1);
		else
			atv.setThreshold(2);
	}
}

public static void saveLocation(Activity activity, final AutoCompleteTextView atv, String loc) {
	if (userLocations != null) {
		// Appended without a duplicate check; duplicates are filtered only on the next
		// loadSavedLocations.
		userLocations.add(loc);
		updateAutoCompleteView(activity, atv, userLocations);
	}
	// Recounting first makes the write go to the next free slot: with "locations0" to "locations2"
	// stored, the count is 3 and loc is written as "locations3".
	initNumberOfSavedLocations(activity);
	SharedPreferences sharedPref = activity.getPreferences(android.content.Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = sharedPref.edit();
	editor.putString("locations"+String.valueOf(numberOfLocations),loc);
	editor.commit();
}

public static void saveTempUnit(Activity activity, String unit) {
	SharedPreferences sharedPref = activity.getPreferences(android.content.Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = sharedPref.edit();
	editor.putString("temp_setting", unit);
	editor.commit();
}

public static String getTempUnit(Activity activity) {
	SharedPreferences sharedPref = activity.getPreferences(android.content.Context.MODE_PRIVATE);
	return sharedPref.getString("temp_setting", "C");
}

//Counts the consecutively stored "locationsN" entries
private static void initNumberOfSavedLocations(Activity activity) {
	// With no activity there are no preferences to read, so the count becomes 0.
	if (activity == null)
		numberOfLocations = 0;
	else {
		SharedPreferences sharedPref = activity.getPreferences(android.content.Context.MODE_PRIVATE);
		// The loop stops at the first absent key, so entries after a gap are not counted: keys 0,
		// 1 and 3 give a count of 2.
		Boolean hasLoc = true;
		int currentLoc = 0;
		while (hasLoc) {
			if (sharedPref.getString("locations"+String.valueOf(currentLoc), null) != null) {
				currentLoc++;
			}
			else {
				hasLoc = false;
				numberOfLocations = currentLoc;
			}
		}
	}
}

//Remembers the last typed location separately for each mode
public static void saveLastInput(String input, Mode mode) {
	SharedPreferences sharedPref = HelperClazz.getMainActivity().getPreferences(android.content.Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = sharedPref.edit();
	// Modes other than CURRENT and SHIFTED write nothing, but commit is still called.
	if (mode == Mode.CURRENT)
		editor.putString("last_current_input", input);
	else if (mode == Mode.SHIFTED)
		editor.putString("last_shifted_input", input);
	editor.commit();
}

public static String loadLastInput(Mode mode) {
	SharedPreferences sharedPref = HelperClazz.getMainActivity().getPreferences(android.content.Context.MODE_PRIVATE);
	// An empty string is returned when nothing was saved or for any other mode.
	if (mode == Mode.CURRENT)
		return sharedPref.getString("last_current_input","");
	else if (mode == Mode.SHIFTED)
		return sharedPref.getString("last_shifted_input","");
	else
		return "";
}

public static Boolean isApiChanged() {
	// Defaults to false when the flag was never written.
	return HelperClazz.getMainActivity().getPreferences(android.content.Context.MODE_PRIVATE).getBoolean("is_api_changed", false);
}

}
