package print.io.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import unnamed.SwipeItemTracker;

/**
 * A list row whose front (its last child) slides to the left to reveal the actions laid out
 * behind it (its first child, aligned to the right). T is the item the row shows, L the listener
 * it reports to.
 */
public class SwipeItemView<T, L> extends FrameLayout {

	/**
	 * Listener of a plain swipe row: tap selects, the revealed actions edit or delete.
	 */
	public interface Listener<T> {
		/** Gives the touch listener that closes open rows when the user touches outside them. */
		void setOutsideTouchListener(View.OnTouchListener listener);
		void onDelete(T item);
		void onEdit(T item);
		void onSelect(T item);
	}

	private T item;
	private L listener;
	private SwipeItemTracker tracker;
	private boolean open;
	private boolean dragging;
	private float downX;
	private float downY;
	/**
	 * The front's translation when the touch began, so a drag on an open row starts from the open
	 * position.
	 */
	private float startOffset;
	private int touchSlop;

	public SwipeItemView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public T getItem() {
		return item;
	}

	public void setItem(T item) {
		this.item = item;
	}

	public L getListener() {
		return listener;
	}

	public void setListener(L listener) {
		this.listener = listener;
	}

	/**
	 * Registers the row with the tracker, which closes the other rows when this one opens.
	 */
	public void setTracker(SwipeItemTracker tracker) {
		this.tracker = tracker;
		tracker.register(this);
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
		// Before layout the actions' width is 0, so opening then has no visible effect until
		// onLayout.
		getFrontView().setTranslationX(open ? -getRevealWidth() : 0);
	}

	public void close() {
		setOpen(false);
	}

	private View getFrontView() {
		// The front is the last child so it is drawn over the actions; the layout must keep that
		// child order.
		return getChildAt(getChildCount() - 1);
	}

	private int getRevealWidth() {
		return getChildAt(0).getWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The actions' width is only known after layout, so an open row is slid again here.
		if (!dragging) {
			setOpen(open);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(event);
			// Returning false leaves taps to the children (buttons, spinner). Only the start point
			// is recorded.
			return false;
		case MotionEvent.ACTION_MOVE:
			// Once a swipe starts, the row takes the gesture and the children get a cancel.
			return checkDrag(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(event);
			// Claiming the down keeps the moves and the up coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (checkDrag(event)) {
				// Kept between -revealWidth and 0. Example: reveal 200 on an open row (start
				// -200), finger moved +50, giving -150.
				float offset = Math.max(-getRevealWidth(), Math.min(0, startOffset + event.getX() - downX));
				getFrontView().setTranslationX(offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// Released past half of the actions' width, the row opens; otherwise it closes.
				boolean shouldOpen = -getFrontView().getTranslationX() > getRevealWidth() / 2f;
				setOpen(shouldOpen);
				// Other rows are closed only when this one ends open.
				if (shouldOpen && tracker != null) {
					tracker.closeOthers(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void startTouch(MotionEvent event) {
		downX = event.getX();
		downY = event.getY();
		dragging = false;
		// Read here so a new touch continues from wherever the front stands.
		startOffset = getFrontView().getTranslationX();
	}

	/**
	 * A move counts as a swipe once it goes further sideways than the touch slop and than it goes
	 * up or down; from then on the list may not take the gesture for scrolling.
	 */
	private boolean checkDrag(MotionEvent event) {
		if (!dragging) {
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			// The move must pass the slop sideways and be more sideways than vertical. Example: dx
			// 20, dy 30 never starts a swipe.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				dragging = true;
				if (getParent() != null) {
					// This stops the list from taking the gesture over for scrolling.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return dragging;
	}
}
