package hr.synoza.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartAndSettingsTest extends AppTest {
	@Test
	public void startsToMenuWithSavedKey() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit().putString("apiPref", KEY).commit();
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertSame(menu, HelperClazz.getMainActivity());
		assertEquals(KEY, HelperClazz.getApi());
	}
}
