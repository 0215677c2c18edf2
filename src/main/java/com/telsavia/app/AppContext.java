package com.telsavia.app;

import android.app.Application;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telsavia.app.model.UserInfo;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * The application: keeps the logged-in user in the "KEY_USER" preferences.
 */
public class AppContext extends Application {

	private static AppContext instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static void showToast(String message) {
		Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
	}

	public void saveUserInfo(UserInfo userInfo) {
		PreferenceHelper.write(this, "KEY_USER", "user_info", JSON.toJSONString(userInfo));
	}

	/**
	 * The stored user, or an empty one when nobody has logged in.
	 */
	public UserInfo getLoginUser() {
		String user = PreferenceHelper.readString(this, "KEY_USER", "user_info");
		if (user == null || "".equals(user)) {
			return new UserInfo();
		}
		return JSON.parseObject(user, UserInfo.class);
	}

	/**
	 * Stores the user the server returned after an update, keeping the session of the login.
	 */
	public void updateUserInfo(UserInfo userInfo) {
		userInfo.setSession(getLoginUser().getSession());
		saveUserInfo(userInfo);
	}

	public void cleanLoginInfo() {
		PreferenceHelper.write(this, "KEY_USER", "user_info", "");
		PreferenceHelper.write(this, "KEY_USER", "session", "");
		PreferenceHelper.write(this, "KEY_USER", "user_pass", "");
	}
}
