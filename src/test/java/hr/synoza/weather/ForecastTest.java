/*
 * drives the two forecast screens from the launcher menu: a typed place or the device location
 * fills the coordinates, the forecast button fetches a reply and opens the forecast screen with
 * its hourly and daily tables, and bad input, a rejected key or an unknown place each end in a
 * toast. Tests that fetch set the key on HelperClazz first, because a screen with no key stops at
 * the missing key toast, and they run the main looper until the background work has finished
 * before they assert.
 */
package hr.synoza.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.androidplot.xy.XYPlot;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForecastTest extends AppTest {
	@Test
	public void typedPlaceFillsCoordinatesAndIsOfferedAgain() throws Exception {
		// btnSubmit3 looks the typed place up in the background, so the test waits until the
		// latitude field is filled, then expects the coordinates the geocoding reply gives for
		// Zagreb.
		final CurrentForecast screen = open(main, R.id.btnSubmitCurrent, CurrentForecast.class);
		type(screen, R.id.autocmpl, "Zagreb");
		screen.findViewById(R.id.btnSubmit3).performClick();
		waitFor(() -> text(screen, R.id.editText).length() > 0);
		assertEquals("45.81444", text(screen, R.id.editText));
		assertEquals("15.97798", text(screen, R.id.editText2));
		// the OK image shows once the search has filled in coordinates.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageViewOK).getVisibility());

		// a second visit to the screen keeps the last searched place, both as the field's text and
		// as the first suggestion in its adapter.
		CurrentForecast again = open(main, R.id.btnSubmitCurrent, CurrentForecast.class);
		AutoCompleteTextView autocmpl = (AutoCompleteTextView) again.findViewById(R.id.autocmpl);
		assertEquals("Zagreb", autocmpl.getText().toString());
		assertEquals("Zagreb", autocmpl.getAdapter().getItem(0));
	}

	@Test
	public void findMeFillsCoordinatesFromTheDevice() {
		// btnSubmit2 reads the simulated GPS fix at once, so there is no wait: latitude 44.54 and
		// longitude 14.88 come back as the same text.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(44.54);
		location.setLongitude(14.88);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		CurrentForecast screen = open(main, R.id.btnSubmitCurrent, CurrentForecast.class);
		screen.findViewById(R.id.btnSubmit2).performClick();
		assertEquals("44.54", text(screen, R.id.editText));
		assertEquals("14.88", text(screen, R.id.editText2));
	}

	@Test
	public void forecastNowShowsCurrentConditionsAndBothTables() throws Exception {
		HelperClazz.setApi(KEY);
		CurrentForecast screen = open(main, R.id.btnSubmitCurrent, CurrentForecast.class);
		type(screen, R.id.editText, "45.81444");
		type(screen, R.id.editText2, "15.97798");
		// with 48 hours, forecast() waits for 2 + 4 * 48 = 194 children in the hourly table, and
		// the daily table holds 2 + 4 * 8 = 34 children for eight days.
		ForecastScreen forecast = forecast(screen, 48);
		assertEquals("Zagreb, HR", forecast.getTitle());
		// no unit has been chosen in settings, so the current temperature is shown in Celsius.
		assertTrue(text(forecast, R.id.forecast_text).contains(" °C\n"));
		TableLayout hourly = (TableLayout) forecast.findViewById(R.id.tableLayout);
		TableLayout daily = (TableLayout) forecast.findViewById(R.id.tableDailyLayout);
		assertEquals(2 + 4 * 8, daily.getChildCount());
		// a tap on a row opens its details
		hourly.getChildAt(2).performClick();
		// child 2 is the first hour's row, and child 3, just after it, is the details row that the
		// tap shows.
		assertEquals(View.VISIBLE, hourly.getChildAt(3).getVisibility());
		Button btnDaily = (Button) forecast.findViewById(R.id.btndaily);
		// the daily button hides the daily table and changes its own label to the showDaily text.
		btnDaily.performClick();
		assertEquals(View.GONE, daily.getVisibility());
		assertEquals(forecast.getString(R.string.showDaily), btnDaily.getText().toString());

		// each graph icon opens its graph
		hourly.getChildAt(1).performClick();
		// the hourly graph draws one series and the daily graph draws two, each read from the plot
		// of the graph screen it starts.
		assertEquals(1, ((XYPlot) started(forecast, GraphActivity.class).findViewById(R.id.graphPlot)).getSeriesSet().size());
		daily.getChildAt(1).performClick();
		assertEquals(2, ((XYPlot) started(forecast, GraphActivity.class).findViewById(R.id.graphPlot)).getSeriesSet().size());
	}

	@Test
	public void forecastAtChosenTimeAsksForThatDayInTheUnitChosenInSettings() throws Exception {
		HelperClazz.setApi(KEY);
		// settings stores the unit through TransferClazz in the main activity, where the test
		// reads it back.
		change(open(main, R.id.btnSubmitSettings, SettingsActivity.class), "temp_setting", "F");
		assertEquals("F", TransferClazz.getTempUnit(main));
		ShiftedForecast screen = open(main, R.id.btnSubmitShifted, ShiftedForecast.class);
		type(screen, R.id.editText, "45.81444");
		type(screen, R.id.editText2, "15.97798");
		((DatePicker) screen.findViewById(R.id.dpResult)).updateDate(2015, 6, 14);
		((TimePicker) screen.findViewById(R.id.timePicker1)).setCurrentHour(15);
		((TimePicker) screen.findViewById(R.id.timePicker1)).setCurrentMinute(0);
		// a shifted forecast covers 24 hours, which is 2 + 4 * 24 = 98 table children, and has no
		// daily part: the daily button is gone and the daily table is empty.
		ForecastScreen forecast = forecast(screen, 24);
		assertEquals(View.GONE, forecast.findViewById(R.id.btndaily).getVisibility());
		assertEquals(0, ((TableLayout) forecast.findViewById(R.id.tableDailyLayout)).getChildCount());

		// the shown data is compared with a second request for the same place and the reported
		// time using units=us; for example, a cloudCover of 0.37 must appear as 37%.
		HashMap<String, String> current = TransferClazz.outputMapToTransfer();
		String time = current.get("time");
		JSONObject asked = new JSONObject(HelperClazz.getResponseString(HelperClazz.FORECAST_URL + KEY + "/45.81444,15.97798," + time + "?units=us"));
		assertEquals(asked.getJSONObject("currently").getString("temperature") + " °F", current.get("temperature"));
		assertEquals(Math.round(asked.getJSONObject("currently").getDouble("cloudCover") * 100) + "%", current.get("clouds"));
		// the first hourly row keeps the unix time of the first hourly entry in the reply.
		assertEquals(asked.getJSONObject("hourly").getJSONArray("data").getJSONObject(0).getString("time"),
				((HashMap<?, ?>) TransferClazz.outputDataToTransfer().get(0)).get("time_unix"));
	}

	@Test
	public void inputChecksSayWhatIsWrong() {
		// each check is one click whose toast is compared, and the steps run in order, each one
		// fixing the last problem so that the next check is reached.
		CurrentForecast screen = open(main, R.id.btnSubmitCurrent, CurrentForecast.class);
		// with no key set yet, the missing key message comes before any check of the location.
		assertToast(screen, R.id.btnSubmit, main.getString(R.string.api_err_miss));
		HelperClazz.setApi(KEY);
		assertToast(screen, R.id.btnSubmit, "Search for location or use Find me option.");
		// a longitude that is not a number fails the coordinate check.
		type(screen, R.id.editText, "45.8");
		type(screen, R.id.editText2, "east");
		assertToast(screen, R.id.btnSubmit, "Enter location correctly!");
		// btnSubmit3 with an empty place field asks for a location.
		type(screen, R.id.autocmpl, "");
		assertToast(screen, R.id.btnSubmit3, "Enter location!");
		// with location turned off, the Find me button reports the GPS error.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		assertToast(screen, R.id.btnSubmit2, main.getString(R.string.gpsError));
		// once both coordinates are numbers, removing the active network leaves the network check
		// as the one that fails.
		type(screen, R.id.editText2, "15.9");
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertToast(screen, R.id.btnSubmit, "No networks available!");
	}

	@Test
	public void unknownPlaceAndRejectedKeySaySo() throws Exception {
		// this key is rejected by the service, so the forecast request fails.
		HelperClazz.setApi("ffffffffffffffffffffffffffffffff");
		CurrentForecast screen = open(main, R.id.btnSubmitCurrent, CurrentForecast.class);
		// a place that the geocoding cannot find shows error_1 and leaves the latitude empty.
		type(screen, R.id.autocmpl, "Qqqxyzzy");
		screen.findViewById(R.id.btnSubmit3).performClick();
		waitFor(() -> main.getString(R.string.error_1).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(screen, R.id.editText));
		type(screen, R.id.editText, "45.8");
		type(screen, R.id.editText2, "15.9");
		// the forecast with the rejected key ends in error_2 and hides the progress bar again.
		screen.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> main.getString(R.string.error_2).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!HelperClazz.isProgressBarShowing());
		// a reply without current conditions says so too
		ShadowToast.reset();
		new WorkerClazz(main, "C", 0, "Zagreb").execute("{}");
		waitFor(() -> main.getString(R.string.error_2).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(android.app.Activity screen, int viewId) {
		return ((TextView) screen.findViewById(viewId)).getText().toString();
	}

	/**
	 * the reset makes sure the toast being checked is the one this click showed, not one left over
	 * from an earlier step.
	 */
	private static void assertToast(android.app.Activity screen, int buttonId, String text) {
		ShadowToast.reset();
		screen.findViewById(buttonId).performClick();
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
