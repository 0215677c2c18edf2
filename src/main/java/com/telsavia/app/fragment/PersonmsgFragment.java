/*
 * Fetches the logged-in user's system messages once the view is created and lists them in a
 * QQListView. requestData sends signed headers (app id, random nonce, timestamp in seconds, digest
 * of those three, user id and stored session) in a POST. On a "200" code it stores data.count in
 * totalCount and binds data.lists as MyMsg items through a plain ArrayAdapter.
 */
package com.telsavia.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telsavia.app.AppContext;
import com.telsavia.app.R;
import com.telsavia.app.base.BaseFragment;
import com.telsavia.app.interf.OnTabReselectListener;
import com.telsavia.app.model.MyMsg;
import com.telsavia.app.model.UserInfo;
import com.telsavia.app.util.SHA1;
import com.telsavia.app.view.QQListView;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class PersonmsgFragment extends BaseFragment implements
		OnTabReselectListener {
	private QQListView mListview;
	private int totalCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// Runs the request right after the list is bound, so it is fetched once per view creation.
		initData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_person_msg;
	}

	@Override
	public void initView(View view) {
		mListview = (QQListView) view.findViewById(R.id.listview);
	}

	@Override
	public void initData() {
		requestData();
	}

	@Override
	public void onTabReselect() {
	}

	@SuppressLint("DefaultLocale")
	private void requestData() {
		UserInfo userInfo = AppContext.getInstance().getLoginUser();
		KJHttp kjHttp = new KJHttp();
		String url = "http://v2.api-server.example/api/v1/user/msg/sys";
		String app_id = "YOUR_APP_ID";
		// The nonce is Math.random() times 1000 as a decimal string, for example "523.84…", so it
		// differs on each call.
		String nonce = Math.random() * 1000 + "";
		// Milliseconds cut to whole seconds, e.g. 1234567890123 ms becomes 1234567890.
		int time = (int) (System.currentTimeMillis() / 1000);
		// The sign is the SHA1 helper's digest of app id, nonce and timestamp joined with no
		// separator, in lower case; the server gets the same three values as headers.
		String sign = new SHA1().getDigestOfString((app_id + nonce + time).getBytes())
				.toLowerCase();
		HttpParams params = new HttpParams();
		params.putHeaders("app_id", app_id);
		params.putHeaders("nonce", nonce);
		params.putHeaders("timestamp", time);
		params.putHeaders("sign", sign);
		params.putHeaders("user_id", userInfo.getUser_id());
		// The session saved under "KEY_USER" goes out as a header next to the user id.
		String session = PreferenceHelper.readString(getActivity(), "KEY_USER",
				"session");
		params.putHeaders("session", session);
		kjHttp.post(url, params, true, new HttpCallBack() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// a screen left before the answer has nothing to show it in
				if (getActivity() == null) {
					return;
				}
				JSONObject jsonObject = JSON.parseObject(response);
				String code = jsonObject.getString("code");
				// Any code other than "200" leaves the list as it was and shows nothing.
				if ("200".equals(code)) {
					String data = jsonObject.getString("data");
					JSONObject dataObject = JSON.parseObject(data);
					totalCount = dataObject.getIntValue("count");
					String listData = dataObject.getString("lists");
					// simple_list_item_1 shows each MyMsg through its toString().
					mListview.setAdapter(new ArrayAdapter<MyMsg>(getActivity(),
							android.R.layout.simple_list_item_1,
							JSON.parseArray(listData, MyMsg.class)));
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// A failed request only runs the default handling; the list is left untouched.
				super.onFailure(errorNo, strMsg);
			}

		});
	}
}
