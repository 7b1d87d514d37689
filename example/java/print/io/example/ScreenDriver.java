package print.io.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import print.io.ActivitySideMenu;
import print.io.view.GridViewAnim;
import print.io.view.swipe.SwipeItemView;

/**
 * Plays Android's activity manager for the SDK's screens under Robolectric: starts activities,
 * keeps their stack, hands results back, and after each step runs the main looper until the
 * SDK's background threads have posted back (at most a few seconds). Renders the current screen
 * as text and taps, types, swipes and goes back on it.
 */
public class ScreenDriver {

	/**
	 * Wall-clock limit of one settle() call.
	 */
	private static final long WAIT_MS = 10000;

	/** One activity on the stack and the request code it was started with (-1: none). */
	private static class Entry {
		ActivityController<? extends Activity> controller;
		int requestCode;

		Activity activity() {
			return controller.get();
		}
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private final List<String> notes = new ArrayList<String>();
	private Toast shownToast;

	/**
	 * The app is installed signed, as on a device (PIOActivity reads its signatures), and the
	 * screen is tall enough for lists to lay out all their rows (there is no scrolling here).
	 */
	public ScreenDriver() {
		RuntimeEnvironment.setQualifiers("+h16000dp");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(new byte[] { 1 }) };
	}

	/** Starts the activity the intent names, as a launcher would, and settles. */
	public Activity start(Intent intent) {
		launch(intent, -1);
		settle();
		return current();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
	}

	/** The dialog shown last that is still showing, or null. */
	public Dialog dialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			// A finished screen's dialog goes with its window (Android logs it as leaked).
			Activity owner = owner(dialogs.get(i));
			if (dialogs.get(i).isShowing() && (owner == null || !owner.isFinishing())) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private static Activity owner(Dialog dialog) {
		Context context = dialog.getContext();
		// Unwraps context wrappers until an Activity. A dialog whose context leads to none is
		// treated as still showing.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	/** Text of the latest toast, or null. */
	public String toast() {
		return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Runs the main looper, follows started and finished activities and waits while a thread
	 * runs SDK code, until all is quiet or WAIT_MS have passed; false if time ran out.
	 */
	public boolean settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + WAIT_MS;
		long advanced = 0;
		while (System.currentTimeMillis() < end) {
			looper.idle();
			// A started or finished activity restarts the round without moving the clock, so the
			// new top's posted work runs before any delayed task.
			if (followActivities()) {
				continue;
			}
			if (sdkThreadRunning()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return false;
				}
				continue;
			}
			// Delayed tasks due within a few seconds (a splash delay) are run by moving the clock.
			long delay = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
			// Virtual time moved per settle() is capped at 3000 ms. A 2000 ms splash delay is run,
			// but a further task due 1500 ms later is left (2000 + 1500 > 3000), so a repeating
			// timer cannot keep settle() busy.
			if (looper.getNextScheduledTaskTime().isZero() || advanced + delay > 3000) {
				return true;
			}
			looper.idleFor(delay, java.util.concurrent.TimeUnit.MILLISECONDS);
			// Counting at least 1 ms makes the total grow every round, even when the next task is
			// already due (delay 0 or less), so the 3000 ms cap is always reached.
			advanced += Math.max(delay, 1);
		}
		return false;
	}

