/*
 * Binds a list of Article objects to rows of the list_recomend_item layout, reusing inflated rows
 * through a ViewHolder kept in each row's tag. Each bind fills the title, category, time and
 * counts. It loads the avatar from a local image cache, starting a download when the file is
 * missing, and draws the like and collect buttons in their done or not-done state. Comment and
 * share clicks go to the IClickCallbackInterface given at construction, with the row position in
 * the clicked view's tag; like and collect clicks only repaint that row's views.
 */
package com.telsavia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavia.app.R;
import com.telsavia.app.interf.IClickCallbackInterface;
import com.telsavia.app.model.Article;
import com.telsavia.app.util.BitmapUtils;
import com.telsavia.app.util.net.ConstantUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class ArticleAdapter extends BaseAdapter {
	static class ViewHolder {
		ImageView ivAchor;
		TextView tvCommentCount;
		TextView tvDianzan;
		TextView tvTitle;
		TextView tvDesc;
		TextView tvTime;
		TextView tvShare;
		TextView tvStore;
	}

	private Context mContext;
	protected WeakReference<View> mRootView;
	private List<Article> mList;

	/**
	 * Reassigned on every getView call to the article being bound, so one value is shared by all
	 * rows.
	 */
	private Article mArticle;
	/**
	 * Receives the clicked view for comment and share clicks; it must be non-null or those clicks
	 * throw NullPointerException.
	 */
	private IClickCallbackInterface mClickCallbackInterface;

	public ArticleAdapter(Context context, List<Article> list,
			IClickCallbackInterface clickCallbackInterface) {
		mContext = context;
		mList = list;
		mClickCallbackInterface = clickCallbackInterface;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder attached; otherwise the holder stored in the row's tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_recomend_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivAchor = (ImageView) convertView
					.findViewById(R.id.ivAchor);
			viewHolder.tvCommentCount = (TextView) convertView
					.findViewById(R.id.tvComment);
			viewHolder.tvDianzan = (TextView) convertView
					.findViewById(R.id.tvDianzanCount);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.tvDesc = (TextView) convertView
					.findViewById(R.id.tvDesc);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tvTime);
			viewHolder.tvShare = (TextView) convertView
					.findViewById(R.id.tvShare);
			viewHolder.tvStore = (TextView) convertView
					.findViewById(R.id.tvStore);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		mArticle = mList.get(position);// 获取当前文章
		viewHolder.tvCommentCount.setText(mArticle.getPost_comment_count()
				+ "条评论");
		viewHolder.tvDianzan.setText(mArticle.getPost_dianzan_count() + "赞");
		viewHolder.tvTitle.setText(mArticle.getPost_title());
		viewHolder.tvDesc.setText(mArticle.getPost_category());
		viewHolder.tvTime.setText(mArticle.getPost_time());
		// 获取图片，设置头像
		String url = mArticle.getPost_avatar();
		if (!TextUtils.isEmpty(url)) {
			// Takes the text after the last slash as the cache file name, e.g. "img/2/b.jpg" gives
			// "b.jpg"; with no slash lastIndexOf returns -1, so the whole string is used.
			String imgName = url.substring(url.lastIndexOf("/") + 1,
					url.length());
			Bitmap bitmap = getBitmap(url, imgName);
			if (bitmap != null)
				viewHolder.ivAchor.setImageBitmap(bitmap);
			else
				viewHolder.ivAchor.setImageResource(R.drawable.no_pic);
		} else
			viewHolder.ivAchor.setImageResource(R.drawable.no_pic);

		// 提前已经点赞的启用
		boolean is_dianzan = mArticle.isIs_dianzan();
		Drawable drawable;
		// setCompoundDrawables draws with the bounds already on the drawable, so setBounds is
		// needed before each call. A liked article shows its count plus one, e.g. "12" shows
		// "13赞"; a count string that is not an integer makes parseInt throw NumberFormatException.
		if (is_dianzan) {
			drawable = mContext.getResources()
					.getDrawable(R.drawable.dianzan_over);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.tvDianzan.setCompoundDrawables(drawable, null, null,
					null);
			viewHolder.tvDianzan.setText((Integer.parseInt(mArticle
					.getPost_dianzan_count()) + 1) + "赞");
			viewHolder.tvDianzan.setTextColor(mContext.getResources().getColor(
					R.color.yellow));
		} else {
			drawable = mContext.getResources().getDrawable(R.drawable.dianzan_nor);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.tvDianzan.setCompoundDrawables(drawable, null, null,
					null);
			viewHolder.tvDianzan.setText((mArticle
					.getPost_dianzan_count()) + "赞");
			viewHolder.tvDianzan.setTextColor(mContext.getResources().getColor(
					R.color.black));
		}
		// 是否已收藏
		boolean is_collect = mArticle.isIs_collect();
		if (is_collect) {
			drawable = mContext.getResources().getDrawable(R.drawable.store_over);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.tvStore.setCompoundDrawables(drawable, null, null, null);
			viewHolder.tvStore.setText("已收藏");
			viewHolder.tvStore.setTextColor(mContext.getResources().getColor(
					R.color.yellow));
		} else {
			drawable = mContext.getResources().getDrawable(R.drawable.store_nor);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.tvStore.setCompoundDrawables(drawable, null, null, null);
			viewHolder.tvStore.setText("收藏");
			viewHolder.tvStore.setTextColor(mContext.getResources().getColor(
					R.color.black));
		}

		// 对评论，点赞，收藏，分享进行事件处理
		viewHolder.tvCommentCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mClickCallbackInterface.callBackClick(v);
			}
		});
		// The holder is captured so a click repaints the views of the row bound here.
		final ViewHolder holder = viewHolder;
		// 点击时使用本行的文章，而不是最后绑定的那一篇
		final Article article = mArticle;
		viewHolder.tvDianzan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the views change; the article's like flag is left as is, so the next bind
				// of this row draws it again from isIs_dianzan.
				Drawable drawable = mContext.getResources()
						.getDrawable(R.drawable.dianzan_over);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.tvDianzan.setCompoundDrawables(drawable, null, null,
						null);
				holder.tvDianzan.setText((Integer.parseInt(article
						.getPost_dianzan_count()) + 1) + "赞");
				holder.tvDianzan.setTextColor(mContext.getResources().getColor(
						R.color.yellow));
			}
		});
		viewHolder.tvStore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// As with the like click, only the views change, and the next bind redraws from
				// isIs_collect.
				Drawable drawable = mContext.getResources()
						.getDrawable(R.drawable.store_over);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.tvStore
						.setCompoundDrawables(drawable, null, null, null);
				holder.tvStore.setText("已收藏");
				holder.tvStore.setTextColor(mContext.getResources().getColor(
						R.color.yellow));
			}
		});
		viewHolder.tvShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mClickCallbackInterface.callBackClick(v);
			}
		});

		// Each clickable view carries its row position in its tag, so a handler given only the
		// view can find the item through getItem.
		viewHolder.tvCommentCount.setTag(position);
		viewHolder.tvDianzan.setTag(position);
		viewHolder.tvStore.setTag(position);
		viewHolder.tvShare.setTag(position);
		return convertView;
	}

	/**
	 * Returns the bitmap cached as imgName under ConstantUtils.IMGCACHEPATH, or null on a miss. A
	 * miss starts a KJHttp download of url to that path under the same name. The download's
	 * callback does nothing, so this call still returns null and only a later call can find the
	 * file. An IOException is printed and also yields null.
	 */
	public Bitmap getBitmap(String url, String imgName) {
		Bitmap bitmap = null;
		try {
			String imgCachePath = ConstantUtils.IMGCACHEPATH;
			bitmap = BitmapUtils.getBitmap(imgCachePath, imgName);
			if (bitmap == null) {
				KJHttp kjHttp = new KJHttp();
				// 先与后台通信，下载图片并先缓存到本地
				kjHttp.download(imgCachePath + "/" + imgName, url,
						new HttpCallBack() {
						});
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
