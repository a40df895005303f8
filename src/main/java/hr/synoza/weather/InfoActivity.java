/*
 * Builds an information screen from string resources and offers two actions: one opens
 * WebPageRegisterActivity, the other shows a help dialog whose buttons either close it or open the
 * forecast API registration page in a browser. The activity finishes itself whenever it is
 * restored or restarted, so returning to it closes it instead of showing it again.
 */
package hr.synoza.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

// if only needed for reading info
public class InfoActivity extends Activity{
	private TextView about;
	private TextView text;
	private Button web;
	private Button btnHelp;
	private Activity act;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_act);
		// Kept in a field because inside the anonymous click listeners `this` is the listener,
		// while AlertDialog.Builder needs the activity as its context.
		act = this;
		about = (TextView) findViewById(R.id.aboutText);
		about.setText(getResources().getString(R.string.about_infos) + "\nVersion: " + getResources().getString(R.string.version));
		text = (TextView) findViewById(R.id.infoText);
		btnHelp = (Button) findViewById(R.id.btnHelp);
		text.setText(getResources().getString(R.string.info_api) + "\n" + getResources().getString(R.string.info_text));
		
		web = (Button) findViewById(R.id.btnSubmitWeb);
		// The click starts the registration screen on top of this one; when the user comes back,
		// onRestart finishes this activity.
		web.setOnClickListener(new OnClickListener() {
			// goes to WebPageRegisterActivity
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(), WebPageRegisterActivity.class);
				startActivity(in);
				
			}
		});
		btnHelp.setOnClickListener(new OnClickListener() {
			// creates AlertDialog cause this is help regarding API registrations
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
				alertDialog.setTitle("Help");
				alertDialog.setMessage(getResources().getString(R.string.reg_help));
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// in case of press "OK", dialog is dismissed
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.setNegativeButton("Open browser", new DialogInterface.OnClickListener() {
					// in case of "Open browser", browser is opened and passed to correct link
					public void onClick(DialogInterface dialog, int which) {
						// Fixed registration page address handed to whatever app handles
						// ACTION_VIEW for it.
						String url = "https://developer.forecast.io/register";
					  
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				});
				alertDialog.show();
			}
		});
		
	}
	
	// these are for app restoring
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Does not call super and finishes at once, so after the system recreates this activity it
		// closes rather than restoring its views.
		this.finish();
	}
	
	@Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the registration screen or the browser stops and then restarts this
        // activity, which therefore closes.
        this.finish();
    }
}
