/*
 * Checks that each list adapter replaces a row's image when the row is reused for an item whose
 * picture is not in the image cache. The test copies a stub PNG into ConstantUtils.IMGCACHEPATH.
 * items() builds two items whose image keys point at that cached file and at a file that is not
 * cached. assertRowDropsThePicture binds a fresh row to the first item and then reuses it for the
 * second. Seven adapters are covered, one of them with two image views per row.
 */
package com.telsavia.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.telsavia.app.adapter.ArticleAdapter;
import com.telsavia.app.adapter.CommentAdapter;
import com.telsavia.app.adapter.DraftAdapter;
import com.telsavia.app.adapter.GaoJianAdapter;
import com.telsavia.app.adapter.JianDianAdapter1;
import com.telsavia.app.adapter.JianDianAdapter2;
import com.telsavia.app.adapter.TypeInfoAdapter;
import com.telsavia.app.model.Article;
import com.telsavia.app.model.Comment;
import com.telsavia.app.model.Draft;
import com.telsavia.app.model.Gaojian;
import com.telsavia.app.model.JianDian;
import com.telsavia.app.model.TypeInfo;
import com.telsavia.app.util.net.ConstantUtils;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import apistub.ApiServer;

/** A row that a list hands back for another item must not keep the last item's picture. */
public class RecycledRowsTest extends AppTestBase {

	/** Two items: the first with each key set to a cached image, the second to one not cached. */
	private static <T> List<T> items(Class<T> type, String... keys) {
		// Each key is appended with a leading comma to both objects, and substring(1) drops the
		// first comma, so the keys post_avatar and category_avatar give objects with both fields
		// set.
		StringBuilder cached = new StringBuilder(), missing = new StringBuilder();
		for (String key : keys) {
			cached.append(",\"").append(key).append("\":\"http://v2.api.example/img/a1.png\"");
			missing.append(",\"").append(key).append("\":\"http://v2.api.example/img/none.png\"");
		}
		// fastjson maps the fields onto the given type, so each key must match a field of that
		// model.
		return JSON.parseArray("[{" + cached.substring(1) + "},{" + missing.substring(1) + "}]", type);
	}

	/** Binds a row to the first item, then the same row to the second. */
	private static void assertRowDropsThePicture(BaseAdapter adapter, int... imageIds) {
		View row = adapter.getView(0, null, null);
		Drawable[] shown = new Drawable[imageIds.length];
		for (int i = 0; i < imageIds.length; i++) {
			shown[i] = ((ImageView) row.findViewById(imageIds[i])).getDrawable();
			// The first bind must put a drawable in every listed view, so the identity check after
			// reuse compares against a picture that was really shown.
			assertNotNull(shown[i]);
		}
		// Passing the same row as convertView makes the adapter reuse it instead of inflating a
		// new one.
		adapter.getView(1, row, null);
		for (int i = 0; i < imageIds.length; i++) {
			// Only identity is compared: any other drawable, a placeholder included, passes, while
			// keeping the first item's drawable fails.
			assertNotSame(shown[i], ((ImageView) row.findViewById(imageIds[i])).getDrawable());
		}
	}

	@Test
	public void aRowBoundToAnItemWhosePictureIsNotCachedDropsTheLastOne() throws Exception {
		// The copied file's name, a1.png, matches the last segment of the first item's image
		// address.
		File cache = new File(ConstantUtils.IMGCACHEPATH);
		cache.mkdirs();
		try (InputStream png = ApiServer.class.getResourceAsStream("img/a1.png")) {
			Files.write(new File(cache, "a1.png").toPath(), png.readAllBytes());
		}
		Context context = AppContext.getInstance();
		assertRowDropsThePicture(new ArticleAdapter(context, items(Article.class, "post_avatar"), null),
				R.id.ivAchor);
		assertRowDropsThePicture(new CommentAdapter(context, items(Comment.class, "comment_user_avatar")),
				R.id.ivHeader);
		assertRowDropsThePicture(new DraftAdapter(items(Draft.class, "pic"), context), R.id.ivAchor);
		assertRowDropsThePicture(new GaoJianAdapter(items(Gaojian.class, "pic"), context), R.id.ivAchor);
		// Both JianDian adapters take a trailing 1 or 2, and their image view has the id llImg.
		assertRowDropsThePicture(new JianDianAdapter1(context, items(JianDian.class, "tag_avatar"), 1),
				R.id.llImg);
		assertRowDropsThePicture(new JianDianAdapter2(context, items(JianDian.class, "tag_avatar"), 2),
				R.id.llImg);
		assertRowDropsThePicture(new TypeInfoAdapter(items(TypeInfo.class, "post_avatar", "category_avatar"),
				context), R.id.ivAchor, R.id.ivTypeLogo);
	}
}
