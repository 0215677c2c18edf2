/*
 * Builds a screen of JianDian tags in three areas: eight fixed "top" slots and six "middle" slots,
 * each a label with an image, and a grid for the "bottom" list. Once the view exists, initView
 * collects the slot views into ordered lists and requestData posts a signed request. Its success
 * callback parses the three arrays, hands the bottom one to a JianDianAdapter1 on the grid and
 * writes the others into the slots by position. Images come from the local cache folder through
 * getBitmap, which begins downloads for files not yet there.
 */
package com.telsavia.app.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telsavia.app.R;
import com.telsavia.app.adapter.JianDianAdapter1;
import com.telsavia.app.base.BaseFragment;
import com.telsavia.app.model.JianDian;
import com.telsavia.app.util.BitmapUtils;
import com.telsavia.app.util.SHA1;
import com.telsavia.app.util.net.ConstantUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class HumbleFragment extends BaseFragment {

	/**
	 * Shared by all instances; supplies the random part of each request nonce.
	 */
	private static final SecureRandom NONCE_RANDOM = new SecureRandom();

	private List<TextView> topLabels = new ArrayList<TextView>();
	private List<TextView> middleLabels = new ArrayList<TextView>();
	private List<ImageView> topImages = new ArrayList<ImageView>();
	private List<ImageView> middleImages = new ArrayList<ImageView>();
	private List<JianDian> bottomTags,topTags,middleTags;
	private GridView mGridView;
	private JianDianAdapter1 mJianDianAdapter;

	/**
	 * Holds the inflated root weakly, so a fragment that creates its view again can reuse the same
	 * tree while it is still alive.
	 */
	protected WeakReference<View> mRootView;

	private TextView tv_four_0, tv_four_1, tv_four_2, tv_four_3, tv_four_4,
			tv_four_5, tv_four_6, tv_four_7, tv_six_0, tv_six_1, tv_six_2,
			tv_six_3, tv_six_4, tv_six_5;

	private ImageView iv_four_0, iv_four_1, iv_four_2, iv_four_3, iv_four_4,
			iv_four_5, iv_four_6, iv_four_7, iv_six_0, iv_six_1, iv_six_2,
			iv_six_3, iv_six_4, iv_six_5;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates when no root was kept or it was collected; otherwise the kept root is first
		// detached from its old parent, because a view can have only one parent.
		if (mRootView == null || mRootView.get() == null) {
			View root = inflater.inflate(getLayoutId(), container, false);
			mRootView = new WeakReference<View>(root);
		} else {
			ViewGroup parent = (ViewGroup) mRootView.get().getParent();
			if (parent != null)
				parent.removeView(mRootView.get());
		}
		
		return mRootView.get();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before initData, because the request callback writes into the slot
		// lists and grid that initView fills.
		initView(view);
		initData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_humble;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// a view made again fills the slot lists afresh
		topLabels.clear();
		middleLabels.clear();
		topImages.clear();
		middleImages.clear();
		mGridView = (GridView) view.findViewById(R.id.glLabel);
		tv_four_0 = (TextView) view.findViewById(R.id.tv_four_0);
		tv_four_1 = (TextView) view.findViewById(R.id.tv_four_1);
		tv_four_2 = (TextView) view.findViewById(R.id.tv_four_2);
		tv_four_3 = (TextView) view.findViewById(R.id.tv_four_3);
		tv_four_4 = (TextView) view.findViewById(R.id.tv_four_4);
		tv_four_5 = (TextView) view.findViewById(R.id.tv_four_5);
		tv_four_6 = (TextView) view.findViewById(R.id.tv_four_6);
		tv_four_7 = (TextView) view.findViewById(R.id.tv_four_7);

		// Order in topLabels and topImages matters: entry i of "top" pairs the i-th text view with
		// the i-th image view.
		topLabels.add(tv_four_0);
		topLabels.add(tv_four_1);
		topLabels.add(tv_four_2);
		topLabels.add(tv_four_3);
		topLabels.add(tv_four_4);
		topLabels.add(tv_four_5);
		topLabels.add(tv_four_6);
		topLabels.add(tv_four_7);

		tv_six_0 = (TextView) view.findViewById(R.id.tv_six_0);
		tv_six_1 = (TextView) view.findViewById(R.id.tv_six_1);
		tv_six_2 = (TextView) view.findViewById(R.id.tv_six_2);
		tv_six_3 = (TextView) view.findViewById(R.id.tv_six_3);
		tv_six_4 = (TextView) view.findViewById(R.id.tv_six_4);
		tv_six_5 = (TextView) view.findViewById(R.id.tv_six_5);

		middleLabels.add(tv_six_0);
		middleLabels.add(tv_six_1);
		middleLabels.add(tv_six_2);
		middleLabels.add(tv_six_3);
		middleLabels.add(tv_six_4);
		middleLabels.add(tv_six_5);
	
		iv_four_0=(ImageView) view.findViewById(R.id.iv_four_0);
		iv_four_1=(ImageView) view.findViewById(R.id.iv_four_1);
		iv_four_2=(ImageView) view.findViewById(R.id.iv_four_2);
		iv_four_3=(ImageView) view.findViewById(R.id.iv_four_3);
		iv_four_4=(ImageView) view.findViewById(R.id.iv_four_4);
		iv_four_5=(ImageView) view.findViewById(R.id.iv_four_5);
		iv_four_6=(ImageView) view.findViewById(R.id.iv_four_6);
		iv_four_7=(ImageView) view.findViewById(R.id.iv_four_7);
		
		topImages.add(iv_four_0);
		topImages.add(iv_four_1);
		topImages.add(iv_four_2);
		topImages.add(iv_four_3);
		topImages.add(iv_four_4);
		topImages.add(iv_four_5);
		topImages.add(iv_four_6);
		topImages.add(iv_four_7);
		
		iv_six_0=(ImageView) view.findViewById(R.id.iv_six_0);
		iv_six_1=(ImageView) view.findViewById(R.id.iv_six_1);
		iv_six_2=(ImageView) view.findViewById(R.id.iv_six_2);
		iv_six_3=(ImageView) view.findViewById(R.id.iv_six_3);
		iv_six_4=(ImageView) view.findViewById(R.id.iv_six_4);
		iv_six_5=(ImageView) view.findViewById(R.id.iv_six_5);
		
		middleImages.add(iv_six_0);
		middleImages.add(iv_six_1);
		middleImages.add(iv_six_2);
		middleImages.add(iv_six_3);
		middleImages.add(iv_six_4);
		middleImages.add(iv_six_5);

		// Fresh empty lists, replaced wholesale when a response arrives.
		bottomTags = new ArrayList<JianDian>();
		topTags = new ArrayList<JianDian>();
		middleTags = new ArrayList<JianDian>();
	}

	@Override
	public void initData() {
		super.initData();
		requestData();
	}

	@SuppressLint("DefaultLocale")
	private void requestData() {
	
		KJHttp http = new KJHttp();
		String URL = "http://v2.api-host.example/api/v1/post/jiandian";
		String app_id = "YOUR_APP_ID";
		// The nonce is a random double in [0, 1000) turned into text, and the timestamp is the
		// current Unix time in seconds.
		String nonce = NONCE_RANDOM.nextDouble() * 1000.0 + "";
		int timestamp = (int) (System.currentTimeMillis() / 1000);
		SHA1 sha1 = new SHA1();
		// The signed text is app_id, nonce and timestamp joined without separators; e.g. "a",
		// "12.5" and 42 give "a12.542". Its digest from the SHA1 helper, lowercased, goes in the
		// sign header.
		String toSign = app_id + nonce + timestamp; // 拼合签名原文
		String sign = sha1.getDigestOfString(toSign.getBytes()).toLowerCase();
		
		HttpParams params = new HttpParams();
		params.putHeaders("app_id", app_id);
		params.putHeaders("nonce", nonce);
		params.putHeaders("timestamp", timestamp);
		params.putHeaders("sign", sign);
		// The four values travel as request headers, not as body parameters.
		http.post(URL, params, true, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				// Expects a "data" object holding "top", "middle" and "bottom" arrays; a refusal
				// (any code but 200) carries none and changes nothing.
				JSONObject answer = JSON.parseObject(response);
				if (!"200".equals(answer.getString("code"))) {
					return;
				}
				// With code 200, "data" must be present as an object; each array string is parsed
				// into a JianDian list, and a missing array gives null from parseArray.
				JSONObject data = (JSONObject) answer.get("data");
				String topData = data.getString("top");
				String middleData = data.getString("middle");
				String bottomData = data.getString("bottom");
				
				topTags = JSON.parseArray(topData, JianDian.class);
				middleTags=JSON.parseArray(middleData, JianDian.class);
				bottomTags = JSON.parseArray(bottomData, JianDian.class);
				// The bottom list feeds the grid through a new adapter on each response, with 1
				// passed as its index.
				mJianDianAdapter = new JianDianAdapter1(getActivity(), bottomTags,1);
				mGridView.setAdapter(mJianDianAdapter);
				
				if (topTags != null) {
					// Entry i fills slot i, so top may hold at most eight entries and middle at
					// most six; a longer array makes topLabels.get(i) throw
					// IndexOutOfBoundsException. Slots past the array's end keep their earlier
					// content.
					for (int i = 0; i < topTags.size(); i++) {

						JianDian jianDian = topTags.get(i);
						TextView txtview = topLabels.get(i);
						ImageView imgview = topImages.get(i);
						// JianDian检点信息
						txtview.setText(jianDian.getTag_name());
						String url=jianDian.getTag_avatar();

						if (!TextUtils.isEmpty(url)) {
							String imgName=url.substring(url.lastIndexOf("/")+1, url.length());
							// getBitmap returns null on a cache miss, so the slot shows no image
							// until a later response finds the downloaded file; an empty URL
							// leaves the slot's image as it was.
							Bitmap bitmap =getBitmap(url, imgName);
							imgview.setImageBitmap(bitmap);
						}
		
					}
				}
				
				if (middleTags != null) {
					// Same per-slot rule as the top list, over the six middle slots.
					for (int i = 0; i < middleTags.size(); i++) {

						JianDian jianDian = middleTags.get(i);
						TextView txtview = middleLabels.get(i);
						ImageView imgview = middleImages.get(i);
						// JianDian检点信息
						txtview.setText(jianDian.getTag_name());
						String url=jianDian.getTag_avatar();

						if (!TextUtils.isEmpty(url)) {
							String imgName=url.substring(url.lastIndexOf("/")+1, url.length());
							Bitmap bitmap =getBitmap(url, imgName);
							imgview.setImageBitmap(bitmap);
						}
		
					}
				}
				
			}
		});
	}
	
	/**
	 * Reads imgName from the cache folder. When the file is absent, it starts a download of url to
	 * folder/imgName and returns null at once, because the download's callback is empty. An
	 * IOException is printed and gives null.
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
