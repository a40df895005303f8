/*
 * Loads the registration page in a WebView with JavaScript enabled and reads the user's API key
 * from the rendered HTML. After each page finishes loading, injected script logs the whole
 * document with a "MAGIC" prefix. The console callback strips that prefix, searches the HTML for a
 * 32-character key, and hands any key found to CheckWeatherService. The page is loaded only if a
 * network was available when the screen was created.
 */
package hr.synoza.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPageRegisterActivity extends Activity {
	
	private WebView webView;
	private final Activity act = this;
	private boolean hasNetwork = false;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_act);
		
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new WebPageRegisterActivity(), "HTMLOUT");
		
		if (HelperClazz.isNetworkAvailable(this))
			hasNetwork = true;
		
        //Page HTML is sent back through console messages prefixed with "MAGIC"
		webView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
            boolean res = false;
            	// Only messages carrying the prefix are handled and reported as consumed; other
            	// console output is left to default handling.
            	if (cmsg.message().startsWith("MAGIC")) {
            		res = true;
                    // Removes the five characters of the "MAGIC" prefix, leaving only the page
                    // HTML.
                    String msg = cmsg.message().substring(5);
                    Log.d("mess","received " + msg.length() + " chars");
                    String apiDetected = getAPIfromHTML(msg);
                    if (apiDetected != null) {
                    	Log.d("API","API key found");
                    	CheckWeatherService checkService = new CheckWeatherService(act,apiDetected,true);
                    	checkService.execute(apiDetected);
                    }
                    else
                    	Log.d("API", "no api here");
                }
            return res;
            }
        });
        
        webView.setWebViewClient(new WebViewClient() {
        	public void onPageFinished(WebView view, String address) {
                // Navigating outside the developer site sends the view back, but the HTML script
                // below is still injected for the page that just finished.
                if (webView.getUrl().contains("developer.forecast.io") == false) {
                        webView.goBack();
                }
            	
            	
                view.loadUrl("javascript:console.log('MAGIC'+document.getElementsByTagName('html')[0].innerHTML);");
            }

		});
		
		if (hasNetwork == true) {
			webView.loadUrl("https://developer.forecast.io/register");
		}
	}
	
	private String getAPIfromHTML(String html) {
		Matcher mat, mat2;
		// First looks for a key inside a "forecast/…/" path, then for a quoted value attribute.
		// The first match wins, and null is returned if neither pattern matches.
		Pattern pat = Pattern.compile("forecast/[a-z0-9]{32}/");
		mat = pat.matcher(html);
		
		Pattern pat2 = Pattern.compile("value=\"[a-z0-9]{32}\"");
		mat2 = pat2.matcher(html);
		
		String temp;
		
		while(mat.find()) {
			temp = mat.group();
			if(temp != null) {
				Log.d("API","first!");
				return isolateAPI(temp);
			}
		}
		while(mat2.find()) {
			temp = mat2.group();
			if(temp != null) {
				return isolateAPI(temp);
			}
		}
		
		return null;
	}
	
	private String isolateAPI(String wholeString) {
		Matcher mat;
		
		// Pulls the first run of 32 lowercase letters or digits out of the matched text; for a
		// path match, this drops the "forecast/" prefix and the trailing slash.
		Pattern pat = Pattern.compile("[a-z0-9]{32}");
		mat = pat.matcher(wholeString);
		String temp = null;
		
		while(mat.find()) {
			temp = mat.group();
			if(temp != null) {
				return temp;
			}
		}
		
		return temp;
	}
	
}
