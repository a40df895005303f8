/*
 * Builds the current conditions text from the map kept by TransferClazz, and puts the alert in
 * front of it when the intent carries one. The title and the alert are read from intent extras
 * whose keys are string resources. Each of the two buttons shows and hides its table, and the
 * daily button is removed for a forecast at a specified time. WorkerClazz2 then fills the hourly
 * and daily tables, getting null for daily data when the time is shifted.
 */
package hr.synoza.weather;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.HashMap;

// shows the forecast => current conditions, then the hourly and daily tables that WorkerClazz2 builds
public class ForecastScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forecast);
		Bundle extras = getIntent().getExtras();
		// the extra's key is itself a string resource, so the sender must put the title under the
		// same resource text.
		this.setTitle(extras.getString(getResources().getString(R.string.forecast_title)));

		HashMap<String, String> current = TransferClazz.outputMapToTransfer();
		// the time entry must hold a unix time that parses as a long, or parseLong throws and the
		// screen fails to open.
		String text = current.get("description") + "\n" + current.get("temperature")
				+ "\nTime: " + HelperClazz.unix2Date(Long.parseLong(current.get("time")))
				+ "\nPrecipitation: " + current.get("precip") + "\nClouds: " + current.get("clouds")
				+ "\nHumidity: " + current.get("humidity") + "\nPressure: " + current.get("pressure")
				+ "\nVisibility: " + current.get("visibility") + "\n" + current.get("whole_day");
		String alert = extras.getString(getResources().getString(R.string.alert_string));
		// the alert, when present, comes first, followed by a blank line.
		if (alert != null)
			text = alert + "\n\n" + text;
		((TextView) findViewById(R.id.forecast_text)).setText(text);

		TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
		TableLayout tableDailyLayout = (TableLayout) findViewById(R.id.tableDailyLayout);
		Button btnDaily = (Button) findViewById(R.id.btndaily);
		// each button starts with its hide label, which matches a table that is shown at first.
		toggleOnClick((Button) findViewById(R.id.btnhourly), tableLayout, R.string.showHourly, R.string.hideHourly);
		toggleOnClick(btnDaily, tableDailyLayout, R.string.showDaily, R.string.hideDaily);
		// a forecast at specified time has no daily data
		if (HelperClazz.getIsShifted())
			btnDaily.setVisibility(View.GONE);
		// the daily tables get null when shifted, which matches the hidden daily button.
		new WorkerClazz2(this, this, HelperClazz.getIsShifted() ? null : TransferClazz.outputDailyDataToTransfer(),
				TransferClazz.outputDataToTransfer(), tableLayout, tableDailyLayout).execute();
	}
	// a button shows and hides its table
	private void toggleOnClick(final Button btn, final View table, final int showText, final int hideText) {
		btn.setText(hideText);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// e.g. clicking while the table is visible sets it to GONE and sets the label to
				// the show text; the next click reverses both.
				boolean visible = table.getVisibility() == View.VISIBLE;
				table.setVisibility(visible ? View.GONE : View.VISIBLE);
				btn.setText(visible ? showText : hideText);
			}
		});
	}
}
