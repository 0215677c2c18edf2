/*
 * Opens the category, tag and message tabs of Main1Activtiy and checks the content each one loads,
 * then checks that destroying the screen while tab requests are still open throws nothing. openTab
 * starts the activity, stores it in main, clicks a tab, idles the main looper so the fragment
 * transaction runs, and returns the fragment found by tag.
 */
package com.telsavia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavia.app.activity.Main1Activtiy;
import com.telsavia.app.util.cache.ACache;
import com.telsavia.app.view.pullreflesh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TabsTest extends AppTestBase {

	private Main1Activtiy main;

	private Fragment openTab(int tab, String fragment) {
		main = start(Main1Activtiy.class, null);
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag(fragment);
	}

	@Test
	public void categoryTabListsCategoriesOnFirstOpen() throws Exception {
		View tab = openTab(R.id.tabType, "TypeFragment").getView();
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.pullListview))
				.getRefreshableView();
		// The category answer has 5 entries, and the extra idle lays out the rows so that
		// getChildAt can return them.
		waitFor(() -> list.getAdapter().getCount() == 5);
		shadowOf(Looper.getMainLooper()).idle();
		View first = list.getChildAt(0);
		assertEquals("科技", text(first, R.id.tvTypeName));
		// 科技 holds 1105 posts in all; 生活 far fewer
		assertEquals("1024+", text(first, R.id.tvTypeTotalCount));
		assertNotEquals("1024+", text(list.getChildAt(1), R.id.tvTypeTotalCount));
		assertTrue(ACache.get(main).getAsString("type").contains("科技"));
	}

	@Test
	public void tagTabFillsTopMiddleAndTheGrid() throws Exception {
		View tab = openTab(R.id.tabHumble, "HumbleFragment").getView();
		GridView grid = (GridView) tab.findViewById(R.id.glLabel);
		waitFor(() -> grid.getAdapter() != null);
		// Of the 20 tags, 8 fill the top slots tv_four_0 to tv_four_7 and 6 fill the middle tv_six
		// slots, which leaves 6 for the grid.
		assertEquals(20 - 8 - 6, grid.getAdapter().getCount());
		assertEquals("手机", text(tab, R.id.tv_four_0));
		assertEquals("读书", text(tab, R.id.tv_four_7));
		assertEquals("股票", text(tab, R.id.tv_six_4));
	}

	@Test
	public void messagesTabListsTheReadersMessagesNewestFirst() throws Exception {
		login();
		View tab = openTab(R.id.tabMsg, "PersonmsgFragment").getView();
		ListView list = (ListView) tab.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getAdapter().getCount());
		// Each message row is a single TextView with the text and the time on two lines; index 0
		// holds the newest of the three and index 2 the oldest.
		assertEquals("本周签到活动开始了\n2015-11-23 08:00:00",
				((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("欢迎加入，完善资料可得积分\n2015-11-01 09:00:00",
				((TextView) list.getChildAt(2)).getText().toString());
	}

	@Test
	public void leavingTheMainScreenBeforeTheTabsAnswersArriveCrashesNothing() throws Exception {
		login();
		// The controller is built directly so the test can pause, stop and destroy the activity
		// itself at the end.
		ActivityController<Main1Activtiy> controller = Robolectric.buildActivity(Main1Activtiy.class).setup();
		View pull = controller.get().findViewById(R.id.pullListview);
		ListView recommended = ((PullToRefreshListView) pull).getRefreshableView();
		waitFor(() -> recommended.getAdapter().getCount() > 1);
		// A refresh and three tab loads are started, and executePendingTransactions attaches each
		// fragment without idling, so the answers are still undelivered when the screen goes away.
		pullDown(recommended, pull);
		for (int tab : new int[] { R.id.tabType, R.id.tabHumble, R.id.tabMsg }) {
			controller.get().findViewById(tab).performClick();
			controller.get().getSupportFragmentManager().executePendingTransactions();
		}
		// The sleep gives the answers time to arrive; they are handed to the main looper only in
		// the final idle, after destroy, and the test passes as long as nothing there throws.
		Thread.sleep(1000);
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
