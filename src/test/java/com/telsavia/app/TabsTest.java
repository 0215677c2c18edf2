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

import com.telsavia.app.activity.Main1Activtiy;
import com.telsavia.app.util.cache.ACache;
import com.telsavia.app.view.pullreflesh.PullToRefreshListView;

import org.junit.Test;

import java.lang.reflect.Field;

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
		assertEquals(20 - 8 - 6, grid.getAdapter().getCount());
		assertEquals("手机", text(tab, R.id.tv_four_0));
		assertEquals("读书", text(tab, R.id.tv_four_7));
		assertEquals("股票", text(tab, R.id.tv_six_4));
	}

	@Test
	public void messagesTabFetchesTheReadersMessages() throws Exception {
		login();
		Fragment tab = openTab(R.id.tabMsg, "PersonmsgFragment");
		Field total = tab.getClass().getDeclaredField("totalCount");
		total.setAccessible(true);
		waitFor(() -> {
			try {
				return total.getInt(tab) == 3;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}
}
