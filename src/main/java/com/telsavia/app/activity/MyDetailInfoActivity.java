/*
 * Lets the user edit profile fields and pick a new avatar, then sends the changes to the server.
 * initData fills the form from a UserInfo passed in the starting Intent under "userInfo". The
 * avatar dialog calls back into onClickSelectImg, which starts the camera or the gallery, and
 * onActivityResult shows the chosen image and records its path in img_path. Commit reads the form
 * and sends a signed POST with some fields encrypted. It closes the screen at once, and on a "200"
 * reply hands the returned user to AppContext.
 */
package com.telsavia.app.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telsavia.app.AppContext;
import com.telsavia.app.AppManager;
import com.telsavia.app.R;
import com.telsavia.app.base.BaseActivity;
import com.telsavia.app.interf.ISelectImgCallBack;
import com.telsavia.app.model.UserInfo;
import com.telsavia.app.ui.SelectImgDialog;
import com.telsavia.app.util.BitmapUtils;
import com.telsavia.app.util.NewAes;
import com.telsavia.app.util.SHA1;
import com.telsavia.app.widget.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 个人详细信息界面
 */
public class MyDetailInfoActivity extends BaseActivity implements ISelectImgCallBack {

	private ImageView ivBack;
	private CircleImageView ivHeader;
	private EditText tvNickName, tvQq, tvPhone, tvIntro, tvEmail, tvWeibo;
	private TextView tvbirth, tvCommit, tvWeixin;

	private UserInfo userInfo;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvbirth:
			// The picker opens on today's date. Its month is zero-based, so picking March gives 2
			// and the text shows 3. Month and day are not zero-padded.
			Calendar c = Calendar.getInstance();
			Dialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
					tvbirth.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

			dateDialog.show();
			break;
		case R.id.ivHeader:
			// The dialog reports the choice through onClickSelectImg, since this activity is
			// passed to it as the callback.
			SelectImgDialog dialog = new SelectImgDialog(this, this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.tvCommit:
			try {
				// finish runs right after the request is sent, not after the reply arrives. If
				// commitMyInfo throws, for example while encrypting or when userInfo is absent,
				// the exception is printed and the screen stays open.
				commitMyInfo();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mydetailinfo);

		ivHeader = (CircleImageView) findViewById(R.id.ivHeader);
		tvNickName = (EditText) findViewById(R.id.tvNickName);
		tvEmail = (EditText) findViewById(R.id.tvEmail);
		tvPhone = (EditText) findViewById(R.id.tvPhone);
		tvQq = (EditText) findViewById(R.id.tvQq);
		tvWeibo = (EditText) findViewById(R.id.tvWeibo);
		tvWeixin = (TextView) findViewById(R.id.tvWeixin);
		tvbirth = (TextView) findViewById(R.id.tvbirth);
		tvIntro = (EditText) findViewById(R.id.tvIntro);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvCommit = (TextView) findViewById(R.id.tvCommit);

		tvbirth.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
		ivHeader.setOnClickListener(this);
	}

