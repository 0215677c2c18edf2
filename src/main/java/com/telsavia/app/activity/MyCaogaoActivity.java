/*
 * Shows the logged-in user's drafts in a pull-to-refresh list, paged from a server with signed
 * request headers. initView first fills the list from a cached copy of page 1, so something shows
 * before the network answers. initData then asks for page 1. A pull down reloads page 1 and
 * replaces the list, and a pull up appends the next page, up to page 30. Each successful page-1
 * reply is written back to the cache under the same key that initView reads.
 */
package com.telsavia.app.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telsavia.app.AppContext;
import com.telsavia.app.AppManager;
import com.telsavia.app.R;
import com.telsavia.app.adapter.DraftAdapter;
import com.telsavia.app.base.BaseActivity;
import com.telsavia.app.interf.IClickCallbackInterface;
import com.telsavia.app.model.Draft;
import com.telsavia.app.model.UserInfo;
import com.telsavia.app.util.DateUtils;
import com.telsavia.app.util.SHA1;
import com.telsavia.app.util.cache.ACache;
import com.telsavia.app.view.pullreflesh.PullToRefreshBase;
import com.telsavia.app.view.pullreflesh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 我的草稿箱
 */
public class MyCaogaoActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, IClickCallbackInterface {
	private ImageView ivBack;
	private LinearLayout llMyStore, llMyCaogao, llMyGuanzu, llMyGaojian;

	private PullToRefreshListView mPullListView;
	private ListView mListView;

	/**
	 * 作者自己的草稿数据
	 */
	private List<Draft> mDrafts = new ArrayList<Draft>();
	private DraftAdapter mDraftAdapter;

	// 总共草稿数
	private int totalCount;

	// 当前页数
	private int currentPage = 1;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Only the back arrow has an action. Clicks on the four header sections registered in
		// initView reach default and do nothing.
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mycaogao);
		llMyStore = (LinearLayout) findViewById(R.id.llMyStore);
		llMyCaogao = (LinearLayout) findViewById(R.id.llMyCaogao);
		llMyGaojian = (LinearLayout) findViewById(R.id.llMyPublish);
		llMyGuanzu = (LinearLayout) findViewById(R.id.llMyGuanzu);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);

		mPullListView = (PullToRefreshListView) findViewById(R.id.pullListview);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();

		// A cached string that is null or empty is skipped, which leaves the empty list created
		// when the field was declared.
		String caogao = ACache.get(this).getAsString("caogao");
		if (caogao != null && !"".equals(caogao)) {
			// mDrafts may be replaced here, so this must come before the adapter is built below.
			// After that the list is only changed in place.
			mDrafts = JSON.parseArray(caogao, Draft.class);
		}

		mDraftAdapter = new DraftAdapter(mDrafts, this);
		mListView.setAdapter(mDraftAdapter);

		mPullListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		llMyStore.setOnClickListener(this);
		llMyCaogao.setOnClickListener(this);
		llMyGaojian.setOnClickListener(this);
		llMyGuanzu.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		requestData(1);
	}

	@Override
	protected void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the field makes later pull ups count on from page 1.
		currentPage = 1;
		requestData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is raised before the check, so pages 2 to 30 are requested, and the pull that
		// reaches 31 only closes the indicator. Further pulls keep raising the field without
		// sending a request until a pull down resets it.
		currentPage++;
		if (currentPage > 30) {
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(false);
		} else {
			requestData(currentPage);
		}
	}

	@Override
	public void callBackClick(View v) {

	}

	/**
	 * 请求网络数据
	 * 
	 * @param currentPage
	 *            请求第一页就刷新列表,否则加载更多
	 */
	@SuppressLint("DefaultLocale")
	private void requestData(final int currentPage) {
		// The login user's id is read directly for a header, so getLoginUser must return a user
		// when this runs.
		UserInfo userInfo = AppContext.getInstance().getLoginUser();
		KJHttp http = new KJHttp();
		String url = "http://v2.api.example/api/v1/user/draft";
		String app_id = "YOUR_APP_ID";
		// nonce is a random number below 1000 written as decimal text, and timestamp is whole
		// seconds, so 5,250 ms gives 5. sign is the lowercased SHA-1 digest of app_id, nonce and
		// timestamp joined as text. All of these are sent as headers together with the user id and
		// session.
		String nonce = Math.random() * 1000 + "";
		int timestamp = (int) (System.currentTimeMillis() / 1000);
		SHA1 sha = new SHA1();
		String sign = sha.getDigestOfString((app_id + nonce + timestamp).getBytes()).toLowerCase();
		HttpParams params = new HttpParams();
		params.putHeaders("app_id", app_id);
		params.putHeaders("nonce", nonce);
		params.putHeaders("timestamp", timestamp);
		params.putHeaders("sign", sign);
		params.putHeaders("user_id", userInfo.getUser_id());
		String session = PreferenceHelper.readString(this, "KEY_USER", "session");
		params.putHeaders("session", session);
		params.put("page", currentPage);
		http.post(url, params, true, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// A reply counts as good only when its code is "200". data holds count, kept in
				// totalCount, and lists, which is the page's drafts as a JSON array.
				JSONObject parseObject = JSON.parseObject(response);
				String code = parseObject.getString("code");
				if ("200".equals(code)) {
					String data = parseObject.getString("data");
					JSONObject dataObject = JSON.parseObject(data);
					totalCount = dataObject.getIntValue("count");
					String listData = dataObject.getString("lists");
					List<Draft> pageDrafts = JSON.parseArray(listData, Draft.class);
					// This tests the page parameter, not the field, so each reply is handled by
					// the page it asked for. Only page 1 replaces the list and refreshes the
					// cache, and it stores the raw lists text so initView can parse it the same
					// way.
					if (currentPage == 1) {
						ACache.get(MyCaogaoActivity.this).put("caogao", listData, 10800000);
						mDrafts.clear();
						mDrafts.addAll(pageDrafts);
					} else {
						mDrafts.addAll(pageDrafts);
					}

					mDraftAdapter.notifyDataSetChanged();

					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					// hasMoreData is set true after every success. This also clears the false set
					// past page 30 once a pull down reloads.
					mPullListView.setHasMoreData(true);

					setLastUpdateTime();
				} else {
					// Any other code goes through this class's own onFailure, with the code as the
					// message. The page is stepped back and both indicators close, just as on a
					// network error.
					onFailure(0, code);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// the page that failed is asked again by the next pull
				if (currentPage > 1) {
					// The check uses the requested page, so a failed page 1 leaves the field
					// unchanged.
					MyCaogaoActivity.this.currentPage--;
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		});
	}

	// 设置最后刷新时间
	private void setLastUpdateTime() {
		// Called only after a successful load, so the label shows when data last arrived.
		String text = DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		mPullListView.setLastUpdatedLabel(text);
	}

}
