/*
 * Binds TypeInfo entries to list rows that pair a category summary (name, description, daily
 * update count, total count, last update, round category image) with one post's title, time,
 * category, comment and like counts and avatar. getView inflates a row once, caches its child
 * views in a ViewHolder tag, then fills every field from the entry at that position. Both images
 * come through getBitmap, which reads the shared image cache folder and starts a download there
 * when the file is missing.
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
import com.telsavia.app.model.TypeInfo;
import com.telsavia.app.util.BitmapUtils;
import com.telsavia.app.util.net.ConstantUtils;
import com.telsavia.app.widget.CircleImageView;

import java.io.IOException;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class TypeInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<TypeInfo> mList;

	public TypeInfoAdapter(List<TypeInfo> list, Context context) {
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
		// Only a newly inflated row looks up its child views; a recycled row reads them from its
		// tag, so all rows must be inflated here.
		if (convertView == null) {
			LayoutInflater factory = LayoutInflater.from(mContext);
			convertView = factory.inflate(R.layout.list_type_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTypeName = (TextView) convertView
					.findViewById(R.id.tvTypeName);
			viewHolder.tvTypeDesc = (TextView) convertView
					.findViewById(R.id.tvTypeIntroduce);
			viewHolder.tvTypeUpdateCount = (TextView) convertView
					.findViewById(R.id.tvTypeUpdateCount);
			viewHolder.tvTypeTotalCount = (TextView) convertView
					.findViewById(R.id.tvTypeTotalCount);
			viewHolder.tvTypeLastUpdate = (TextView) convertView
					.findViewById(R.id.tvUpdateTime);
			viewHolder.ivCategoryAvatar=(CircleImageView) convertView
					.findViewById(R.id.ivTypeLogo);
			viewHolder.ivAvatar=(ImageView)convertView.findViewById(R.id.ivAchor);
			viewHolder.tvArticleCommentCount=(TextView)convertView.findViewById(R.id.tvComment);
			viewHolder.tvArticleDianCount=(TextView)convertView.findViewById(R.id.tvDianzanCount);
			viewHolder.tvArticleTitle=(TextView)convertView.findViewById(R.id.tvTitle);
			viewHolder.tvDesc=(TextView)convertView.findViewById(R.id.tvDesc);
			viewHolder.tvTime=(TextView)convertView.findViewById(R.id.tvpublishTime);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TypeInfo typeInfo = mList.get(position);
		// 分类名称
		viewHolder.tvTypeName.setText(typeInfo.getCategory_name());
		// 分类介绍
		viewHolder.tvTypeDesc.setText(typeInfo.getCategory_desc());
		// 分类日更新
		viewHolder.tvTypeUpdateCount.setText(typeInfo.getCategory_day_count());
		// 分类更新时间
		viewHolder.tvTypeLastUpdate
				.setText(typeInfo.getCategory_last_update());
		// 分类显示总数
		String countString = typeInfo.getCategory_count();
		// A count above 1024 is capped in the text: "2000" shows "1024+", while "1024" and "7"
		// show as they are. A non-empty count must be a decimal integer, since Integer.parseInt
		// throws otherwise; null or empty goes to setText unchanged.
		if (countString != null && !"".equals(countString)) {
			if (Integer.parseInt(countString) > 1024) {
				viewHolder.tvTypeTotalCount
						.setText("1024+");
			} else {
				viewHolder.tvTypeTotalCount.setText(typeInfo
						.getCategory_count());
			}
		} else {
			viewHolder.tvTypeTotalCount.setText(typeInfo.getCategory_count());
		}
		// 文章评点的条数
		viewHolder.tvArticleCommentCount.setText(typeInfo
				.getPost_comment_count() + "\u6761\u8bc4\u8bba");
		// 点赞数
		viewHolder.tvArticleDianCount.setText(typeInfo
				.getPost_dianzan_count() + "\u8d5e");
		// 文章标题
		viewHolder.tvArticleTitle.setText(typeInfo.getPost_title());
		// 发布时间
		viewHolder.tvTime.setText(typeInfo.getPost_time());
		// 文章分类
		viewHolder.tvDesc.setText(typeInfo.getPost_category());
		
		// The post avatar goes to the plain ImageView and the category avatar further down to the
		// CircleImageView; each looks up its own file name.
		String url=typeInfo.getPost_avatar();
		
		if (!TextUtils.isEmpty(url)) {
			// The file name is the text after the last slash, e.g. "x/y/p.jpg" gives "p.jpg"; it
			// is also the name getBitmap reads from and downloads to in the cache folder.
			String imgName=url.substring(url.lastIndexOf("/")+1, url.length());
			Bitmap bitmap =getBitmap(url, imgName);
			// A miss shows no_pic, as an empty URL does, until a later bind finds the file.
			if (bitmap!=null) {
				viewHolder.ivAvatar.setImageBitmap(bitmap);
			} else {
				viewHolder.ivAvatar.setImageResource(R.drawable.no_pic);
			}
		}
		else {
			viewHolder.ivAvatar.setImageResource(R.drawable.no_pic);
		}
		
		// The category image takes the same path through getBitmap and the same no_pic fallbacks.
		String categoryUrl=typeInfo.getCategory_avatar();
		
		if (!TextUtils.isEmpty(categoryUrl)) {
			String imgName=categoryUrl.substring(categoryUrl.lastIndexOf("/")+1, categoryUrl.length());
			Bitmap bitmap =getBitmap(categoryUrl, imgName);
			if (bitmap!=null) {
				viewHolder.ivCategoryAvatar.setImageBitmap(bitmap);
			} else {
				viewHolder.ivCategoryAvatar.setImageResource(R.drawable.no_pic);
			}
		}
		else {
			viewHolder.ivCategoryAvatar.setImageResource(R.drawable.no_pic);
		}
		
		return convertView;
	}

	/**
	 * Child views of one row, looked up once at inflation and stored as the row's tag.
	 */
	static class ViewHolder {
		TextView tvTypeName;
		TextView tvTypeDesc;
		TextView tvTypeUpdateCount;
		TextView tvTypeTotalCount;
		TextView tvTypeLastUpdate;
		CircleImageView ivCategoryAvatar;
		ImageView ivAvatar;
		TextView tvArticleCommentCount;
		TextView tvArticleDianCount;
		TextView tvArticleTitle;
		TextView tvDesc;
		TextView tvTime;
		
	}
	
	/**
	 * Loads imgName from the image cache folder. When the file is absent, it starts a download of
	 * url to folder/imgName and returns null without waiting, because the callback is empty. The
	 * file is used only by a later getView for the same name. An IOException is printed and gives
	 * null.
	 */
	public Bitmap getBitmap(String url,String imgName){
		Bitmap bitmap=null;
		try {
			String folder=ConstantUtils.IMGCACHEPATH;
			bitmap = BitmapUtils.getBitmap(folder, imgName);
			if(bitmap==null){
				final KJHttp kjh=new KJHttp();
				String finalPath=folder+"/"+imgName;
				kjh.download(finalPath,url,new HttpCallBack() {
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
