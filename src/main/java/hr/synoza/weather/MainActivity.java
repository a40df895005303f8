package hr.synoza.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// the launcher => main menu that leads to the forecasts, settings and info
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_act);
		HelperClazz.setMainActivity(this);
		HelperClazz.setMainContext(getApplicationContext());
		HelperClazz.loadApi(this);
		openOnClick(R.id.btnSubmitCurrent, CurrentForecast.class, false);
		openOnClick(R.id.btnSubmitShifted, ShiftedForecast.class, true);
		openOnClick(R.id.btnSubmitSettings, SettingsActivity.class, null);
		openOnClick(R.id.btnSubmitInfo, InfoActivity.class, null);
	}
	// a menu button opens its screen => forecast screens also tell whether the time is shifted
	private void openOnClick(int buttonId, final Class<?> screen, final Boolean shifted) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (shifted != null)
					HelperClazz.setIsShifted(shifted);
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}
	// the api key changed in settings or on the register page => load it again
	@Override
	protected void onRestart() {
		super.onRestart();
		if (TransferClazz.isApiChanged())
			HelperClazz.loadApi(this);
	}
}
