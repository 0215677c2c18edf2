/*
 * Checks the list on MainActivity, which opens with 10 items, grows by 10 with each scroll to the
 * end and stops at 30. openFirstPage starts the screen and waits for the first page before either
 * test scrolls.
 */
package com.telsavia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.telsavia.app.activity.MainActivity;
import com.telsavia.app.model.TestModel;
import com.telsavia.app.view.pullreflesh.PullToRefreshListView;

import org.junit.Test;

public class HttpTestScreenTest extends AppTestBase {

	private static ListView openFirstPage() throws Exception {
		MainActivity screen = start(MainActivity.class, null);
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.xList)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 10);
		return list;
	}

	@Test
	public void testListPagesUpToThreePages() throws Exception {
		ListView list = openFirstPage();
		assertEquals("测试条目01", ((TestModel) list.getAdapter().getItem(0)).getName());
		for (int pages = 2; pages <= 4; pages++) {
			scrollToEnd(list);
			// Scrolls for pages 2, 3 and 4 expect 20, 30 and 30 entries, because min(pages, 3)
			// caps the count at three pages of 10.
			int expected = Math.min(pages, 3) * 10;
			waitFor(() -> list.getAdapter().getCount() == expected);
		}
		// The sleep and idle give a fourth-page load time to land, so the check can show that
		// nothing was appended.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, list.getAdapter().getCount());
	}

	@Test
	public void aPageThatFailedToLoadIsLoadedByTheNextScroll() throws Exception {
		ListView list = openFirstPage();
		scrollToEndOfflineThenAgain(list);
		waitFor(() -> list.getAdapter().getCount() == 20);
	}
}
