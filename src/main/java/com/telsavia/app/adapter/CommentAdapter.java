/*
 * Binds a list of Comment objects to rows of the comment_item layout, reusing rows through a
 * ViewHolder stored in each row's tag. Each bind shows the comment's time, text, like count and a
 * floor label. It takes the commenter's avatar from the local image cache, and getBitmap starts a
 * download when the file is missing.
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
import com.telsavia.app.model.Comment;
import com.telsavia.app.util.BitmapUtils;
import com.telsavia.app.util.net.ConstantUtils;

import java.io.IOException;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class CommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<Comment> mList;

    static class ViewHolder {
        TextView tvTime, tvCComment, tvDianzan, tvLou;
        ImageView ivHeader;
    }

    public CommentAdapter(Context context, List<Comment> list) {
        this.mContext = context;
        this.mList = list;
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
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so the view lookups run only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvCComment = (TextView) convertView.findViewById(R.id.tvCConetent);
            holder.tvDianzan = (TextView) convertView.findViewById(R.id.tvdianzan);
            holder.ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
            holder.tvLou = (TextView) convertView.findViewById(R.id.tvLou);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        Comment bean = mList.get(position);
        holder.tvTime.setText(bean.getComment_addtime());
        holder.tvCComment.setText(bean.getComment_content());
        // Floors start at 2, so position 0 shows "2#" and position 3 shows "5#".
        holder.tvLou.setText((position + 2) + "#");
        holder.tvDianzan.setText(bean.getComment_dianzan_count());

        // 获取图片，设置头像
        String url = bean.getComment_user_avatar();
        // A null or empty URL, or an avatar not cached yet, falls back to the un_login_header image.
        if (!TextUtils.isEmpty(url)) {
            // The cache file name is the text after the last slash, e.g. "img/7/u.png" gives
            // "u.png".
            String imgName = url.substring(url.lastIndexOf("/") + 1, url.length());
            Bitmap bitmap = getBitmap(url, imgName);
            if (bitmap != null)
                holder.ivHeader.setImageBitmap(bitmap);
            else
                holder.ivHeader.setImageResource(R.drawable.un_login_header);
        } else
            holder.ivHeader.setImageResource(R.drawable.un_login_header);
        return convertView;
    }

    /**
     * Looks up imgName under ConstantUtils.IMGCACHEPATH and returns it, or null on a miss. On a
     * miss it starts a KJHttp download of url to that same path with an empty callback, so only a
     * later call can find the file. An IOException is printed and gives null.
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
