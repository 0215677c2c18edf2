/*
 * Checks what SplashActivity does on a first launch, on a later launch and with a stored login.
 * The "load" preference chooses the path: unset, the three-page guide shows and its start button
 * writes false; when false, no guide is shown and the main screen follows the splash.
 * launchWithStoredLogin writes the flag, the email, a password and login_state 1 before starting
 * the splash, so the relogin tests depend on those writes coming first.
 */
package com.telsavia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;

import com.telsavia.app.activity.Main1Activtiy;
import com.telsavia.app.activity.SplashActivity;

import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class LaunchTest extends AppTestBase {

	@Test
	public void firstLaunchGuideEndsOnMainScreen() {
		SplashActivity splash = start(SplashActivity.class, null);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The start button is used from the last of the three pages, index 2, and idling lets the
		// page change settle before the click.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		splash.findViewById(R.id.btnStart).performClick();
		// Reading with a default of true returns false only if false was written, so this shows
		// that the click marked the guide as seen.
		assertFalse(PreferenceHelper.readBoolean(splash, "load", "load", true));
		assertEquals(Main1Activtiy.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterLaunchFadesSplashIntoMainScreen() {
		PreferenceHelper.write(AppContext.getInstance(), "load", "load", false);
		long launched = SystemClock.uptimeMillis();
		// Robolectric runs the fade's frames while it sets the screen up, moving its clock on.
		SplashActivity splash = start(SplashActivity.class, null);
		assertNull(splash.findViewById(R.id.viewpager));
		assertEquals(Main1Activtiy.class.getName(), nextStarted(splash).getComponent().getClassName());
		// The main screen is started only after the fade, so at least 3000 ms of clock must have
		// passed since launch.
		assertTrue(SystemClock.uptimeMillis() - launched >= 3000);
	}

	private static SplashActivity launchWithStoredLogin(String password) {
		AppContext app = AppContext.getInstance();
		PreferenceHelper.write(app, "load", "load", false);
		PreferenceHelper.write(app, "KEY_USER", "user_email", EMAIL);
		PreferenceHelper.write(app, "KEY_USER", "user_pass", password);
		PreferenceHelper.write(app, "KEY_USER", "login_state", 1);
		return start(SplashActivity.class, null);
	}

	@Test
	public void launchLogsInAgainWithTheStoredLogin() throws Exception {
		launchWithStoredLogin(PASSWORD);
		// A session written back into preferences marks the relogin as answered, and only then are
		// the state and the nickname checked.
		waitFor(() -> PreferenceHelper.readString(AppContext.getInstance(), "KEY_USER", "session") != null);
		assertEquals(1, loginState());
		assertEquals("读者", AppContext.getInstance().getLoginUser().getNickname());
	}

	@Test
	public void launchWithAStalePasswordEndsLoggedOut() throws Exception {
		launchWithStoredLogin("changed");
		// A password that no longer matches must leave login_state at 0 instead of the stored 1.
		waitFor(() -> loginState() == 0);
	}
}
