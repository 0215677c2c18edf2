/*
 * Entry screen that shows either a three-page intro on first launch or a three-second fade-in
 * splash, and then opens Main1Activtiy. The stored "load" flag chooses the branch, and it is
 * cleared only when the start button on the last intro page is tapped. Before building either
 * view, updateSessionId posts the saved email and password to the login endpoint with signed
 * headers. On code "200" it stores the session, the user info and login_state 1. Missing
 * credentials or any other code set login_state to 0.
 */
package com.telsavia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telsavia.app.AppContext;
import com.telsavia.app.AppManager;
import com.telsavia.app.R;
import com.telsavia.app.adapter.ViewPagerAdapter;
import com.telsavia.app.base.BaseActivity;
import com.telsavia.app.model.UserInfo;
import com.telsavia.app.util.NewAes;
import com.telsavia.app.util.SHA1;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.SystemTool;

public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager loadViewPager;
    private ViewPagerAdapter vpAdapter;// 适配器
    private List<View> views;
    private Button btnStart;


    /**
     * The three page-change callbacks are empty, so the pager listener registered in initView
     * reacts to nothing.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onClick(View v) {
        // Only btnStart uses this listener. redirectTo calls finish, but finish does not stop this
        // method, so the write below still sets "load" to false and later launches skip the intro.
        redirectTo();
        PreferenceHelper.write(this, "load", "load", false);
    }

    @Override
    protected void initView() {
        // 如果主界面已存在就结束
        Activity mainActivity = AppManager.getActivity(MainActivity.class);
        // If MainActivity already exists and is not finishing, this screen closes at once and
        // skips the session refresh and the navigation.
        if (mainActivity != null && !mainActivity.isFinishing()) {
            finish();
            return;
        }
        SystemTool.gc(this);
        // The login request only queues a post with a callback, so neither branch waits for it,
        // and Main1Activtiy can open before the response arrives.
        updateSessionId();
        final View view = View.inflate(this, R.layout.activity_splash, null);
        final View loadView = View.inflate(this, R.layout.view_load, null);
        // The default is true, so a fresh install with no stored flag shows the intro.
        boolean firstLaunch = PreferenceHelper.readBoolean(this, "load", "load", true);
        if (firstLaunch) {
            setContentView(loadView);
            loadViewPager = (ViewPager) loadView.findViewById(R.id.viewpager);
            View view1 = View.inflate(this, R.layout.view_load1, null);
            View view2 = View.inflate(this, R.layout.view_load2, null);
            View view3 = View.inflate(this, R.layout.view_load3, null);
            // The start button sits on the third page, and in this branch it is the only way to
            // reach redirectTo.
            btnStart = (Button) view3.findViewById(R.id.btnStart);
            btnStart.setOnClickListener(this);

            views = new ArrayList<View>();
            views.add(view1);
            views.add(view2);
            views.add(view3);
            vpAdapter = new ViewPagerAdapter(views);
            loadViewPager.setAdapter(vpAdapter);
            loadViewPager.setOnPageChangeListener(this);
        } else {
            setContentView(view);

            // The view fades from half to full opacity over 3000 ms, and onAnimationEnd then calls
            // redirectTo, which sets how long the splash stays on screen.
            AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);
            fadeIn.setDuration(3000);
            view.startAnimation(fadeIn);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    redirectTo();

                }
            });
        }
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }


    private void redirectTo() {
        // finish removes the splash from the back stack, so pressing back from Main1Activtiy does
        // not return here.
        Intent intent = new Intent(this, Main1Activtiy.class);
        startActivity(intent);
        finish();
    }

    /**
     * 更新 sessionid
     */
    private void updateSessionId() {
        try {
            // Missing values are caught by the TextUtils.isEmpty checks below, which treat null
            // and "" alike.
            String emailInfo = PreferenceHelper.readString(this, "KEY_USER", "user_email");
            String password = PreferenceHelper.readString(this, "KEY_USER", "user_pass");

            KJHttp http = new KJHttp();
            String url = "http://v2.app.example/api/v1/user/login";
            String app_id = "YOUR_APP_ID";
            String nonce = Math.random() * 1000 + "";
            int timestamp = (int) (System.currentTimeMillis() / 1000);
            String sign = new SHA1().getDigestOfString((app_id + nonce + timestamp).getBytes()).toLowerCase();

            HttpParams params = new HttpParams();
            params.putHeaders("app_id", app_id);
            params.putHeaders("nonce", nonce);
            params.putHeaders("timestamp", timestamp);
            params.putHeaders("sign", sign);

            // A request is sent only when both the email and the password are non-empty. Each
            // missing case writes login_state 0 instead.
            if (!TextUtils.isEmpty(emailInfo)) {
                // The same encoding as registration is used: the email is encrypted with NewAes
                // and the password is sent as its lowercase SHA1 hex.
                String emailInfoKey = NewAes.Encrypt(emailInfo);
                params.put("email", emailInfoKey);//用户邮箱

                if (!TextUtils.isEmpty(password)) {
                    String passwordKey = new SHA1().getDigestOfString(password.getBytes()).toLowerCase();
                    params.put("passwd", passwordKey);//密码
                    http.post(url, params, new HttpCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            JSONObject parseObject = JSON.parseObject(response);
                            String code = parseObject.getString("code");
                            if ("200".equals(code)) {
                                // The plain saved credentials are written back unchanged. The
                                // session is stored on its own and also set on the UserInfo before
                                // AppContext saves it.
                                PreferenceHelper.write(SplashActivity.this, "KEY_USER", "user_email", emailInfo);
                                PreferenceHelper.write(SplashActivity.this, "KEY_USER", "user_pass", password);
                                JSONObject data = (JSONObject) parseObject.get("data");
                                String session = data.getString("session");
                                PreferenceHelper.write(SplashActivity.this, "KEY_USER", "session", session);
                                String user = data.getString("user");
                                UserInfo userInfo = JSON.parseObject(user, UserInfo.class);
                                userInfo.setSession(session);
                                PreferenceHelper.write(SplashActivity.this, "KEY_USER", "login_state", 1);
                                AppContext.getInstance().saveUserInfo(userInfo);
                            } else {
                                PreferenceHelper.write(SplashActivity.this, "KEY_USER", "login_state", 0);
                            }
                        }
                    });
                } else {
                    PreferenceHelper.write(SplashActivity.this, "KEY_USER", "login_state", 0);
                }
            } else {
                PreferenceHelper.write(SplashActivity.this, "KEY_USER", "login_state", 0);
            }
        } catch (Exception e) {
            // An exception here is printed and dropped, leaving login_state at whatever value was
            // stored before.
            e.printStackTrace();
        }
    }
}
