/*
 * Clicks each bottom tab of Main1Activtiy in turn and checks that the tab's fragment, found by
 * tag, is added and visible while the one shown before it is hidden, starting from
 * RecommendFragment. The publish tab starts PublishArticleActivity instead of switching fragments.
 */
package com.telsavia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telsavia.app.activity.Main1Activtiy;
import com.telsavia.app.activity.PublishArticleActivity;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

	@Test
	public void tabsShowTheirFragmentsAndPublishOpensItsScreen() {
		Main1Activtiy main = start(Main1Activtiy.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		FragmentManager fragments = main.getSupportFragmentManager();
		int[] tabs = { R.id.tabType, R.id.tabHumble, R.id.tabExplore, R.id.tabMsg, R.id.tabMe,
				R.id.tabRecommend };
		String[] names = { "TypeFragment", "HumbleFragment", "ExploreFragment", "PersonmsgFragment",
				"MyInformationFragment", "RecommendFragment" };
		// shown holds the previously visible fragment, so each step checks that the earlier one
		// was hidden; the last tab in the array returns to Recommend.
		String shown = "RecommendFragment";
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Fragment now = fragments.findFragmentByTag(names[i]);
			assertTrue(names[i], now.isAdded() && !now.isHidden());
			assertTrue(shown, fragments.findFragmentByTag(shown).isHidden());
			shown = names[i];
			// Index 2 is the explore tab, and its click must also show a toast carrying the
			// fragment name.
			if (i == 2) {
				assertEquals("ExploreFragment", lastToast());
			}
		}
		main.findViewById(R.id.tabPublish).performClick();
		assertEquals(PublishArticleActivity.class.getName(),
				nextStarted(main).getComponent().getClassName());
	}
}
