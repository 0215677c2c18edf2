/*
 * Shows the signed-in user's profile summary and sends taps on its rows to the matching
 * activities. initView binds the views once the view exists and makes the fragment their click
 * listener. initData, run on every onResume, reads the login flag stored under
 * "KEY_USER"/"login_state" and the user from AppContext, then fills in avatar, nickname, level,
 * score and message count. onClick reads the same flag again when a row is tapped, so each gated
 * row opens its own screen when the flag is 1 and LoginActivity otherwise. Logging out clears the
 * flag and AppContext's login info and resets the header in place.
 */
package com.telsavia.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavia.app.AppContext;
import com.telsavia.app.R;
import com.telsavia.app.activity.LoginActivity;
import com.telsavia.app.activity.LoginPreActivity;
import com.telsavia.app.activity.MyCaogaoActivity;
import com.telsavia.app.activity.MyDetailInfoActivity;
import com.telsavia.app.activity.MyGaojianActivity;
import com.telsavia.app.activity.MyGuanzuActivity;
import com.telsavia.app.activity.MyStoreActivity;
import com.telsavia.app.base.BaseFragment;
import com.telsavia.app.model.UserInfo;
import com.telsavia.app.util.StringUtils;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 我的信息界面fragment
 *
 */
@SuppressLint("InflateParams")
public class MyInformationFragment extends BaseFragment {
    private ImageView mIvMyHeader;
    private RelativeLayout rlLogin, rlLoginOut, rlMyMsg, rlJiFenChange, rlSet;
    private RelativeLayout mllMyGood, mllMyBack;
    private TextView tvQiandao, tvMsgCount;
    private LinearLayout mllMyStore, mllMyPublish, mllMyCaogao, mllMyGuanzu;
    /**
     * The user as read from AppContext by the last initData; onClick passes this value as the
     * "userInfo" extra, so it reflects the state at the last resume rather than at tap time.
     */
    private UserInfo userInfo;
    private TextView mTvMyNick, mTvMyGrade, mTvMyPoints;
    private LinearLayout mLlToGoDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's own root layout_* attributes are not
        // applied against the container.
        View view = inflater.inflate(R.layout.fragment_myinfo, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the views are bound here; they are filled by initData from onResume, which runs
        // after this, so the fields are set before initData uses them.
        initView(view);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mIvMyHeader = (ImageView) view.findViewById(R.id.ivHeader);
        mLlToGoDetail = (LinearLayout) view.findViewById(R.id.llToGoDetail);
        mTvMyNick = (TextView) view.findViewById(R.id.tvMyNick);
        mTvMyGrade = (TextView) view.findViewById(R.id.tvMyGrade);
        mTvMyPoints = (TextView) view.findViewById(R.id.tvMyPoints);

        mllMyStore = (LinearLayout) view.findViewById(R.id.llMyStore);
        mllMyPublish = (LinearLayout) view.findViewById(R.id.llMyPublish);
        mllMyCaogao = (LinearLayout) view.findViewById(R.id.llMyCaogao);
        mllMyGuanzu = (LinearLayout) view.findViewById(R.id.llMyGuanzu);
        mllMyGood = (RelativeLayout) view.findViewById(R.id.llMyGood);
        mllMyBack = (RelativeLayout) view.findViewById(R.id.llMyBack);

        rlLogin = (RelativeLayout) view.findViewById(R.id.rlLogin);
        rlLoginOut = (RelativeLayout) view.findViewById(R.id.rlLoginOut);
        rlMyMsg = (RelativeLayout) view.findViewById(R.id.rlMyMsg);
        rlJiFenChange = (RelativeLayout) view
                .findViewById(R.id.rlJiFenChange);
        rlSet = (RelativeLayout) view.findViewById(R.id.rlSet);

        tvQiandao = (TextView) view.findViewById(R.id.tvQiandao);

        tvMsgCount = (TextView) view.findViewById(R.id.tvMsgCount);
        // Each of these rows is routed through onClick below by its view id; views bound above
        // without a listener react to nothing here.
        rlLogin.setOnClickListener(this);
        rlLoginOut.setOnClickListener(this);
        tvQiandao.setOnClickListener(this);
        mLlToGoDetail.setOnClickListener(this);
        mllMyStore.setOnClickListener(this);
        mllMyPublish.setOnClickListener(this);
        mllMyCaogao.setOnClickListener(this);
        mllMyGuanzu.setOnClickListener(this);
        mllMyGood.setOnClickListener(this);
        mllMyBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Re-read on every resume, so returning from a login screen shows the new user without
        // recreating the fragment.
        userInfo = AppContext.getInstance().getLoginUser();
        // 1为登陆状态
        int login_flag = PreferenceHelper.readInt(getActivity(), "KEY_USER",
                "login_state", 0);
        // Only the stored value 1 counts as logged in; the default 0 and any other value take the
        // logged-out branch.
        if (login_flag == 1) {
            // Loads the avatar URL into the header image with the size arguments 60 and 70.
            new KJBitmap().display(mIvMyHeader, userInfo.getAvatar(),
                    60, 70);
            // A null or empty nickname shows the placeholder "空白名" instead of a blank field.
            if (StringUtils.isEmpty(userInfo.getNickname())) {
                mTvMyNick.setText("空白名");
            } else {
                mTvMyNick.setText(userInfo.getNickname());
            }
            mTvMyGrade.setText(userInfo.getLevel());
            mTvMyPoints.setText(userInfo.getScore());
            String msgNum = userInfo.getMsg_num();
            // A null or empty count is shown as 0; for example msg_num "5" gives "我的消息（5）".
            if (!TextUtils.isEmpty(msgNum)) {
                tvMsgCount.setText("我的消息（" + msgNum + "）");
            } else {
                tvMsgCount.setText("我的消息（0）");
            }
            // Logged in: show tvQiandao, hide the login row and show the logout row.
            tvQiandao.setVisibility(View.VISIBLE);
            rlLogin.setVisibility(View.GONE);
            rlLoginOut.setVisibility(View.VISIBLE);
        } else {
            mTvMyNick.setText("未登录");
            tvQiandao.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header each time the fragment comes back to the foreground.
        initData();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Read at tap time rather than cached, so a logout done on this screen gates the rows at
        // once.
        int login_flag = PreferenceHelper.readInt(getActivity(), "KEY_USER",
                "login_state", 0);
        switch (v.getId()) {
            case R.id.rlLogin:
                // The login row opens LoginPreActivity, not the LoginActivity used as the fallback
                // for the gated rows below.
                startActivity(new Intent(getActivity(), LoginPreActivity.class));
                break;
            case R.id.llMyStore:
                if (login_flag == 1) {
                    intent = new Intent(getActivity(), MyStoreActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.llMyGuanzu:
                if (login_flag == 1) {
                    intent = new Intent(getActivity(), MyGuanzuActivity.class);
                    // putExtra with an object needs UserInfo to be Serializable or Parcelable; the
                    // receiving activity reads it back under "userInfo".
                    intent.putExtra("userInfo", userInfo);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.llMyCaogao:
                if (login_flag == 1) {
                    intent = new Intent(getActivity(), MyCaogaoActivity.class);
                    intent.putExtra("userInfo", userInfo);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.llMyPublish:
                if (login_flag == 1) {
                    intent = new Intent(getActivity(), MyGaojianActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.llToGoDetail:
                if (login_flag == 1) {
                    intent = new Intent(getActivity(), MyDetailInfoActivity.class);
                    intent.putExtra("userInfo", userInfo);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            // llMyGood and llMyBack both open MyDetailInfoActivity, without the "userInfo" extra
            // that llToGoDetail passes.
            case R.id.llMyGood:
                if (login_flag == 1) {
                    intent = new Intent(getActivity(), MyDetailInfoActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.llMyBack:
                if (login_flag == 1) {
                    intent = new Intent(getActivity(), MyDetailInfoActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.rlLoginOut:
                // The flag is cleared first, so any tap after this sees the logged-out state even
                // before AppContext is cleared.
                PreferenceHelper.write(getActivity(), "KEY_USER", "login_state",
                        0);
                mTvMyNick.setText("未登录");
                // Resets the header by hand, since initData only runs on the next resume.
                mIvMyHeader.setImageResource(R.drawable.un_login_header);
                tvQiandao.setVisibility(View.GONE);
                AppContext.getInstance().cleanLoginInfo();
                rlLogin.setVisibility(View.VISIBLE);
                rlLoginOut.setVisibility(View.GONE);
                break;
        }
    }
}
