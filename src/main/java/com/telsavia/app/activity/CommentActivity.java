/*
 * Lists the comments of one post, named by the "post_id" string extra, in a pull-to-refresh list
 * whose header card shows the hottest comment. requestData sends a signed POST, and its callback
 * replaces or extends the comments list that backs CommentAdapter. currentPage and totalCount
 * carry paging state from the pull callbacks to the response, and a failure steps currentPage
 * back.
 */
package com.telsavia.app.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telsavia.app.AppManager;
import com.telsavia.app.R;
import com.telsavia.app.adapter.CommentAdapter;
import com.telsavia.app.base.BaseActivity;
import com.telsavia.app.model.Comment;
import com.telsavia.app.util.DateUtils;
import com.telsavia.app.util.SHA1;
import com.telsavia.app.view.pullreflesh.PullToRefreshBase;
import com.telsavia.app.view.pullreflesh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class CommentActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private ImageView ivBack;
	private PullToRefreshListView mPullListView;
	private ListView mListView;

	private CommentAdapter mCommentAdapter;
	private List<Comment> comments = new ArrayList<Comment>();

	private int currentPage = 1;// 当前页
	private int totalCount;// 总的评论数


	private TextView tvTime;// 最热的评论时间
	private TextView tvCComment;// 最热评论内容
	private TextView tvDianzan;// 点赞数量
	private TextView tvLou;// 哪楼

	private ImageView ivHeader;// 评论人的头像

	private int a_id;// 文章id

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_comment);
		mPullListView = (PullToRefreshListView) findViewById(R.id.commentList);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mListView = mPullListView.getRefreshableView();
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		View headView = LayoutInflater.from(this).inflate(
				R.layout.comment_header, null, false);
		// The header wraps its content height and is added before setAdapter, unselectable, as
		// older Android versions require.
		headView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mListView.addHeaderView(headView, null, false);

		tvTime = (TextView) headView.findViewById(R.id.tvTime);
		tvCComment = (TextView) headView.findViewById(R.id.tvCConetent);
		tvDianzan = (TextView) headView.findViewById(R.id.tvdianzan);
		tvLou = (TextView) headView.findViewById(R.id.tvLou);

		ivHeader = (ImageView) headView.findViewById(R.id.ivHeader);
		mCommentAdapter = new CommentAdapter(CommentActivity.this, comments);
		mListView.setAdapter(mCommentAdapter);

		mPullListView.setOnRefreshListener(this);

		ivBack.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		String post_id = getIntent().getStringExtra("post_id");
		// A missing extra makes parseInt(null) throw NumberFormatException, so no request is made.
		a_id = Integer.parseInt(post_id);
		requestData(1, a_id);
	}

	/**
	 * 请求数据的加载
	 *
	 * @param currentPage
	 * @param a_id
	 */
	private void requestData(int currentPage, int a_id) {
		KJHttp http = new KJHttp();
		String url = "http://v2.news-api.example/api/v1/post/comment";

		String app_id = "YOUR_APP_ID";
		// nonce is the decimal text of a random double below 1000, timestamp is Unix seconds, and
		// sign is the lowercased SHA1-helper digest of app_id, nonce and timestamp joined in that
		// order.
		String nonce = (Math.random() * 1000) + "";
		int timestamp = (int) (System.currentTimeMillis() / 1000);
		String sign = new SHA1().getDigestOfString(
				(app_id + nonce + timestamp).getBytes()).toLowerCase();

		HttpParams params = new HttpParams();
		params.putHeaders("app_id", app_id);
		params.putHeaders("nonce", nonce);
		params.putHeaders("timestamp", timestamp);
		params.putHeaders("sign", sign);

		params.put("page", currentPage);
		params.put("pid", a_id);
		http.post(url, params, true, new HttpCallBack() {

			@Override
			public void onSuccess(String response) {

				super.onSuccess(response);
				JSONObject answer = JSON.parseObject(response);
				// A reply whose code is not "200" takes the same path as a network failure.
				if (!"200".equals(answer.getString("code"))) {
					onFailure(0, response);
					return;
				}

				String data = answer.getString("data");
				JSONObject dataJson = JSON.parseObject(data);
				totalCount = dataJson.getIntValue("count");
				String listData = dataJson.getString("lists");

				// 最热问题
				String zuijianStr = dataJson.getString("zuijian");
				List<Comment> hottest = JSON.parseArray(zuijianStr,
						Comment.class);
				// The first zuijian entry fills the header card; its avatar is loaded only when
				// the URL is non-empty.
				if (hottest != null && hottest.size() > 0) {
					Comment comment = hottest.get(0);
					tvTime.setText(comment.getComment_addtime());
					tvCComment.setText(comment.getComment_content());
					tvDianzan.setText(comment.getComment_dianzan_count());
					// 加载头像
					if(!TextUtils.isEmpty(comment.getComment_user_avatar())){
						KJBitmap kjBitmap = new KJBitmap();
						kjBitmap.display(ivHeader, comment.getComment_user_avatar());
					}
				}

				List<Comment> pageComments = JSON.parseArray(listData,
						Comment.class);
				// currentPage is the request's parameter here. Page 1 replaces the list, and an
				// empty first page leaves it empty.
				if (currentPage == 1) {
					comments.clear();
					comments.addAll(pageComments);
				} else {
					comments.addAll(pageComments);
				}

				mCommentAdapter.notifyDataSetChanged();
				// Both completion calls run because either gesture may have triggered this
				// request.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(true);
				setLastUpdateTime();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// the page that failed is asked again by the next pull
				if (currentPage > 1) {
					CommentActivity.this.currentPage--;
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		});

	}

	@Override
	protected void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets paging to the first page.
		currentPage = 1;
		requestData(1, a_id);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page count is totalCount divided by 15, rounded up. With 16 comments, (16 + 14) / 15
		// = 2, so advancing to page 3 ends loading and disables more data.
		currentPage++;
		if (currentPage > (totalCount + 14) / 15) {
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(false);
		} else {
			requestData(currentPage, a_id);
		}
	}

	private void setLastUpdateTime() {
		// Labels the list with the time of the last successful load.
		String text = DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the back button has a case, and it finishes the activity.
		switch (id) {
		case R.id.ivBack:
			finish();
			break;
		}
	}
}
