/*
 * Hosts the main screen's six tabs and a publish button in one activity. A click is matched to an
 * index in TAB_IDS, and that index picks the fragment at the same position. selectTab hides the
 * current fragment, shows or adds the chosen one, and highlights its tab. The activity also acts
 * as the DialogControl for its fragments, sharing one lazily created progress dialog with them.
 */
package com.telsavia.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telsavia.app.R;
import com.telsavia.app.fragment.ExploreFragment;
import com.telsavia.app.fragment.HumbleFragment;
import com.telsavia.app.fragment.MyInformationFragment;
import com.telsavia.app.fragment.PersonmsgFragment;
import com.telsavia.app.fragment.RecommendFragment;
import com.telsavia.app.fragment.TypeFragment;
import com.telsavia.app.interf.OnTabReselectListener;
import com.telsavia.app.ui.dialog.DialogControl;

/**
 * 主界面: one tab for each fragment, and the entry that publishes an article.
 */
public class Main1Activtiy extends FragmentActivity implements DialogControl,
		View.OnClickListener {

	/**
	 * The order must match fragments, since TAB_IDS[i] selects fragments[i].
	 */
	private static final int[] TAB_IDS = { R.id.tabRecommend, R.id.tabType, R.id.tabHumble,
			R.id.tabExplore, R.id.tabMsg, R.id.tabMe };

	private final Fragment[] fragments = { new RecommendFragment(), new TypeFragment(),
			new HumbleFragment(), new ExploreFragment(), new PersonmsgFragment(),
			new MyInformationFragment() };

	/**
	 * Starts at -1, so the first selectTab hides nothing and any index counts as a change.
	 */
	private int currentTab = -1;
	private ProgressDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.tabPublish).setOnClickListener(this);
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tabPublish) {
			startActivity(new Intent(this, PublishArticleActivity.class));
			return;
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				selectTab(i);
			}
		}
	}

	private void selectTab(int index) {
		// Tapping the tab already shown commits nothing; a fragment implementing
		// OnTabReselectListener is told instead.
		if (index == currentTab) {
			if (fragments[index] instanceof OnTabReselectListener) {
				((OnTabReselectListener) fragments[index]).onTabReselect();
			}
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0) {
			transaction.hide(fragments[currentTab]);
		}
		// Each fragment is added once, tagged with its simple class name, and afterwards only
		// hidden and shown. Its view and state therefore survive tab switches.
		if (fragments[index].isAdded()) {
			transaction.show(fragments[index]);
		} else {
			transaction.add(R.id.realtabcontent, fragments[index],
					fragments[index].getClass().getSimpleName());
		}
		transaction.commit();
		currentTab = index;
		// For example, selecting index 2 paints tabHumble yellow and makes the other five
		// transparent.
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setBackgroundColor(getResources().getColor(
					i == index ? R.color.yellow : android.R.color.transparent));
		}
	}

	@Override
	public ProgressDialog showWaitDialog() {
		return showWaitDialog(R.string.loading);
	}

	@Override
	public ProgressDialog showWaitDialog(int resid) {
		return showWaitDialog(getString(resid));
	}

	@Override
	public ProgressDialog showWaitDialog(String text) {
		// One dialog is reused, so a second call only replaces the message of the dialog already
		// shown.
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(this);
		}
		waitDialog.setMessage(text);
		waitDialog.show();
		return waitDialog;
	}

	@Override
	public void hideWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}
}
