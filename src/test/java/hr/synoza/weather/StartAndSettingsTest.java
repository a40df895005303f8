/*
 * tests the launcher and the settings screen. The launcher registers itself with HelperClazz and
 * loads the key from its preferences, and each menu button opens its screen. A key entered in
 * settings is kept once the service accepts it, and a new launcher loads it again.
 */
package hr.synoza.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartAndSettingsTest extends AppTest {
	@Test
	public void startsToMenuWithSavedKey() {
		// Activity.getPreferences uses a file named after the activity class, so the key is
		// written to that file before the launcher starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit().putString("apiPref", KEY).commit();
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertSame(menu, HelperClazz.getMainActivity());
		assertEquals(KEY, HelperClazz.getApi());
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		open(main, R.id.btnSubmitShifted, ShiftedForecast.class);
		// only the forecast buttons set the shifted flag: true for the shifted screen and false
		// for the current one.
		assertTrue(HelperClazz.getIsShifted());
		open(main, R.id.btnSubmitCurrent, CurrentForecast.class);
		assertFalse(HelperClazz.getIsShifted());
		open(main, R.id.btnSubmitSettings, SettingsActivity.class);
		open(main, R.id.btnSubmitInfo, InfoActivity.class);
	}

	@Test
	public void keyEnteredInSettingsIsKeptAndLoadedAfterRestart() throws Exception {
		SettingsActivity settings = open(main, R.id.btnSubmitSettings, SettingsActivity.class);
		change(settings, "apiPref", KEY);
		// the key check runs in the background, so the test waits until HelperClazz holds the key.
		waitFor(() -> KEY.equals(HelperClazz.getApi()));
		assertEquals("API key saved!", ShadowToast.getTextOfLatestToast());
		// clearing the key shows that a new launcher reads it back from the preferences.
		HelperClazz.setApi(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(KEY, HelperClazz.getApi());
	}
}