	@Override
	protected void initData() {

		// Without this extra the form stays empty, and commitMyInfo then has no user id to send.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		if (userInfo != null) {
			KJBitmap bitmap = new KJBitmap();
			bitmap.display(ivHeader, userInfo.getAvatar(), 60, 80);
			tvNickName.setText(userInfo.getNickname());
			tvEmail.setText(userInfo.getEmail());
			tvPhone.setText(userInfo.getPhone());
			tvQq.setText(userInfo.getQq());
			tvWeibo.setText(userInfo.getWeibo());
			tvbirth.setText(userInfo.getBirthday());
			tvIntro.setText(userInfo.getIntro());
		}
	}

	@Override
	protected void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	private String img_path = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the camera started by onClickSelectImg. The camera wrote to the file
		// named in EXTRA_OUTPUT, so the same path is rebuilt and decoded here.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			img_path = Environment.getExternalStorageDirectory().getPath() + "/fanjianz/" + "fjzcamera.jpg";
			Bitmap bitmap = BitmapUtils.getBitmap(img_path);
			ivHeader.setImageBitmap(bitmap);
		} else if (requestCode == 200 && data != null) {
			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			img_path = cursor.getString(column_index);
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				ivHeader.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 选择头像
	 */
	@Override
	public void onClickSelectImg(int flag) {
		if (flag == 1) {
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			// Any old file at this path is deleted first, so an earlier photo is not read back on
			// result 100 in place of this capture.
			img_path = Environment.getExternalStorageDirectory().getPath() + "/fanjianz/" + "fjzcamera.jpg";
			File file = new File(img_path);
			if (file.exists())
				file.delete();
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 100);

		} else if (flag == 2) {
			Intent intent;
			// Below KitKat a generic GET_CONTENT for images is used, and from KitKat on
			// ACTION_PICK on external images. Both return with request code 200.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			} else {
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
			}
			startActivityForResult(intent, 200);
		}
	}

	@SuppressLint("DefaultLocale")
	private void commitMyInfo() throws Exception {
		String nickname = tvNickName.getText().toString();
		String email = tvEmail.getText().toString();
		String phone = tvPhone.getText().toString();
		String qq = tvQq.getText().toString();
		String weibo = tvWeibo.getText().toString();
		String birth = tvbirth.getText().toString();
		String intro = tvIntro.getText().toString();
		KJHttp kjHttp = new KJHttp();
		String url = "http://v2.api.example/api/v1//user/update";
		
		String app_id = "YOUR_APP_ID";
		
		// The headers are built as in the drafts request: a random nonce below 1000, a
		// whole-second timestamp, and the lowercased SHA-1 of app_id, nonce and timestamp joined
		// as text.
		String nonce = Math.random() * 1000 + "";
		int timestamp = (int) (System.currentTimeMillis() / 1000);
		SHA1 sha = new SHA1();
		String sign = sha.getDigestOfString((app_id + nonce + timestamp).getBytes()).toLowerCase();
		HttpParams params = new HttpParams();
		params.putHeaders("app_id", app_id);
		params.putHeaders("nonce", nonce);
		params.putHeaders("timestamp", timestamp);
		params.putHeaders("sign", sign);
		// userInfo comes from the starting Intent in initData and must be set by now.
		params.putHeaders("user_id", userInfo.getUser_id());
		
		
		String session = PreferenceHelper.readString(this, "KEY_USER", "session");
		params.putHeaders("session", session);
		// Nickname, email, phone and QQ are each sent only when non-empty, and each is encrypted
		// with NewAes.Encrypt, which may throw. An empty one is left out of the request.
		if (!TextUtils.isEmpty(nickname)) {
			params.put("nickname", NewAes.Encrypt(nickname));
		}
		if (!TextUtils.isEmpty(email)) {
			params.put("email", NewAes.Encrypt(email));
		}
		
		if (!TextUtils.isEmpty(phone)) {
			params.put("phone", NewAes.Encrypt(phone));
		}
		if (!TextUtils.isEmpty(qq)) {
			params.put("qq", NewAes.Encrypt(qq));
		}
		// Weibo, birthday and intro are always sent as plain text, so an empty box sends an empty
		// value.
		params.put("weibo", weibo);
		params.put("birthday", birth);
		params.put("intro", intro);
		kjHttp.post(url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				// Only a reply with code "200" has an effect: data.user is parsed into a UserInfo
				// and passed to AppContext.updateUserInfo. Other codes are ignored, and no
				// onFailure is overridden.
				JSONObject parseObject = JSON.parseObject(response);
				String code = parseObject.getString("code");
				if ("200".equals(code)) {
					JSONObject dataObject = (JSONObject) parseObject.get("data");
					String user = dataObject.getString("user");
					UserInfo userInfo = JSON.parseObject(user, UserInfo.class);
					AppContext.getInstance().updateUserInfo(userInfo);
				}

			}
		});
	}

}
