/*
 * Binds a list of Draft objects into the same list_recomend_item row layout used for articles,
 * reusing rows through a ViewHolder in each row's tag. Only the title view, filled with the
 * draft's content, the time and the picture are set. The picture comes from the local image cache;
 * a miss starts a download and shows no_pic. The adapter registers itself as click listener for
 * the comment, like, collect and share views, each tagged with its row position, and its onClick
 * does nothing.
 */
package com.telsavia.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavia.app.R;
import com.telsavia.app.model.Draft;
import com.telsavia.app.util.BitmapUtils;
import com.telsavia.app.util.net.ConstantUtils;

import java.io.IOException;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class DraftAdapter extends BaseAdapter implements View.OnClickListener {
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
	private List<Draft> mList;

	/**
	 * The parameter order is list then context, the reverse of ArticleAdapter and CommentAdapter.
	 */
	public DraftAdapter(List<Draft> list, Context context) {
		mContext = context;
		mList = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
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

		Draft bean = mList.get(position);
		viewHolder.tvTitle.setText(bean.getContent());// draft的内容
		viewHolder.tvTime.setText(bean.getTime());
		// 获取图片，设置头像
		String url = bean.getPic();
		if (!TextUtils.isEmpty(url)) {
			// The file name is the part after the last slash; a URL with no slash is used whole as
			// the name.
			String imgName = url.substring(url.lastIndexOf("/") + 1,
					url.length());
			Bitmap bitmap = getBitmap(url, imgName);
			if (bitmap != null)
				viewHolder.ivAchor.setImageBitmap(bitmap);
			else
				viewHolder.ivAchor.setImageResource(R.drawable.no_pic);
		} else
			viewHolder.ivAchor.setImageResource(R.drawable.no_pic);

		// One listener instance is shared by all rows, so the position tags set below are what
		// tell rows apart.
		viewHolder.tvCommentCount.setOnClickListener(this);
		viewHolder.tvDianzan.setOnClickListener(this);
		viewHolder.tvStore.setOnClickListener(this);
		viewHolder.tvShare.setOnClickListener(this);

		viewHolder.tvCommentCount.setTag(position);
		viewHolder.tvDianzan.setTag(position);
		viewHolder.tvStore.setTag(position);
		viewHolder.tvShare.setTag(position);
		return convertView;
	}

	/**
	 * Returns the bitmap cached under ConstantUtils.IMGCACHEPATH as imgName, or null. On a miss it
	 * starts a KJHttp download of url to that file with an empty callback and still returns null.
	 * An IOException is printed and gives null.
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

	/**
	 * Clicks on the four tagged views end here and have no effect.
	 */
	@Override
	public void onClick(View v) {
	}
}
