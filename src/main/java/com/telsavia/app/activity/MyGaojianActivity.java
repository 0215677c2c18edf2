/*
 * Shows the logged-in user's own posts in a pull-to-refresh list, first filled from the cached
 * first page, then from the user/post endpoint. requestData signs each request. Its callback
 * replaces the shared list and rewrites the cache for page 1, appends for later pages, then
 * notifies the adapter. Pull-up moves the currentPage field forward before a request, and the
 * failure callback moves it back.
 */
package com.telsavia.app.activity;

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
import com.telsavia.app.adapter.GaoJianAdapter;
import com.telsavia.app.base.BaseActivity;
import com.telsavia.app.interf.IClickCallbackInterface;
import com.telsavia.app.model.Gaojian;
import com.telsavia.app.model.UserInfo;
import com.telsavia.app.util.DateUtils;
import com.telsavia.app.util.SHA1;
import com.telsavia.app.util.cache.ACache;
import com.telsavia.app.view.pullreflesh.PullToRefreshBase;
import com.telsavia.app.view.pullreflesh.PullToRefreshListView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class MyGaojianActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		IClickCallbackInterface {

	private ImageView ivBack;

	private LinearLayout llMyCaogao;
	private LinearLayout llMyGuanzu;
	private LinearLayout llMyStore;
	private LinearLayout llMyGaojian;

	/**
	 * Last page requested: reset to 1 on pull-down, raised on pull-up, and lowered again when a
	 * page after the first fails.
	 */
	private int currentPage = 1;
	private int totalCount;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	/**
	 * This is the list handed to the adapter in initView; the response callback clears and refills
	 * this same object, so it must not be reassigned once the adapter exists.
	 */
	private List<Gaojian> mGaojians = new ArrayList<Gaojian>();

	private GaoJianAdapter mGaojianAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mygaodian);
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

		// Raw "lists" JSON saved by the last successful page-1 response; a missing or empty entry
		// keeps the empty ArrayList.
		String gaojian = ACache.get(this).getAsString("gaojian");
		if (gaojian != null && !"".equals(gaojian)) {
			mGaojians = JSON.parseArray(gaojian, Gaojian.class);
		}
		mGaojianAdapter = new GaoJianAdapter(mGaojians, this);
		mListView.setAdapter(mGaojianAdapter);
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
		currentPage = 1;
		requestData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The increment comes before the cap check: after page 30 loads, the next pull makes it
		// 31, which ends loading and sends no request.
		currentPage++;
		if (currentPage > 30) {
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(false);
		} else {
			requestData(currentPage);
		}
	}

	@Override
	public void callBackClick(View view) {
	}

	private void requestData(final int currentPage) {
		UserInfo userInfo = AppContext.getInstance().getLoginUser();

		KJHttp http = new KJHttp();
		String url = "http://v2.api.example/api/v1/user/post";
		String app_id = "YOUR_APP_ID";
		// The nonce is a random double in [0, 1000) turned into its decimal string, and the
		// timestamp is Unix seconds narrowed to int; each goes into both the signature and a
		// header.
		String nonce = new SecureRandom().nextDouble() * 1000 + "";
		int timestamp = (int) (System.currentTimeMillis() / 1000);
		// request signature: SHA-1 of app id, nonce and timestamp
		SHA1 sha1 = new SHA1();
		// The three parts are joined with no separator, and the digest string is lowercased.
		String sign = sha1.getDigestOfString((app_id + nonce + timestamp)
				.getBytes()).toLowerCase();

		HttpParams httpparams = new HttpParams();
		httpparams.putHeaders("app_id", app_id);
		httpparams.putHeaders("nonce", nonce);
		httpparams.putHeaders("timestamp", timestamp);
		httpparams.putHeaders("sign", sign);
		httpparams.putHeaders("user_id", userInfo.getUser_id());
		String session = PreferenceHelper.readString(this, "KEY_USER",
				"session");
		httpparams.putHeaders("session", session);

		httpparams.put("page", currentPage);
		http.post(url, httpparams, true, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Only the string code "200" counts as success; any other code goes to onFailure
				// with errorNo 0 and the code as message, so it shares the page rollback.
				JSONObject parseObject = JSON.parseObject(response);
				String code = parseObject.getString("code");
				if ("200".equals(code)) {
					String data = parseObject.getString("data");
					JSONObject dataObject = JSON.parseObject(data);
					totalCount = dataObject.getIntValue("count");
					String listData = dataObject.getString("lists");
					List<Gaojian> pageGaojians = JSON.parseArray(listData,
							Gaojian.class);
					// Page 1 replaces the rows and rewrites the cache, passing 60*60*3*1000 =
					// 10,800,000 as ACache's save time; later pages are appended after the rows
					// already shown.
					if (currentPage == 1) {
						ACache.get(MyGaojianActivity.this).put("gaojian",
								listData, 60 * 60 * 3 * 1000);
						mGaojians.clear();
						mGaojians.addAll(pageGaojians);
					} else {
						mGaojians.addAll(pageGaojians);
					}
					mGaojianAdapter.notifyDataSetChanged();
					// Both indicators are closed because one callback serves pull-down and
					// pull-up. Every success re-enables more data, which also clears the flag set
					// at the page cap.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					mPullListView.setHasMoreData(true);
					setLastUpdateTime();
				} else {
					onFailure(0, code);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// the page that failed is asked again by the next pull
				if (currentPage > 1) {
					MyGaojianActivity.this.currentPage--;
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		});
	}

	private void setLastUpdateTime() {
		String text = DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		mPullListView.setLastUpdatedLabel(text);
	}

}
