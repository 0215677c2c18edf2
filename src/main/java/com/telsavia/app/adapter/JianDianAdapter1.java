/*
 * Binds a list of JianDian tags to cells of the gridview_item1 layout, each showing the tag name
 * and its avatar image. Cells are reused through a ViewHolder in the cell's tag. Avatars come from
 * the local image cache via getBitmap, which starts a download on a miss.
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

public class JianDianAdapter1 extends BaseAdapter {
    private Context mContext;
    private List<JianDian> mList;
    private int index;

    static class ViewHolder {
        TextView tvLabel;
        ImageView llImg;
    }

    public JianDianAdapter1(Context context, List<JianDian> list, int index) {
        this.mContext = context;
        this.mList = list;
        this.index = index;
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
        ViewHolder viewHolder;
        // A new cell is inflated and its views looked up only when no recycled cell is passed in;
        // a recycled cell brings its holder back through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item1, null);
            viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
            viewHolder.llImg = (ImageView) convertView.findViewById(R.id.llImg);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        JianDian jianDian = mList.get(position);
        viewHolder.tvLabel.setText(jianDian.getTag_name());

        // 获取图片，设置头像
        String url = jianDian.getTag_avatar();
        // A null or empty URL, or an avatar not cached yet, falls back to the no_pic image.
        if (!TextUtils.isEmpty(url)) {
            // The cache name is the text after the last slash, so "t/3/a.png" maps to "a.png" in
            // the cache folder.
            String imgName = url.substring(url.lastIndexOf("/") + 1, url.length());
            Bitmap bitmap = getBitmap(url, imgName);
            if (bitmap != null)
                viewHolder.llImg.setImageBitmap(bitmap);
            else
                viewHolder.llImg.setImageResource(R.drawable.no_pic);
        } else
            viewHolder.llImg.setImageResource(R.drawable.no_pic);
        return convertView;
    }

    /**
     * Reads imgName from ConstantUtils.IMGCACHEPATH and returns it, or null when it is absent. In
     * that case it starts a KJHttp download of url into the same path with an empty callback, so
     * this call returns null and a later bind may find the file. An IOException is printed and
     * yields null.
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
