/*
 * Stand-in for the Android host (a device can't be had here): starts the app's launcher activity,
 * read from the manifest, under Robolectric, with the API server stand-in as its server, and
 * prints what each screen shows as a user goes from the first launch's guide, and then from a
 * later launch's splash, to the main screen. README's start command runs it.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			System.out.println("== first launch");
			Activity guide = open(launcher);
			show(guide);
			ViewPager pager = (ViewPager) find(guide.getWindow().getDecorView(), ViewPager.class);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			Button button = (Button) find(pager, Button.class);
			show(guide);
			System.out.println("tap " + button.getText());
			button.performClick();
			show(open(shadowOf(guide).getNextStartedActivity()));
			System.out.println("== later launch");
			Activity splash = open(launcher);
			show(splash);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			show(open(shadowOf(splash).getNextStartedActivity()));
		} finally {
			server.stop();
		}
	}

	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets the screen's requests come back, then prints its visible texts. */
	private static void show(Activity activity) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("[" + activity.getClass().getSimpleName() + "] " + String.join(" | ", texts));
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static View find(View view, Class<?> cls) {
		if (cls.isInstance(view) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
