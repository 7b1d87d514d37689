/*
 * Shows a static about layout inside the side-menu screen, logs the About screen to analytics on
 * each resume, and slides out to the right when closed by back.
 */
package print.io;

import android.os.Bundle;
import android.view.View;

import unnamed.Analytics;

public class ActivityAbout extends ActivitySideMenu {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * onClick listener for the back button
	 */
	public void onClickBack(View v) {
		this.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.getInstance(this).trackScreen("About");
	}
}
