/*
 * Resolves the app's launch intent through the package manager, loads the activity class named by
 * its component, drives that activity through Robolectric's setup lifecycle, then prints its title
 * and walks the decor view tree depth first, printing each shown text view's text.
 */
package hr.synoza.weather;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// the host's part only => launches the app's launcher activity under Robolectric and prints the texts of the screen that opens
// mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("hr.synoza.weather");
		// asSubclass throws ClassCastException if the launch component is not an Activity, so the
		// test fails there rather than in buildActivity.
		Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, post-create, resume and visible, so the views are laid out and
		// attached before they are printed.
		Activity opened = Robolectric.buildActivity(screen, launcher).setup().get();
		System.out.println("== " + opened.getTitle());
		print(opened.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown needs the view and all its ancestors visible and attached; buttons are text
		// views too, so their labels print as well.
		if (view instanceof TextView && view.isShown())
			System.out.println(((TextView) view).getText());
		// children are visited in index order, so texts print in the same order as the layout
		// tree.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
