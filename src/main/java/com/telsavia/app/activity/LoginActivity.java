/*
 * Signs a user in with email and password. initData prefills the form from the "KEY_USER"
 * preferences. login() checks both fields and sends a signed POST carrying the email encrypted by
 * NewAes and the password as a SHA1 digest. On a "200" reply it stores credentials, session and
 * login state, hands the UserInfo to AppContext and closes. clickFlag blocks repeated submits
 * while a request is pending, and the wait-dialog methods lazily create and reuse one
 * ProgressDialog.
 */
package com.telsavia.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telsavia.app.AppContext;
import com.telsavia.app.R;
import com.telsavia.app.base.BaseActivity;
import com.telsavia.app.model.UserInfo;
import com.telsavia.app.ui.dialog.DialogControl;
import com.telsavia.app.util.DialogHelp;
import com.telsavia.app.util.NewAes;
import com.telsavia.app.util.SHA1;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class LoginActivity extends BaseActivity implements DialogControl {

	private EditText evEmailAddress;// 邮箱信息
	private EditText evPass;// 密码信息
	private ImageView ivBack;// 返回按钮
	private TextView tvLogin;// 登录按钮
	private boolean clickFlag = true;// 以防重复登录点击，当没有登录的时候才继续登录
	private TextView tvGoRegister;
	private ProgressDialog waitDialog;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvLogin:
			// Exceptions from login(), such as from encryption, are caught and printed; one thrown
			// before clickFlag is cleared leaves the button usable.
			try {
				if (clickFlag) {
					login();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tvGoRegister:
			Intent intent = new Intent(this,RegisterActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_comom_login);
		evEmailAddress = (EditText) findViewById(R.id.evEmailAddress);
		evPass = (EditText) findViewById(R.id.evPass);
		tvLogin = (TextView) findViewById(R.id.tvLogin);
		tvGoRegister = (TextView) findViewById(R.id.tvGoRegister);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvLogin.setOnClickListener(this);
		tvGoRegister.setOnClickListener(this);
		ivBack.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// These are the values the last successful login wrote, so the form is prefilled for a
		// repeat sign-in.
		String userEmail = PreferenceHelper.readString(this,
				"KEY_USER", "user_email");
		String userPass = PreferenceHelper.readString(this,
				"KEY_USER", "user_pass");
		evEmailAddress.setText(userEmail);
		evPass.setText(userPass);

	}

	@Override
	protected void addActivity() {
	}

	@SuppressLint("DefaultLocale")
	private void login() throws Exception {
		final String emailInfo = evEmailAddress.getText().toString();
		final String password = evPass.getText().toString();

		// 验证信息
		if (TextUtils.isEmpty(emailInfo)) {
			AppContext.showToast("邮箱地址不能为空");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			AppContext.showToast("密码不能为空");
			return;
		}

		KJHttp http = new KJHttp();
		String url = "http://v2.news-api.example/api/v1/user/login";

		String app_id = "YOUR_APP_ID";
		String nonce = (Math.random() * 1000) + "";
		int timestamp = (int) (System.currentTimeMillis() / 1000);
		// sign is the lowercased SHA1-helper digest of app_id, nonce and timestamp joined in that
		// order, sent with them as headers.
		String sign = new SHA1().getDigestOfString(
				(app_id + nonce + timestamp).getBytes()).toLowerCase();

		HttpParams params = new HttpParams();
		params.putHeaders("app_id", app_id);
		params.putHeaders("nonce", nonce);
		params.putHeaders("timestamp", timestamp);
		params.putHeaders("sign", sign);

		String emailInfoKey = NewAes.Encrypt(emailInfo);
		// getBytes() uses the platform default charset, so the digest depends on it for non-ASCII
		// passwords.
		String passwordKey = new SHA1().getDigestOfString(password.getBytes())
				.toLowerCase();
		params.put("email", emailInfoKey);
		params.put("passwd", passwordKey);

		// Cleared only on failure or a non-"200" reply; after success it stays false because the
		// activity finishes.
		clickFlag = false;
		http.post(url, params, new HttpCallBack() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				JSONObject parseObject = JSON.parseObject(response);
				String code = parseObject.getString("code");
				if ("200".equals(code)) {
					// 验证成功缓存信息
					PreferenceHelper.write(LoginActivity.this,
							"KEY_USER", "user_email", emailInfo);
					PreferenceHelper.write(LoginActivity.this,
							"KEY_USER", "user_pass", password);

					// The session string is saved on its own and also copied into UserInfo before
					// AppContext keeps it, with login_state set to 1.
					JSONObject data = (JSONObject) parseObject.get("data");
					String session = data.getString("session");
					PreferenceHelper.write(LoginActivity.this,
							"KEY_USER", "session", session);
					String user = data.getString("user");
					UserInfo userInfo = JSON.parseObject(user, UserInfo.class);
					userInfo.setSession(session);
					PreferenceHelper.write(LoginActivity.this,
							"KEY_USER", "login_state", 1);
					AppContext.getInstance().saveUserInfo(userInfo);
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					// Every non-"200" code shows the same wrong-credentials dialog and re-enables
					// the button.
					clickFlag = true;
					AlertDialog.Builder confirmDialog = DialogHelp.getConfirmDialog(
							LoginActivity.this, "用户名或密码错误",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					confirmDialog.show();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Network errors re-enable the button with no message.
				clickFlag = true;
			}
		});

	}

	@Override
	public void hideWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}

	@Override
	public ProgressDialog showWaitDialog() {
		// Delegates through the resource overload to the String overload using R.string.loading.
		return showWaitDialog(R.string.loading);
	}

	@Override
	public ProgressDialog showWaitDialog(int resid) {
		return showWaitDialog(getString(resid));
	}

	@Override
	public ProgressDialog showWaitDialog(String text) {
		// One dialog is created on first use and reused, with its message replaced on each call.
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(this);
		}
		waitDialog.setMessage(text);
		waitDialog.show();
		return waitDialog;
	}

}
