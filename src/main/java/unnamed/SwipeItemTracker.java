/*
 * Keeps a set of registered swipe item views as the keys of a HashMap with Void values. The
 * listener from getTouchListener tests each ACTION_DOWN's raw screen coordinates against every
 * item with AppUtils.isPointInView. When the touch lands outside all items, it closes them all. It
 * returns false, so other handlers still receive the touch.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import print.io.view.swipe.SwipeItemView;

@SuppressLint("UseSparseArrays")
public class SwipeItemTracker {
	/**
	 * Only the keys matter; registering the same item twice keeps one entry.
	 */
	private HashMap<SwipeItemView<?,?>, Void> items = new HashMap<SwipeItemView<?,?>, Void>();

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				float x = event.getRawX();
				float y = event.getRawY();

				boolean isInsideItem = false;
				
				for(SwipeItemView<?,?> item : items.keySet()) {
					if(AppUtils.isPointInView(x, y, item)) {
						isInsideItem = true;
						break;
					}
				}
				
				// a touch outside every registered item closes them all
				if(!isInsideItem) {
					closeAll();
				}
				
				// Returns false, so the down event is not consumed.
				return false;
			}
			
			return false;
		}
	};
	
	public void closeAll() {
		setAllOpen(false);
	}
	
	public void register(SwipeItemView<?,?> item) {
		items.put(item, null);
	}
	
	public void setAllOpen(boolean open) {
		synchronized(this) {
			for(SwipeItemView<?,?> item : items.keySet()) {
				item.setOpen(open);
			}
		}
	}
	
	public View.OnTouchListener getTouchListener() {
		return touchListener;
	}

	public void closeOthers(SwipeItemView<?,?> thisItem) {
		synchronized(this) {
			for(SwipeItemView<?,?> item : items.keySet()) {
				// Every other item closes; the given item only gets requestLayout and keeps its
				// state.
				if(item != thisItem) {
					item.close();
				} else {
					item.requestLayout();
				}
			}
		}
	}
}
