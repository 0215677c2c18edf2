/*
 * Shows a list of categories, each parsed into a TypeInfo, in a pull-to-refresh list.
 * onViewCreated runs initView before initData, because initData sets the adapter on the ListView
 * that initView looks up. initData takes the list from the ACache entry "type" when that entry is
 * non-empty, and otherwise calls requestData and starts from an empty list. requestData sends a
 * signed POST. On a "200" answer it caches the raw "lists" JSON under "type", refills typeInfos in
 * place and updates the adapter and the pull view.
 */
package com.telsavia.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telsavia.app.R;
import com.telsavia.app.adapter.TypeInfoAdapter;
import com.telsavia.app.base.BaseFragment;
import com.telsavia.app.model.TypeInfo;
import com.telsavia.app.util.DateUtils;
import com.telsavia.app.util.SHA1;
import com.telsavia.app.util.cache.ACache;
import com.telsavia.app.view.pullreflesh.PullToRefreshBase;
import com.telsavia.app.view.pullreflesh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class TypeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * One SecureRandom, shared by all instances, supplies the nonce for every request.
	 */
	private static final SecureRandom NONCE_RANDOM = new SecureRandom();

	private TypeInfoAdapter mTypeInfoAdapter;
	/**
	 * Starts empty and is replaced by the cached list in initData; requestData only changes it in
	 * place, with clear and addAll.
	 */
	private List<TypeInfo> typeInfos = new ArrayList<TypeInfo>();
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	/**
	 * Held weakly so the fragment does not keep its view alive; onCreateView reuses the view only
	 * while this reference still holds it.
	 */
	protected WeakReference<View> mRootView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mRootView == null || mRootView.get() == null) {
			View contentView = inflater.inflate(getLayoutId(), container,
					false);
			mRootView = new WeakReference<View>(contentView);
		} else {
			// A reused view may still sit in its previous container, and Android throws
			// IllegalStateException when a view that has a parent is added again, so it is
			// detached first.
			ViewGroup parent = (ViewGroup) mRootView.get().getParent();
			if (parent != null) {
				parent.removeView(mRootView.get());
			}
		}
		return mRootView.get();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.pullListview);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setPullRefreshEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mListView = mPullListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mPullListView.setOnRefreshListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		String typeData = ACache.get(getActivity()).getAsString("type");
		// An empty cached string counts as no cache and leads to a network request.
		if (typeData != null && !"".equals(typeData)) {
			typeInfos = JSON.parseArray(typeData, TypeInfo.class);
		} else {
			// The answer comes back through a callback, so the adapter below is built on the
			// still-empty list and filled later.
			requestData();
		}
		mTypeInfoAdapter = new TypeInfoAdapter(typeInfos, getActivity());
		mListView.setAdapter(mTypeInfoAdapter);
	}

	private void requestData() {
		KJHttp http = new KJHttp();
		String url = "http://api.service.example/api/v1/post/category";
		String app_id = "YOUR_APP_ID";
		// The nonce is a random double in [0, 1000) turned into text; for example, 0.5 * 1000
		// gives "500.0".
		String nonce = (NONCE_RANDOM.nextDouble() * 1000) + "";
		// Seconds since the epoch, cast to int; this one value is both hashed into the sign and
		// sent as a header, so the two always match.
		int timestamp = (int) (System.currentTimeMillis() / 1000);
		// request signature: SHA1 of app_id + nonce + timestamp
		String sign = new SHA1().getDigestOfString(
				(app_id + nonce + timestamp).getBytes()).toLowerCase();
		HttpParams httpParams = new HttpParams();
		httpParams.putHeaders("app_id", app_id);
		httpParams.putHeaders("nonce", nonce);
		httpParams.putHeaders("timestamp", timestamp);
		httpParams.putHeaders("sign", sign);
		http.post(url, httpParams, true, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// a screen left before the answer has nothing to show it in
				if (getActivity() == null) {
					return;
				}
				// A refusal (any code but 200) carries no "data" and changes nothing.
				JSONObject answer = JSON.parseObject(response);
				if (!"200".equals(answer.getString("code"))) {
					return;
				}
				// The cached text and the parsed list both come from this one lists string, so the
				// cache and the screen agree.
				JSONObject dataObject = (JSONObject) answer.get("data");
				String listData = dataObject.getString("lists");
				// Stores the raw text rather than the parsed list, so initData can parse it with
				// the same JSON.parseArray call on the next start.
				ACache.get(getActivity()).put("type", listData, 10800000);
				// Clearing and then adding keeps the list instance that was handed to the
				// adapter's constructor, so an adapter holding that list sees the new items on
				// notifyDataSetChanged.
				typeInfos.clear();
				typeInfos.addAll(JSON.parseArray(listData, TypeInfo.class));
				mTypeInfoAdapter.notifyDataSetChanged();
				// Ends any refresh that a pull started and marks that there is no more to load,
				// since the whole list arrives in one answer.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(false);
				setLastUpdateTime();
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
	
	 /**
	  * After each successful load, labels the pull header with the current local time in the
	  * yyyy-MM-dd HH:mm:ss format.
	  */
	 private void setLastUpdateTime() {  
	        String text = DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");  
	        mPullListView.setLastUpdatedLabel(text);  
	 } 

}
