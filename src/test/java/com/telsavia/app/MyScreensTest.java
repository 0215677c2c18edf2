/*
 * Covers the reader's own list screens, profile editing and article publishing. The list helper
 * finds the pull-to-refresh list and waits for at least a given count. holdsDraft scans every
 * adapter item as a Draft for matching content. clickText walks a view tree depth first and clicks
 * each TextView with matching text, which is how dialog options are chosen. Most tests log in
 * first, and publishingLoggedOutIsRefused shows what happens without a login.
 */
package com.telsavia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavia.app.activity.MyCaogaoActivity;
import com.telsavia.app.activity.MyDetailInfoActivity;
import com.telsavia.app.activity.MyGaojianActivity;
import com.telsavia.app.activity.MyStoreActivity;
import com.telsavia.app.activity.PublishArticleActivity;
import com.telsavia.app.model.Draft;
import com.telsavia.app.model.UserInfo;
import com.telsavia.app.util.cache.ACache;
import com.telsavia.app.view.pullreflesh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.util.List;

public class MyScreensTest extends AppTestBase {

	/**
	 * atLeast is a lower bound, not an exact count, so the same helper can wait on the drafts
	 * list, which is checked for 2 entries and then for 3 after publishing.
	 */
	private static ListView list(Activity screen, int atLeast) throws Exception {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullListview))
				.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() >= atLeast);
		return list;
	}

	private static boolean holdsDraft(ListView list, String content) {
		ListAdapter drafts = list.getAdapter();
		for (int i = 0; i < drafts.getCount(); i++) {
			// Each item is cast to Draft, so this only suits adapters that hold drafts; calling
			// equals on the argument means an item with null content simply does not match.
			if (content.equals(((Draft) drafts.getItem(i)).getContent())) {
				return true;
			}
		}
		return false;
	}

	private static void clickText(View view, String text) {
		// Every matching TextView is clicked, not just the first, and the search goes down into
		// every ViewGroup child.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	@Test
	public void favouritesDraftsAndManuscriptsListTheReadersOwn() throws Exception {
		login();
		Activity store = start(MyStoreActivity.class, null);
		// The favourites screen shows a first page of 10 and also keeps the raw answer under the
		// ACache key store.
		assertEquals(10, list(store, 10).getAdapter().getCount());
		assertTrue(ACache.get(store).getAsString("store").contains("post_title"));
		assertTrue(holdsDraft(list(start(MyCaogaoActivity.class, null), 2), "周末见闻，还没写完"));
		assertEquals(10, list(start(MyGaojianActivity.class, null), 10).getAdapter().getCount());
	}

	@Test
	public void favouritesFirstScrollToTheEndAppendsTheSecondPage() throws Exception {
		login();
		ListView list = list(start(MyStoreActivity.class, null), 10);
		assertEquals(10, list.getAdapter().getCount());
		scrollToEnd(list);
		// Going from 10 to 11 entries means the favourites' second page holds a single entry.
		waitFor(() -> list.getAdapter().getCount() == 11);
	}

	@Test
	public void aPageThatFailedToLoadIsLoadedByTheNextScroll() throws Exception {
		login();
		// Each of the three screens opens with a full first page of 10 and has a one-entry second
		// page, so a failed load followed by a repeated one must end at 11.
		for (Class<? extends Activity> screen : List.of(MyStoreActivity.class, MyCaogaoActivity.class,
				MyGaojianActivity.class)) {
			ListView list = list(start(screen, null), 10);
			assertEquals(10, list.getAdapter().getCount());
			scrollToEndOfflineThenAgain(list);
			waitFor(() -> list.getAdapter().getCount() == 11);
		}
	}

	@Test
	public void editedProfileIsCommittedAndStored() throws Exception {
		login();
		UserInfo reader = AppContext.getInstance().getLoginUser();
		MyDetailInfoActivity edit = start(MyDetailInfoActivity.class,
				new Intent().putExtra("userInfo", reader));
		assertEquals("读者", text(edit.getWindow().getDecorView(), R.id.tvNickName));
		assertEquals("1990-05-20", text(edit.getWindow().getDecorView(), R.id.tvbirth));

		// The picked date is written back as year-month-day: the zero-based month argument 0 shows
		// as 1, and there is no zero padding.
		edit.findViewById(R.id.tvbirth).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2000, 0, 2);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2000-1-2", text(edit.getWindow().getDecorView(), R.id.tvbirth));

		edit.findViewById(R.id.ivHeader).performClick();
		// The camera option must start an image capture for a result; a second header click then
		// offers the album option, which must start a pick.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
				shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
		edit.findViewById(R.id.ivHeader).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		assertEquals(Intent.ACTION_PICK, shadowOf(edit).getNextStartedActivityForResult().intent.getAction());

		((TextView) edit.findViewById(R.id.tvIntro)).setText("新的简介");
		((TextView) edit.findViewById(R.id.tvQq)).setText("20002");
		edit.findViewById(R.id.tvCommit).performClick();
		// Commit completes later, so the changed intro in the stored user marks the end; the other
		// edited fields, the unedited nickname and the session must then all be kept.
		waitFor(() -> "新的简介".equals(AppContext.getInstance().getLoginUser().getIntro()));
		UserInfo stored = AppContext.getInstance().getLoginUser();
		assertEquals("20002", stored.getQq());
		assertEquals("2000-1-2", stored.getBirthday());
		assertEquals("读者", stored.getNickname());
		assertEquals(reader.getSession(), stored.getSession());
	}

	@Test
	public void publishShowsThePickedImageAndStoresTheTypedDraft() throws Exception {
		login();
		PublishArticleActivity publish = start(PublishArticleActivity.class, null);
		// Opening the publish screen immediately starts an album pick for a result, and that
		// request is answered further down.
		Intent album = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The content resolver is set up for the picked uri: the stream gives real PNG bytes, and
		// the cursor answers any column with a file path, so the screen can both decode the image
		// and look up its path.
		Uri picked = Uri.parse("content://gallery/images/7");
		shadowOf(publish.getContentResolver()).registerInputStream(picked,
				new FileInputStream("res/drawable/add_pic.png"));
		shadowOf(publish.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return "/sdcard/DCIM/7.png";
			}
		});
		// Returning RESULT_OK with the picked uri as data to the album request makes the image
		// appear, together with its clear button.
		shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(Looper.getMainLooper()).idle();
		View clear = publish.findViewById(R.id.iv_clear_img);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, clear.getVisibility());

		((TextView) publish.findViewById(R.id.evArticleInfo)).setText("楼下新开了一家书店");
		publish.findViewById(R.id.tvPublish).performClick();
		// Publishing finishes the screen, and the typed text must then be found among the drafts,
		// which now number at least 3.
		waitFor(publish::isFinishing);
		assertTrue(holdsDraft(list(start(MyCaogaoActivity.class, null), 3), "楼下新开了一家书店"));
	}

	@Test
	public void publishingLoggedOutIsRefused() throws Exception {
		PublishArticleActivity publish = start(PublishArticleActivity.class, null);
		publish.findViewById(R.id.tvPublish).performClick();
		// When logged out, the publish click shows this failure toast and the screen stays open.
		waitFor(() -> "发布文章失败，请检查网络".equals(lastToast()));
		assertTrue(!publish.isFinishing());
	}
}
