/*
 * Drives the login and register screens against the test API server from AppTestBase. Field checks
 * are read from the latest toast, and server answers from the message of a newly shown alert
 * dialog. Success is read from the login_state preference and the stored user.
 */
package com.telsavia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.telsavia.app.activity.LoginActivity;
import com.telsavia.app.activity.RegisterActivity;

import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppTestBase {

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * The latest dialog is remembered before the click, so the wait ends only when a new dialog
	 * appears and not on one left from an earlier step.
	 */
	private static String dialogAfter(Activity activity, int button) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		activity.findViewById(button).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void loginChecksFieldsRefusesAWrongPasswordThenLogsIn() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.tvLogin).performClick();
		assertEquals("邮箱地址不能为空", lastToast());
		type(login, R.id.evEmailAddress, EMAIL);
		login.findViewById(R.id.tvLogin).performClick();
		assertEquals("密码不能为空", lastToast());
		type(login, R.id.evPass, "wrong");
		assertEquals("用户名或密码错误", dialogAfter(login, R.id.tvLogin));
		// 0 shows that the wrong password left nobody logged in.
		assertEquals(0, loginState());

		type(login, R.id.evPass, PASSWORD);
		login.findViewById(R.id.tvLogin).performClick();
		// Login finishes asynchronously, so the looper runs until the state preference turns 1.
		waitFor(() -> loginState() == 1);
		assertEquals("登录成功", lastToast());
		assertTrue(login.isFinishing());
		assertEquals("读者", AppContext.getInstance().getLoginUser().getNickname());
		// Besides the parsed user, the email is expected under user_email.
		assertEquals(EMAIL, PreferenceHelper.readString(login, "KEY_USER", "user_email"));
	}

	@Test
	public void registerChecksEachFieldThenRegistersOnce() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, null);
		String[] toasts = { "邮箱地址不能为空", "昵称不能为空", "密码不能为空", "确认密码不能为空", "两次密码输入不一致" };
		int[] fields = { R.id.etEmail, R.id.etNickName, R.id.etPassword, R.id.etSurePassword };
		String[] values = { "new@telsavia.example", "新人", "secret1", "secret2" };
		// Each click fills one more field for the next click. After four fields, the fifth click
		// shows the mismatch toast because secret1 and secret2 differ.
		for (int i = 0; i < toasts.length; i++) {
			register.findViewById(R.id.btnRegister).performClick();
			assertEquals(toasts[i], lastToast());
			if (i < fields.length) {
				type(register, fields[i], values[i]);
			}
		}
		type(register, R.id.etSurePassword, "secret1");
		assertEquals("注册成功", dialogAfter(register, R.id.btnRegister));
		// Confirms the success dialog, then idles the looper so that its handler can start
		// LoginActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());

		// A second click with the same email, still in the fields, gets the duplicate-email
		// answer.
		assertEquals("已有相同邮箱存在,请换一个试试", dialogAfter(register, R.id.btnRegister));
	}
}
