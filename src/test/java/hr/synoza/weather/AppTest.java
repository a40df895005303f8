package hr.synoza.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// the app as a user starts it => the launcher activity, with the stand-in server as forecast.io and Google geocoding
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String KEY = System.getProperty("stub.key");
	MainActivity main;

	@Before
	public void start() {
		// The key in HelperClazz is static and outlives a test, so each test starts with none.
		HelperClazz.setApi(null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}
	// a tap on a button that opens a screen => that screen, started
	<T extends Activity> T open(Activity from, int buttonId, Class<T> screen) {
		from.findViewById(buttonId).performClick();
		return started(from, screen);
	}
	<T extends Activity> T started(Activity from, Class<T> screen) {
		// getNextStartedActivity takes the intent off the queue, so each started screen can be
		// taken only once.
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), in.getComponent().getClassName());
		// The screen is built from the very intent it was started with, so its extras reach it.
		return Robolectric.buildActivity(screen, in).setup().get();
	}
	// what the settings screen does with a value the user picked or typed
	@SuppressWarnings("deprecation")
	static void change(SettingsActivity settings, String key, String value) {
		Preference preference = settings.findPreference(key);
		preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}
	// runs the main looper until the background work is done
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 300 rounds of 50 ms, about 15 seconds, before the final assert fails.
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(50);
			// Results of background work are posted to the main looper and run only when it idles.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
	static void type(Activity screen, int viewId, String text) {
		((TextView) screen.findViewById(viewId)).setText(text);
	}
	// the forecast button on a screen with coordinates => the forecast screen with its hourly table built
	ForecastScreen forecast(Activity screen, final int hours) throws Exception {
		screen.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		final ForecastScreen forecast = started(main, ForecastScreen.class);
		// The table has 2 leading rows plus 4 per hour: 48 hours => 194 children.
		waitFor(() -> ((TableLayout) forecast.findViewById(R.id.tableLayout)).getChildCount() == 2 + 4 * hours);
		return forecast;
	}
}