	private static boolean sdkThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			// The calling thread is the one waiting, so its own frames are not counted.
			if (e.getKey() == Thread.currentThread()) {
				continue;
			}
			// A thread the SDK has just started (unnamed.AppUtils.runInBackground) may not be in its
			// task yet.
			boolean starting = e.getKey().getName().startsWith("Thread-");
			for (StackTraceElement frame : e.getValue()) {
				String c = frame.getClassName();
				starting &= c.equals("java.lang.Thread");
				// The Facebook stand-in's graph requests run on threads of their own.
				if ((c.startsWith("print.io.") || c.startsWith("unnamed.") || c.startsWith("com.facebook."))
						&& !c.startsWith("print.io.example.")) {
					return true;
				}
			}
			if (starting) {
				return true;
			}
		}
		return false;
	}

	/** Pushes activities started since the last look and pops finished ones; true if any. */
	private boolean followActivities() {
		boolean changed = false;
		// Activities started while others start (in their onCreate) are followed too.
		while (current() != null && shadowOf(current()).peekNextStartedActivityForResult() != null) {
			List<IntentForResult> started = new ArrayList<IntentForResult>();
			IntentForResult next;
			while ((next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
				shadowOf(current()).getNextStartedActivity();
				// Added at the front: the first start taken off the queue is launched last and
				// ends up on top of the stack.
				started.add(0, next);
			}
			for (IntentForResult s : started) {
				launch(s.intent, s.requestCode);
			}
			changed = true;
		}
		// Runs top-down, so removing an entry leaves the indices of the entries below it
		// unchanged.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry entry = stack.get(i);
			if (entry.activity().isFinishing()) {
				stack.remove(i);
				changed = true;
				// After the removal, i == stack.size() means the entry was the top; i > 0 means
				// there is an activity below to resume. Only that case goes through finishTop.
				if (i == stack.size() && i > 0) {
					finishTop(entry);
					// What the one below starts on the result (PIOActivity: the cart) is followed
					// before it is popped itself.
					return true;
				} else {
					// Here top is true only for a finished sole activity. Lower entries were
					// already stopped when something was pushed over them.
					close(entry, i == stack.size());
				}
			}
		}
		return changed;
	}

	/** The finished top goes; the one below gets its result and is resumed. */
	private void finishTop(Entry finished) {
		// The order follows a device: the finishing top is paused, the one below restarts and gets
		// onActivityResult before onResume, then the finished one is stopped and destroyed.
		finished.controller.pause();
		Entry below = stack.get(stack.size() - 1);
		below.controller.restart();
		// Request code -1 means it was not started for a result, so no callback is made.
		if (finished.requestCode >= 0) {
			Activity a = finished.activity();
			// Called by reflection because onActivityResult is protected.
			ReflectionHelpers.callInstanceMethod(Activity.class, below.activity(), "onActivityResult",
					ClassParameter.from(int.class, finished.requestCode),
					ClassParameter.from(int.class, shadowOf(a).getResultCode()),
					ClassParameter.from(Intent.class, shadowOf(a).getResultIntent()));
		}
		below.controller.resume();
		finished.controller.stop().destroy();
	}

	/** Destroys an activity; the top one is paused and stopped first, the others already are. */
	private static void close(Entry entry, boolean top) {
		if (top) {
			entry.controller.pause().stop();
		}
		entry.controller.destroy();
	}

	private void launch(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			// Intents without a component and classes that cannot be loaded are not launched. They
			// show up as a note at the top of the next screen() output.
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (Exception e) {
			notes.add("(outside the SDK: " + intent + ")");
			return;
		}
		// CLEAR_TOP: the activities above an instance of the class go; with SINGLE_TOP that
		// instance gets the intent, otherwise it is made anew.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).activity().getClass() == cls) {
					boolean wasTop = i == stack.size() - 1;
					// Everything above the found instance is closed. Only the first one removed
					// was resumed, so only it is paused and stopped first.
					for (boolean top = true; stack.size() > i + 1; top = false) {
						close(stack.remove(stack.size() - 1), top);
					}
					Entry found = stack.get(i);
					if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
						// A resumed top is paused around newIntent; a stopped one gets the intent
						// and is then restarted and resumed.
						if (wasTop) {
							found.controller.pause().newIntent(intent).resume();
						} else {
							found.controller.newIntent(intent).restart().resume();
						}
						return;
					}
					// Without SINGLE_TOP the old instance is destroyed and a fresh one is pushed
					// below. The break means only the topmost instance of the class is considered.
					close(stack.remove(i), wasTop);
					break;
				}
			}
		}
		// The previous top is paused before the new one is created and stopped only after the new
		// one is set up, as on a device.
		Entry previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (previous != null) {
			previous.controller.pause();
		}
		Entry entry = new Entry();
		entry.requestCode = requestCode;
		entry.controller = Robolectric.buildActivity(cls, intent);
		stack.add(entry);
		entry.controller.setup();
		if (previous != null) {
			previous.controller.stop();
		}
	}

	// Screen as text

	/** Where taps go: the open dialog, else the screen. */
	private View root() {
		Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : screenView();
	}

	/** The open side menu, else the activity's content. */
	private View screenView() {
		SlidingMenu menu = slidingMenu();
		return menu != null && menu.isMenuShowing() ? menu.getChildAt(1) : current().findViewById(android.R.id.content);
	}

	private SlidingMenu slidingMenu() {
		return current() instanceof SlidingFragmentActivity ? ((SlidingFragmentActivity) current()).getSlidingMenu() : null;
	}

	/** The activity, its visible texts, list rows, the open side menu or dialog, new toasts. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		for (String note : notes) {
			out.append(note).append('\n');
		}
		notes.clear();
		if (current() == null) {
			return out.append("(no activity: the SDK has closed)\n").toString();
		}
		out.append("== ").append(current().getClass().getSimpleName()).append(" ==\n");
		if (slidingMenu() != null && slidingMenu().isMenuShowing()) {
			out.append("-- side menu --\n");
		}
		// The counter numbers the fields 1, 2, … in render order; these are the numbers "type <n>"
		// accepts. A dialog gets its own counter from 1, matching fields(), which lists the
		// dialog's fields when one is open.
		render(screenView(), out, "", new int[] { 0 });
		if (dialog() != null) {
			out.append("-- dialog --\n");
			render(root(), out, "", new int[] { 0 });
		}
		// Compared by identity, so each toast is printed once.
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != shownToast) {
			shownToast = ShadowToast.getLatestToast();
			out.append("(toast: ").append(toast()).append(")\n");
		}
		return out.toString();
	}

	private void render(View view, StringBuilder out, String indent, int[] fields) {
		if (!visible(view)) {
			return;
		}
		String label = label(view, fields);
		if (label != null) {
			out.append(indent).append(label).append('\n');
		} else if (view instanceof AdapterView && !(view instanceof Spinner)) {
			AdapterView<?> list = (AdapterView<?>) view;
			// Only rows laid out as child views are listed; the tall screen set in the constructor
			// lets all rows lay out.
			for (int i = 0; i < list.getChildCount(); i++) {
				StringBuilder row = new StringBuilder();
				collect(list.getChildAt(i), row, fields);
				if (row.length() > 0) {
					out.append(indent).append("* ").append(row.toString().trim()).append('\n');
				}
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				render(group.getChildAt(i), out, indent, fields);
			}
		}
	}

	/** A list row's texts, joined on one line. */
	private void collect(View view, StringBuilder row, int[] fields) {
		if (!visible(view)) {
			return;
		}
		String label = label(view, fields);
		if (label != null) {
			row.append(label).append("  ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), row, fields);
			}
		}
	}

	/** How a view shows as text, or null for views without text of their own. */
	private String label(View view, int[] fields) {
		// The order matters: EditText, CompoundButton and Button are all TextViews, and
		// CompoundButton is a Button, so the narrower types are tested first.
		if (view instanceof EditText) {
			EditText field = (EditText) view;
			return "<" + (++fields[0]) + " " + (field.getHint() == null ? "" : field.getHint()) + ": " + field.getText() + ">";
		}
		if (view instanceof CompoundButton) {
			return (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((TextView) view).getText();
		}
		if (view instanceof Button) {
			return "[" + ((TextView) view).getText() + "]" + (view.isEnabled() ? "" : "(disabled)");
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Blank text gives null, so empty TextViews print nothing.
			return text.toString().trim().length() == 0 ? null : text.toString().trim();
		}
		if (view instanceof ImageView && (clickable(view) || photo(view))) {
			return "[" + imageName(view) + "]";
		}
		if (view instanceof WebView) {
			// Robolectric's web view loads nothing: the address it was told to load is shown.
			return "[web page: " + ((WebView) view).getUrl() + "]";
		}
		return null;
	}

	private static boolean clickable(View view) {
		// A clickable parent counts too, but a list does not, since every row's parent is the
		// list.
		return view.isClickable() || (view.getParent() instanceof View && ((View) view.getParent()).isClickable()
				&& !(view.getParent() instanceof AbsListView));
	}

	/** A photo in the photo screen's grid; the SDK's ImageLoader tags it with what it shows. */
	private static boolean photo(View view) {
		return view instanceof ImageView && view.getTag() instanceof String && view.getParent() instanceof View
				&& view.getParent().getParent() instanceof GridViewAnim;
	}

	private static String imageName(View view) {
		if (photo(view)) {
			String source = (String) view.getTag();
			// The part after the last '/', e.g. "/a/Family/garden.png" gives "garden.png". A tag
			// without '/' is used whole.
			return source.substring(source.lastIndexOf('/') + 1);
		}
		if (view.getContentDescription() != null) {
			return view.getContentDescription().toString();
		}
		return view.getId() == View.NO_ID ? "image" : view.getResources().getResourceEntryName(view.getId());
	}

	/** Shown, and not an action still hidden behind a closed swipe row's front. */
	private static boolean visible(View view) {
		if (view.getParent() instanceof SwipeItemView && !((SwipeItemView<?, ?>) view.getParent()).isOpen()) {
			ViewGroup row = (ViewGroup) view.getParent();
			// In a closed swipe row only the last child (the front) counts as shown, whatever the
			// visibility flags of the row's children.
			return view == row.getChildAt(row.getChildCount() - 1);
		}
		return view.getVisibility() == View.VISIBLE;
	}

	// Actions

	/**
	 * The visible view whose text (or image name) is the given text, else the first that holds
	 * it; "text#2" is the second such view.
	 */
	private View find(String text) {
		List<View> all = new ArrayList<View>();
		views(root(), all);
		String wanted = text.trim().toLowerCase();
		int n = 1;
		if (wanted.matches(".*#\\d+")) {
			n = Integer.parseInt(wanted.substring(wanted.lastIndexOf('#') + 1));
			wanted = wanted.substring(0, wanted.lastIndexOf('#')).trim();
		}
		// Brackets are stripped, so a label typed as rendered, e.g. "[Save]", still matches.
		if (wanted.startsWith("[") && wanted.endsWith("]")) {
			wanted = wanted.substring(1, wanted.length() - 1);
		}
		List<View> exact = new ArrayList<View>();
		List<View> partial = new ArrayList<View>();
		for (View v : all) {
			String t = v instanceof TextView ? ((TextView) v).getText().toString() : imageName(v);
			t = t.trim().toLowerCase();
			if (t.equals(wanted)) {
				exact.add(v);
			} else if (t.contains(wanted)) {
				partial.add(v);
			}
		}
		// Exact matches come before partial ones, and "#n" counts across both lists together.
		exact.addAll(partial);
		return exact.size() >= n ? exact.get(n - 1) : null;
	}

	private void views(View view, List<View> all) {
		if (!visible(view)) {
			return;
		}
		// A TextView is taken as a whole and not descended into. Images are taken only when render
		// would show them.
		if (view instanceof TextView || (view instanceof ImageView && (clickable(view) || photo(view)))) {
			all.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), all);
			}
		}
	}

	/** The editable fields of the screen (the dialog's when one is open), in screen order. */
	public List<EditText> fields() {
		List<View> all = new ArrayList<View>();
		views(root(), all);
		List<EditText> fields = new ArrayList<EditText>();
		for (View v : all) {
			if (v instanceof EditText) {
				fields.add((EditText) v);
			}
		}
		return fields;
	}

	/**
	 * Taps the view showing the text: its nearest clickable view gets the click; inside a list
	 * row without one, the list gets an item click. False if no such text is shown.
	 */
	public boolean tap(String text) {
		View view = find(text);
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable()) {
				// A disabled clickable view takes the tap without a click, and nothing above it is
				// tried.
				if (v.isEnabled()) {
					v.performClick();
				}
				break;
			}
			// The view is a direct child of the list, i.e. a row with no clickable view on the way
			// up.
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				break;
			}
		}
		// Settles even when nothing matched, so the reprinted screen is current.
		settle();
		return view != null;
	}

	/**
	 * Picks a value in the drop-down (Spinner) showing the text, as a finger does: of the values
	 * its open list shows, the one reading the value is selected, and the drop-down's listener
	 * runs on the next layout. False if no drop-down shows the text or it has no such value.
	 */
	public boolean pick(String shown, String value) {
		View v = find(shown);
		while (v != null && !(v instanceof Spinner)) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		if (v == null || !v.isEnabled()) {
			return false;
		}
		Spinner spinner = (Spinner) v;
		for (int i = 0; i < spinner.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			// Each value is built as a fresh drop-down row and compared as a whole, ignoring case.
			collect(spinner.getAdapter().getDropDownView(i, null, spinner), row, new int[] { 0 });
			if (row.toString().trim().equalsIgnoreCase(value.trim())) {
				// Robolectric's spinner would call the listener at once too, then again on layout.
				AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
				spinner.setOnItemSelectedListener(null);
				spinner.setSelection(i);
				spinner.setOnItemSelectedListener(listener);
				settle();
				return true;
			}
		}
		return false;
	}

	/**
	 * Types the text into the field key by key (after clearing it); the keys go on to whichever
	 * field takes the focus meanwhile, as on a device.
	 */
	public void type(EditText field, String text) {
		field.requestFocus();
		field.setText("");
		EditText target = field;
		for (char c : text.toCharArray()) {
			// One character at a time, so listeners on the field see each key. Focus is rechecked
			// after every key.
			target.append(String.valueOf(c));
			View focus = target.getRootView().findFocus();
			if (focus instanceof EditText) {
				target = (EditText) focus;
			}
		}
		settle();
	}

	/**
	 * Swipes the row showing the text from right to left, as a finger would, so that a swipe row
	 * (print.io.view.swipe.SwipeItemView) slides open. False if no such row is shown.
	 */
	public boolean swipe(String rowText) {
		View v = find(rowText);
		// Climbs to the list row, the view whose parent is the AdapterView.
		while (v != null && !(v.getParent() instanceof AdapterView)) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		if (v != null) {
			float y = v.getHeight() / 2f;
			// Four points from the right edge to the left. With width 1000 they are x = 999, 900,
			// 500 and 1, 20 ms apart: down, two moves, up.
			float[] xs = { v.getWidth() - 1, v.getWidth() * 0.9f, v.getWidth() * 0.5f, 1 };
			long downTime = SystemClock.uptimeMillis();
			for (int i = 0; i < xs.length; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				MotionEvent event = MotionEvent.obtain(downTime, downTime + i * 20, action, xs[i], y, 0);
				v.dispatchTouchEvent(event);
				event.recycle();
			}
		}
		settle();
		return v != null;
	}

	/** Back: cancels an open dialog, closes an open side menu, else the activity's back. */
	public void back() {
		Dialog dialog = dialog();
		SlidingMenu menu = slidingMenu();
		if (dialog != null) {
			dialog.onBackPressed();
		} else if (menu != null && menu.isMenuShowing()) {
			menu.showContent();
		} else {
			current().onBackPressed();
		}
		settle();
	}

	/** Toggles the side menu as the screen's menu button does; false if the screen has none. */
	public boolean menu() {
		boolean hasMenu = current() instanceof ActivitySideMenu;
		if (hasMenu) {
			((ActivitySideMenu) current()).onClickMenu(null);
		}
		settle();
		return hasMenu;
	}
}
