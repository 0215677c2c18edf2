/*
 * Offers a choice screen whose login and register buttons each open the matching activity and then
 * finish this one, so Back does not return here.
 */
package com.telsavia.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telsavia.app.R;
import com.telsavia.app.base.BaseActivity;

/**
 * 登录
 *
 */
public class LoginPreActivity extends BaseActivity {


	private TextView tvLogin;// 登录

	private TextView tvRegister;// 注册

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// For ids without a case, redirectIntent stays null and nothing is started.
		Intent redirectIntent = null;
		switch (id) {
		case R.id.tvLogin:
			redirectIntent = new Intent(this,LoginActivity.class);
			startActivity(redirectIntent);
			finish();
			break;
		case R.id.tvRegister:
			redirectIntent = new Intent(this,RegisterActivity.class);
			startActivity(redirectIntent);
			finish();
			break;
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_third_login);
		tvLogin = (TextView)findViewById(R.id.tvLogin);
		tvRegister = (TextView)findViewById(R.id.tvRegister);
		tvLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void addActivity() {

	}
}
