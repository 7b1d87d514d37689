// Stand-in for the SlidingMenu UI library's com.slidingmenu.lib.SlidingMenu (not served by any
// registry): the content view with a full-height menu panel at the left or right side that is
// shown and hidden by toggle(). There are no drag gestures; the menu opens only through calls.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Called each time the open menu is closed. */
	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout contentFrame;
	private final FrameLayout menuFrame;
	private int mode = LEFT;
	private int behindOffset;
	private boolean slidingEnabled = true;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		contentFrame = new FrameLayout(context);
		menuFrame = new FrameLayout(context);
		// Taps on the open menu must not reach the content under it.
		menuFrame.setClickable(true);
		menuFrame.setVisibility(View.GONE);
		addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(menuFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		updateMenuLayout();
	}

	public void setContent(View view) {
		contentFrame.removeAllViews();
		contentFrame.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		menuFrame.removeAllViews();
		menuFrame.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** LEFT or RIGHT: the side the menu panel is shown at. */
	public void setMode(int mode) {
		this.mode = mode;
		updateMenuLayout();
	}

	/** Width in pixels of the content strip left visible beside the open menu. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		updateMenuLayout();
	}

	private void updateMenuLayout() {
		LayoutParams lp = (LayoutParams) menuFrame.getLayoutParams();
		// Any mode but RIGHT lays out as LEFT, so the library's LEFT_RIGHT gives only one menu, at
		// the left.
		lp.gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.FILL_VERTICAL;
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		menuFrame.setLayoutParams(lp);
	}

	/** Touch modes choose where a drag may open or close the menu; this stand-in has no drag. */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setTouchModeBehind(int touchMode) {
	}

	/** A menu with sliding disabled stays closed. */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
		if (!enabled) {
			showContent();
		}
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuFrame.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		if (slidingEnabled) {
			// The menu covers the content, which stays put instead of sliding aside as in the
			// library.
			menuFrame.setVisibility(View.VISIBLE);
		}
	}

	public void showContent() {
		if (isMenuShowing()) {
			menuFrame.setVisibility(View.GONE);
			if (closedListener != null) {
				closedListener.onClosed();
			}
		}
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
