/*
 * tests the info screen and the register web page. The info screen shows its texts, and its help
 * dialog opens the browser. The register page passes the page HTML to the app as a console message
 * of the WebView chrome client, and a key found there is checked with the forecast service before
 * it is kept. page() plays the browser's part, so each test decides what HTML the app sees.
 */
package hr.synoza.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class InfoAndRegisterTest extends AppTest {
	private static final String REGISTER_URL = "https://developer.forecast.io/register";

	@Test
	public void infoShowsItsTextsAndHelpOpensTheBrowser() {
		InfoActivity info = open(main, R.id.btnSubmitInfo, InfoActivity.class);
		// the about text ends with the version line, and the info text joins its two strings with
		// a newline.
		assertEquals(info.getString(R.string.about_infos) + "\nVersion: " + info.getString(R.string.version),
				((TextView) info.findViewById(R.id.aboutText)).getText().toString());
		assertEquals(info.getString(R.string.info_api) + "\n" + info.getString(R.string.info_text),
				((TextView) info.findViewById(R.id.infoText)).getText().toString());
		info.findViewById(R.id.btnHelp).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// the looper is idled so that work posted by the click runs before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(info).getNextStartedActivity();
		// the help dialog's negative button reaches the browser through a view intent on the
		// register address.
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(REGISTER_URL, browser.getDataString());
	}

	@Test
	public void keyOnTheRegisterPageIsKeptAndUsedByTheNextForecast() throws Exception {
		WebPageRegisterActivity register = openRegisterPage();
		// the page loads the register address first.
		assertEquals(REGISTER_URL, shadowOf(webView(register)).getLastLoadedUrl());
		// the key is taken from a forecast link on the page and checked in the background, hence
		// the wait until HelperClazz holds it.
		page(register, "<a href=\"https://api.forecast.io/forecast/" + KEY + "/37.8267,-122.423\">example</a>");
		waitFor(() -> KEY.equals(HelperClazz.getApi()));
		// once the key is kept, the register screen finishes and the key is stored under apiPref
		// in the main activity's preferences.
		assertTrue(register.isFinishing());
		assertEquals(KEY, main.getPreferences(Context.MODE_PRIVATE).getString("apiPref", null));

		CurrentForecast screen = open(main, R.id.btnSubmitCurrent, CurrentForecast.class);
		type(screen, R.id.editText, "51.50853");
		type(screen, R.id.editText2, "-0.12574");
		// a forecast straight afterwards uses the new key, and its title is the place named by the
		// coordinates.
		assertEquals("London, GB", forecast(screen, 48).getTitle());
	}

	@Test
	public void rejectedOrMissingKeyKeepsNothing() throws Exception {
		WebPageRegisterActivity register = openRegisterPage();
		// a rejected key on the page shows one toast and a page with no key shows none, so there
		// is one toast in all, and neither the key nor the preference is set.
		page(register, "<input value=\"ffffffffffffffffffffffffffffffff\">");
		waitFor(() -> "API key not accepted!".equals(ShadowToast.getTextOfLatestToast()));
		page(register, "<p>Sign in to see your API key</p>");
		assertNull(HelperClazz.getApi());
		assertNull(main.getPreferences(Context.MODE_PRIVATE).getString("apiPref", null));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	private WebPageRegisterActivity openRegisterPage() {
		return open(open(main, R.id.btnSubmitInfo, InfoActivity.class), R.id.btnSubmitWeb, WebPageRegisterActivity.class);
	}

	private static WebView webView(WebPageRegisterActivity register) {
		return (WebView) register.findViewById(R.id.webView);
	}

	// the browser's part => the page script sends the page HTML as a console message
	private static void page(WebPageRegisterActivity register, String html) {
		shadowOf(webView(register)).getWebChromeClient()
				.onConsoleMessage(new ConsoleMessage("MAGIC" + html, "", 0, ConsoleMessage.MessageLevel.LOG));
	}
}
