/*
 * Collects email, nickname and password from a registration form, validates them on the device,
 * and posts them to a registration endpoint with signed headers. initView binds the views and
 * sends taps on the back icon, the login link and the register button to onClick. For a register
 * tap, register checks the fields in order and shows a toast for the first failure; otherwise it
 * builds the request and posts it. The response callback shows a success dialog that leads to
 * LoginActivity when the code is "200", or a failure dialog that leaves the form open.
 */
package com.telsavia.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telsavia.app.AppContext;
import com.telsavia.app.AppManager;
import com.telsavia.app.R;
import com.telsavia.app.base.BaseActivity;
import com.telsavia.app.model.UserInfo;
import com.telsavia.app.util.DialogHelp;
import com.telsavia.app.util.NewAes;
import com.telsavia.app.util.SHA1;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class RegisterActivity extends BaseActivity {
    private EditText etEmail;
    private EditText etNickName;
    private EditText etPassword;
    private EditText etSurePassword;
    private TextView btnRegister;
    private TextView tvGoLogin;
    private ImageView mIvBack;

    @Override
    public void onClick(View v) {
        // The back icon and the login link both just finish, returning to whatever screen started
        // this one. Any exception thrown while building the request is printed and dropped, so the
        // tap has no visible effect.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnRegister:
                try {
                    register();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvGoLogin:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_register);

        etEmail = (EditText) findViewById(R.id.etEmail);
        etNickName = (EditText) findViewById(R.id.etNickName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etSurePassword = (EditText) findViewById(R.id.etSurePassword);
        btnRegister = (TextView) findViewById(R.id.btnRegister);
        tvGoLogin = (TextView) findViewById(R.id.tvGoLogin);
        mIvBack = (ImageView) findViewById(R.id.ivBack);

        btnRegister.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        tvGoLogin.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @SuppressLint("DefaultLocale")
    private void register() throws Exception {
        String emailInfo = etEmail.getText().toString();
        String nickName = etNickName.getText().toString();
        String password = etPassword.getText().toString();
        String surePass = etSurePassword.getText().toString();

        // The checks stop at the first failure, so only one toast appears; with both email and
        // nickname empty, only the email message shows. The passwords are compared exactly, with
        // no trimming, so "abc " and "abc" do not match.
        if (TextUtils.isEmpty(emailInfo)) {
            AppContext.showToast("邮箱地址不能为空");
        } else if (TextUtils.isEmpty(nickName)) {
            AppContext.showToast("昵称不能为空");
        } else if (TextUtils.isEmpty(password)) {
            AppContext.showToast("密码不能为空");
        } else if (TextUtils.isEmpty(surePass)) {
            AppContext.showToast("确认密码不能为空");
        } else if (!password.equals(surePass)) {
            AppContext.showToast("两次密码输入不一致");
        } else {
            KJHttp http = new KJHttp();

            String url = "http://v2.app.example/api/v1/user/reg";
            String app_id = "YOUR_APP_ID";
            // The nonce is the text of a double in [0, 1000), for example "512.3456…". The
            // timestamp is Unix time in seconds, cast to int.
            String nonce = Math.random() * 1000 + "";
            int timestamp = (int) (System.currentTimeMillis() / 1000);
            // The signature is the lowercase SHA1 hex of app_id, nonce and timestamp joined as
            // text, and the same three values go alongside it as headers.
            String sign = new SHA1().getDigestOfString((app_id + nonce + timestamp).getBytes()).toLowerCase();

            HttpParams params = new HttpParams();
            params.putHeaders("app_id", app_id);
            params.putHeaders("nonce", nonce);
            params.putHeaders("timestamp", timestamp);
            params.putHeaders("sign", sign);

            // Email and nickname are sent encrypted with NewAes, while the password is sent only
            // as its lowercase SHA1 hex digest.
            String emailInfoKey = NewAes.Encrypt(emailInfo);
            String nickNameKey = NewAes.Encrypt(nickName);
            String passwordKey = new SHA1().getDigestOfString(password.getBytes()).toLowerCase();

            params.put("email", emailInfoKey);//用户邮箱
            params.put("nickname", nickNameKey);//昵称
            params.put("passwd", passwordKey);//密码

            // The post takes a callback and register returns at once. Only onSuccess is
            // overridden, so a failed request shows nothing here.
            http.post(url, params, new HttpCallBack() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    JSONObject parseObject = JSON.parseObject(response);
                    String code = parseObject.getString("code");
                    if ("200".equals(code)) {
                        String user = ((JSONObject) parseObject.get("data")).getString("user");
                        UserInfo info = JSON.parseObject(user, UserInfo.class);
                        // Confirming opens LoginActivity and finishes this screen, so pressing
                        // back from the login screen does not return to the filled-in form.
                        AlertDialog.Builder confirmDialog = DialogHelp.getConfirmDialog(RegisterActivity.this, "注册成功", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
                                startActivity(loginIntent);
                                finish();
                            }
                        });

                        confirmDialog.show();
                    } else {
                        // Every code other than "200" shows this same message, and the button only
                        // closes the dialog, leaving the entered values in place.
                        AlertDialog.Builder confirmDialog = DialogHelp.getConfirmDialog(RegisterActivity.this, "已有相同邮箱存在,请换一个试试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    }
                }
            });
        }
    }

    @Override
    protected void addActivity() {
        // Records this instance in AppManager's list of activities.
        AppManager.getAppManager().addActivity(this);
    }
}
