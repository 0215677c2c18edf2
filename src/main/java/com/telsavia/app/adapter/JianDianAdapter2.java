/*
 * Binds a list of JianDian tags to grid cells, each showing the tag name and its avatar image.
 * getView reuses recycled cells through a ViewHolder kept in the view tag. getBitmap reads the
 * avatar from the local image cache folder and starts a download into that folder when the file is
 * absent.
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
import com.telsavia.app.model.JianDian;
import com.telsavia.app.util.BitmapUtils;
import com.telsavia.app.util.net.ConstantUtils;

import java.io.IOException;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class JianDianAdapter2 extends BaseAdapter {

	private Context mContext;
	private List<JianDian> mList;
	private int index;


	public JianDianAdapter2(Context context, List<JianDian> list, int index) {
		mContext = context;
		mList = list;
		this.index=index;
		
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
		// A fresh cell is inflated and its child views looked up once; a recycled cell reuses the
		// holder stored as its tag, so every cell must come from this adapter.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater factory = LayoutInflater.from(mContext);
			convertView = factory.inflate(R.layout.gridview_item2, null);
			viewHolder.tvLabel = (TextView) convertView
					.findViewById(R.id.tvLabel);
			
			viewHolder.llImg = (ImageView) convertView
					.findViewById(R.id.llImg);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			JianDian jianDian = mList.get(position);
			viewHolder.tvLabel.setText(jianDian.getTag_name());
			String url=jianDian.getTag_avatar();

			if (!TextUtils.isEmpty(url)) {
				// The file name is the text after the last slash: "a/b/c.png" gives "c.png", and a
				// URL without a slash is used whole because lastIndexOf returns -1.
				String imgName=url.substring(url.lastIndexOf("/")+1, url.length());
				Bitmap bitmap =getBitmap(url, imgName);
				// On a cache miss the no_pic image shows until a later bind finds the file.
				if (bitmap!=null) {
					viewHolder.llImg.setImageBitmap(bitmap);
				} else {
					viewHolder.llImg.setImageResource(R.drawable.no_pic);
				}
			}
			else {
				viewHolder.llImg.setImageResource(R.drawable.no_pic);
			}
			
			return convertView;
	}
	static class ViewHolder {
		TextView tvLabel;
		ImageView llImg;	 
	}
	/**
	 * Returns the cached bitmap or null. On a miss the download is only started and its callback
	 * does nothing, so null comes back at once; an IOException is printed and also yields null.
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
