/*
 * Lets the user pick a gallery image and post text as a draft to the user/draft/add endpoint.
 * Opening the screen starts the picker at once. The picked image reaches the view through the
 * handler, which also restores the placeholder when the clear button is tapped. publish sends only
 * the typed text with the same signed headers as the list screens and closes the screen on code
 * 200.
 */
package com.telsavia.app.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telsavia.app.AppContext;
import com.telsavia.app.AppManager;
import com.telsavia.app.R;
import com.telsavia.app.base.BaseActivity;
import com.telsavia.app.model.UserInfo;
import com.telsavia.app.util.SHA1;

import java.security.SecureRandom;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class PublishArticleActivity extends BaseActivity {

	private TextView tvPath;
	private ImageView iv_clear_img;
	private EditText evArticleInfo;
	private ImageView ivBack;
	private ImageView ivAdd;
	private TextView tvPublish;
	/**
	 * File path of the picked image, read from the media store's DATA column in onActivityResult.
	 */
	private String img_path;

	/**
	 * Handler built on the thread that creates the activity. Message 1 carries the picked Bitmap
	 * in obj and shows the clear button; message 2 hides it and puts back add_pic.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ivAdd.setImageBitmap((Bitmap) msg.obj);
				iv_clear_img.setVisibility(View.VISIBLE);
				break;
			case 2:
				iv_clear_img.setVisibility(View.GONE);
				ivAdd.setImageResource(R.drawable.add_pic);
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.tvPublish:
			publish();
			break;
		case R.id.ivAdd:
			toAlbum();
			break;
		case R.id.iv_clear_img:
			mHandler.sendEmptyMessage(2);
			break;
		default:
			break;
		}
	}

	@SuppressLint("DefaultLocale")
	private void publish() {
		UserInfo userInfo = AppContext.getInstance().getLoginUser();

		KJHttp kjHttp = new KJHttp();
		String url = "http://v2.api.example/api/v1/user/draft/add";
		String app_id = "YOUR_APP_ID";
		String nonce = new SecureRandom().nextDouble() * 1000 + "";
		int timestamp = (int) (System.currentTimeMillis() / 1000);
		// request signature: SHA-1 of app id, nonce and timestamp
		SHA1 sha1 = new SHA1();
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
		// Only the EditText content is sent as a form field; img_path is not part of the request.
		httpparams.put("content", evArticleInfo.getText().toString());

		kjHttp.post(url, httpparams, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				JSONObject parseObject = JSON.parseObject(response);
				String code = parseObject.getString("code");
				// On code 200 the "data" object is cast and its avatar read before the screen
				// closes; other codes show a short toast and keep the screen open.
				if ("200".equals(code)) {
					JSONObject data = (JSONObject) parseObject.get("data");
					String avatar = data.getString("avatar");
					System.out.println(avatar);
					AppManager.getAppManager().finishActivity(
							PublishArticleActivity.this);
				} else {
					Toast.makeText(PublishArticleActivity.this, "发布文章失败，请检查网络",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				System.out.println(strMsg);
			}

		});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_publish_article);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivAdd = (ImageView) findViewById(R.id.ivAdd);
		tvPublish = (TextView) findViewById(R.id.tvPublish);
		evArticleInfo = (EditText) findViewById(R.id.evArticleInfo);
		iv_clear_img = (ImageView) findViewById(R.id.iv_clear_img);
		tvPath = (TextView) findViewById(R.id.tvPath);
		ivBack.setOnClickListener(this);
		iv_clear_img.setOnClickListener(this);
		tvPublish.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The picker opens as soon as data is initialised, so the screen starts on the gallery.
		toAlbum();
	}

	@Override
	protected void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void toAlbum() {

		Intent intent;
		// Before KitKat this uses a GET_CONTENT chooser limited to images, and from KitKat on a
		// pick from external image media. Both use request code 1, which onActivityResult matches.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
		}
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked: a cancelled pick gives null data, getData throws, and the
		// catch leaves the shown image unchanged.
		if (requestCode == 1) {
			try {
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver,
						originalUri);
				String[] proj = { MediaStore.Images.Media.DATA };
				// The query maps the returned content URI to its DATA column to get a file path,
				// and the decoded bitmap then goes to the handler as message 1.
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				img_path = cursor.getString(column_index);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = bitmap;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
