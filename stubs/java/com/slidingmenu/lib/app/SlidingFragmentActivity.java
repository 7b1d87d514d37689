// Stand-in for the SlidingMenu UI library's com.slidingmenu.lib.app.SlidingFragmentActivity (not
// served by any registry): a support-v4 FragmentActivity whose window holds a SlidingMenu; the
// content view goes above and the behind view is the menu panel.
package com.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	/** Made and put in the window on first use, so views of both parts are found by findViewById. */
	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
			super.setContentView(slidingMenu);
		}
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
	}

	/** The action bar never slides with the content in this stand-in. */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	/** Closes the menu; there is no animation either way. */
	public void showContent(boolean animate) {
		getSlidingMenu().showContent();
	}
}
