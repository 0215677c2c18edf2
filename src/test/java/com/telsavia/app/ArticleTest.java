/*
 * Drives the article detail and comment screens and checks post 1's header fields, its hottest
 * comment and the paging of its comments. Both screens share the comments helper, which finds the
 * pull-to-refresh list and waits until its adapter holds one extra entry plus the first 15
 * comments. Each test then scrolls, pulls down or loads offline to move between 1 + 15 and the
 * full 1 + 20.
 */
package com.telsavia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telsavia.app.activity.ArticleDetailActivity;
import com.telsavia.app.activity.CommentActivity;
import com.telsavia.app.model.Article;
import com.telsavia.app.view.pullreflesh.PullToRefreshListView;

import org.junit.Test;

/** Post 1 has 20 comments; the hottest, by 老王, has 88 likes and an avatar. */
public class ArticleTest extends AppTestBase {

	private static ListView comments(Activity activity) throws Exception {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.commentList))
				.getRefreshableView();
		// 15 is the first page for post 1; with 20 comments in all, one scroll to the end should
		// add the last 5.
		waitFor(() -> list.getAdapter().getCount() == 1 + 15);
		return list;
	}

	@Test
	public void detailShowsTheArticleHottestCommentAndEveryCommentPage() throws Exception {
		Article article = new Article();
		article.setPost_id("1");
		article.setPost_title("新一代手机芯片发布");
		article.setPost_comment_count("20");
		article.setPost_dianzan_count("36");
		article.setPost_category("科技");
		article.setPost_time("2015-11-25 20:30:00");
		article.setPost_content("<p>正文</p>");
		// The whole Article travels as the aDetail extra, and the header fields checked below are
		// read from it, with text added to the comment and like counts.
		Activity detail = start(ArticleDetailActivity.class, new Intent().putExtra("aDetail", article));
		View screen = detail.getWindow().getDecorView();
		assertEquals("新一代手机芯片发布", text(screen, R.id.tvATitle));
		assertEquals("20条评论", text(screen, R.id.tvComment));
		assertEquals("36赞", text(screen, R.id.tvDianzanCount));
		assertEquals("科技", text(screen, R.id.tvType));
		assertEquals("2015-11-25 20:30:00", text(screen, R.id.tvpubTime));

		ListView list = comments(detail);
		assertEquals("有道理！", text(screen, R.id.tvCConetent));
		assertEquals("88", text(screen, R.id.tvdianzan));
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 1 + 20);
		scrollToEnd(list);
		// Scrolling again after the last page must add nothing. The sleep lets any late load
		// finish and idling the main looper delivers it, so a count still at 21 shows that paging
		// stopped at the comment total.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1 + 20, list.getAdapter().getCount());
	}

	@Test
	public void commentsScreenShowsTheHottestCommentWithItsAvatarAndEveryPage() throws Exception {
		Activity screen = start(CommentActivity.class, new Intent().putExtra("post_id", "1"));
		ImageView avatar = (ImageView) screen.findViewById(R.id.ivHeader);
		ListView list = comments(screen);
		assertEquals("有道理！", text(screen.getWindow().getDecorView(), R.id.tvCConetent));
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 1 + 20);
		// the placeholder comes from a resource; the fetched avatar is decoded from the answer's bytes
		waitFor(() -> shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap())
				.getCreatedFromBytes() != null);
	}

	@Test
	public void commentsPulledDownLoadTheirSecondPageAgain() throws Exception {
		Activity screen = start(CommentActivity.class, new Intent().putExtra("post_id", "1"));
		ListView list = comments(screen);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 1 + 20);
		// Pulling down must shrink the list back to the first page, and the next scroll must fetch
		// page two again instead of treating it as already loaded.
		pullDown(list, screen.findViewById(R.id.commentList));
		waitFor(() -> list.getAdapter().getCount() == 1 + 15);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 1 + 20);
	}

	@Test
	public void aCommentPageThatFailedToLoadIsLoadedByTheNextScroll() throws Exception {
		Article article = new Article();
		article.setPost_id("1");
		// Only post_id is set on this article, and that is enough for the detail screen's comment
		// list to reach the same counts as the comments screen.
		for (Activity screen : new Activity[] {
				start(ArticleDetailActivity.class, new Intent().putExtra("aDetail", article)),
				start(CommentActivity.class, new Intent().putExtra("post_id", "1")) }) {
			ListView list = comments(screen);
			// The offline attempt leaves page two unloaded, so reaching 1 + 20 afterwards shows
			// that the failed page is requested again by the next scroll.
			scrollToEndOfflineThenAgain(list);
			waitFor(() -> list.getAdapter().getCount() == 1 + 20);
		}
	}
}
