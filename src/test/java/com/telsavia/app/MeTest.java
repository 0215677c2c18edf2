/*
 * Exercises the profile tab of Main1Activtiy when logged out and when logged in. openTab starts
 * the main screen, clicks the profile tab, stores the activity in main and returns the
 * MyInformationFragment view. opens clicks a row and returns the class that main started, so it
 * needs openTab to run first. Logged-in state comes either from login() or from preferences
 * written before openTab.
 */
package com.telsavia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telsavia.app.activity.LoginActivity;
import com.telsavia.app.activity.LoginPreActivity;
import com.telsavia.app.activity.Main1Activtiy;
import com.telsavia.app.activity.MyCaogaoActivity;
import com.telsavia.app.activity.MyDetailInfoActivity;
import com.telsavia.app.activity.MyGaojianActivity;
import com.telsavia.app.activity.MyGuanzuActivity;
import com.telsavia.app.activity.MyStoreActivity;
import com.telsavia.app.activity.OtherPersonActivity;
import com.telsavia.app.activity.RegisterActivity;
import com.telsavia.app.model.UserInfo;

import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class MeTest extends AppTestBase {

	/**
	 * Set by openTab and read by opens, so the started intent is looked up on the activity that
	 * owns the tab.
	 */
	private Main1Activtiy main;

	private View openTab() {
		main = start(Main1Activtiy.class, null);
		main.findViewById(R.id.tabMe).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag("MyInformationFragment").getView();
	}

	private String opens(View tab, int row) {
		tab.findViewById(row).performClick();
		return nextStarted(main).getComponent().getClassName();
	}

	@Test
	public void loggedOutRowsAskForALogin() {
		View tab = openTab();
		assertEquals("未登录", text(tab, R.id.tvMyNick));
		assertEquals(View.GONE, tab.findViewById(R.id.tvQiandao).getVisibility());
		// When logged out, protected rows start LoginActivity, while the login row starts the
		// screen that offers login or registration.
		assertEquals(LoginActivity.class.getName(), opens(tab, R.id.llMyStore));
		assertEquals(LoginActivity.class.getName(), opens(tab, R.id.llMyGuanzu));
		assertEquals(LoginPreActivity.class.getName(), opens(tab, R.id.rlLogin));
	}

	@Test
	public void loggedInShowsTheReaderOpensEachRowAndLogsOut() throws Exception {
		login();
		View tab = openTab();
		assertEquals("读者", text(tab, R.id.tvMyNick));
		assertEquals("3", text(tab, R.id.tvMyGrade));
		assertEquals("120", text(tab, R.id.tvMyPoints));
		assertEquals("我的消息（3）", text(tab, R.id.tvMsgCount));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tvQiandao).getVisibility());
		assertEquals(MyStoreActivity.class.getName(), opens(tab, R.id.llMyStore));
		assertEquals(MyGaojianActivity.class.getName(), opens(tab, R.id.llMyPublish));
		assertEquals(MyCaogaoActivity.class.getName(), opens(tab, R.id.llMyCaogao));
		assertEquals(MyGuanzuActivity.class.getName(), opens(tab, R.id.llMyGuanzu));
		// The detail row passes the whole logged-in user as the userInfo extra, so its nickname
		// can be read back from the intent.
		tab.findViewById(R.id.llToGoDetail).performClick();
		Intent detail = nextStarted(main);
		assertEquals(MyDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("读者", ((UserInfo) detail.getSerializableExtra("userInfo")).getNickname());

		// Logging out updates the open tab in place: the nickname reverts, login_state becomes 0,
		// the stored user keeps no user id and the login row shows again.
		tab.findViewById(R.id.rlLoginOut).performClick();
		assertEquals("未登录", text(tab, R.id.tvMyNick));
		assertEquals(0, loginState());
		assertNull(AppContext.getInstance().getLoginUser().getUser_id());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rlLogin).getVisibility());
	}

	@Test
	public void aUserWithoutNicknameShowsBlankName() {
		// The nickname is empty, not null, and that must be shown as the placeholder name.
		UserInfo user = new UserInfo();
		user.setNickname("");
		AppContext.getInstance().saveUserInfo(user);
		// Written before openTab so that the tab opens in the logged-in state with this nameless
		// user.
		PreferenceHelper.write(AppContext.getInstance(), "KEY_USER", "login_state", 1);
		assertEquals("空白名", text(openTab(), R.id.tvMyNick));
	}

	@Test
	public void loginChoiceOpensLoginOrRegister() {
		LoginPreActivity choice = start(LoginPreActivity.class, null);
		choice.findViewById(R.id.tvLogin).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(choice).getComponent().getClassName());
		// A fresh LoginPreActivity is started for the second click, so each intent is checked
		// against its own screen.
		choice = start(LoginPreActivity.class, null);
		choice.findViewById(R.id.tvRegister).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted(choice).getComponent().getClassName());
	}

	@Test
	public void followedAndOtherPersonScreensShowTheirLayouts() {
		for (Class<? extends android.app.Activity> screen : new Class[] { MyGuanzuActivity.class,
				OtherPersonActivity.class }) {
			// Each screen, started without extras, must put exactly one child into the content
			// view.
			ViewGroup content = (ViewGroup) start(screen, null).findViewById(android.R.id.content);
			assertEquals(1, content.getChildCount());
		}
	}
}
