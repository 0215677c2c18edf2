/*
 * Tests the recommend tab that Main1Activtiy shows first: a banner at list index 0, followed by
 * article rows, in one pull-to-refresh list. openTab starts the screen, stores the activity and
 * the list in fields, waits for more than the banner entry and idles so that row views exist,
 * which lets tests read rows by position. The tests cover the cache writes, the row actions,
 * paging, refresh and startup from cached data.
 */
package com.telsavia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.gc.flashview.FlashView;
import com.telsavia.app.activity.ArticleDetailActivity;
import com.telsavia.app.activity.CommentActivity;
import com.telsavia.app.activity.Main1Activtiy;
import com.telsavia.app.model.Article;
import com.telsavia.app.ui.QuickOptionDialog;
import com.telsavia.app.util.cache.ACache;
import com.telsavia.app.view.pullreflesh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RecommendTest extends AppTestBase {

	private Main1Activtiy main;
	private ListView list;

	private void openTab() throws Exception {
		main = start(Main1Activtiy.class, null);
		list = ((PullToRefreshListView) main.findViewById(R.id.pullListview)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bannerAndFirstPageShowAndRowOpensTheDetail() throws Exception {
		openTab();
		assertEquals(1 + 10, list.getAdapter().getCount());
		// The banner receives its three children later than the rows, hence the separate wait.
		waitFor(() -> ((FlashView) list.getChildAt(0)).getChildCount() == 3);
		assertTrue(ACache.get(main).getAsString("recomend").contains("post_title"));
		assertTrue(ACache.get(main).getAsString("banner").contains("banner_avatar"));
		// A dialog was shown while loading (getLatestDialog is not null here), and it must be
		// closed by the time the content is in.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		View row = list.getChildAt(1);
		assertEquals("20条评论", text(row, R.id.tvComment));
		// post 1: 36 likes, already liked by the reader
		assertEquals("37赞", text(row, R.id.tvDianzanCount));
		// Position 1 is the first article because position 0 is the banner; the detail intent
		// carries the whole Article.
		list.performItemClick(row, 1, 0);
		Intent detail = nextStarted(main);
		assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", ((Article) detail.getSerializableExtra("aDetail")).getPost_id());
	}

	@Test
	public void rowCommentCountAndShareReachTheFragment() throws Exception {
		openTab();
		View row = list.getChildAt(2);
		// post 2: 33 likes, 2 comments, not liked yet
		row.findViewById(R.id.tvDianzanCount).performClick();
		// The count is checked without waiting, so a like on a post not yet liked must update the
		// row at once, from 33 to 34.
		assertEquals("34赞", text(row, R.id.tvDianzanCount));
		row.findViewById(R.id.tvComment).performClick();
		Intent comments = nextStarted(main);
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("2", comments.getStringExtra("post_id"));
		row.findViewById(R.id.tvShare).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof QuickOptionDialog && share.isShowing());
	}

	@Test
	public void cachedArticlesLeaveNoWaitDialogOpen() throws Exception {
		ACache cache = ACache.get(AppContext.getInstance());
		// Cached entries under the keys the tab writes, each with a lifetime argument of 10000,
		// let the tab fill its rows from the cache.
		cache.put("recomend", "[{\"post_id\":\"9\",\"post_title\":\"缓存的文章\","
				+ "\"post_comment_count\":\"1\",\"post_dianzan_count\":\"2\"}]", 10000);
		cache.put("banner", "[]", 10000);
		openTab();
		assertEquals("缓存的文章", text(list.getChildAt(1), R.id.tvTitle));
		Dialog wait = ShadowDialog.getLatestDialog();
		// A null dialog also passes, because with cached data the screen may never show one.
		assertTrue(wait == null || !wait.isShowing());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndPullingDownRefreshes() throws Exception {
		openTab();
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 1 + 20);
		// Pulling down must replace the two loaded pages with the first page alone, which is 1 +
		// 10 entries.
		pullDown(list, main.findViewById(R.id.pullListview));
		waitFor(() -> list.getAdapter().getCount() == 1 + 10);
	}

	@Test
	public void aPageThatFailedToLoadIsLoadedByTheNextScroll() throws Exception {
		openTab();
		scrollToEndOfflineThenAgain(list);
		waitFor(() -> list.getAdapter().getCount() == 1 + 20);
	}
}
