/*
 * Stateless helpers used across the app: product-id membership tests that decide wrap colour,
 * support, print and small-format groups; view helpers for visibility, backgrounds, fades,
 * keyboard and a one-button dialog; and small data utilities for lists, parcel copies, stream
 * copying and variant sorting. buildCustomizeProduct merges the spaces of several build options
 * into one CustomizeProduct. The only shared state is the typeface cache, filled lazily by
 * setTypefaceFromAsset and never cleared; it is a plain HashMap with no locking.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import print.io.Constants;
import print.io.PublicConstants.ProductIds;
import print.io.R;
import print.io.beans.CustomizeProduct;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.SpaceResponse;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;

/**
 * Static utility methods.
 */
public class AppUtils {

	private static final Logger logger = new Logger(AppUtils.class);
	/**
	 * One Typeface per asset path, so each font file is loaded from assets at most once per
	 * successful load; entries are never removed.
	 */
	private static HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	/**
	 * Maps a product id to the wrap colour: a fixed white group, a fixed black group, and canvas
	 * wraps whose colour comes from the variant's "Wrap Type" option; any other id gives
	 * Constants.COLOR_NOT_SELECTED. productVariant is only read for canvas wraps, so it may be
	 * null for other ids.
	 */
	public static int getWrapColor(int productId, ProductVariant productVariant) {
		if (productId == ProductIds.PHONE_CASES ||
			productId == ProductIds.TABLET_CASES ||
			productId == ProductIds.FLEECE_BLANKETS ||
			productId == ProductIds.WOVEN_BLANKETS ||
			productId == ProductIds.METAL_PRINTS ||
			productId == ProductIds.ACRYLIC_PRINTS ||
			productId == ProductIds.FRAMED_PRINTS ||
			productId == ProductIds.SHOWER_CURTAINS ||
			productId == ProductIds.THROW_PILLOWS || 
			productId == ProductIds.FLAT_CARDS ||
			productId == ProductIds.WALL_CALENDARS) {
			return Color.WHITE;
		} else if(
					productId == ProductIds.ACRYLIC_BLOCKS ||
					productId == ProductIds.MOUSEPADS ||
					productId == ProductIds.EVERYTHING_BAGS) {
			return Color.BLACK;
		} else if (productId == ProductIds.CANVAS_WRAPS) {

			for (Option option : productVariant.getOptions()) {
				if (option.getName().equalsIgnoreCase("Wrap Type")) {
					if (option.getValue().equalsIgnoreCase("Black Wrap")) {
						return Color.BLACK;
					} else if (option.getValue().equalsIgnoreCase("White Wrap")) {
						return Color.WHITE;
					}
					// Only the first "Wrap Type" option counts; e.g. a value "black wrap" gives
					// BLACK, while an unrecognised value ends the scan and falls through to
					// COLOR_NOT_SELECTED.
					break;
				}
			}
		}

		// neither a white nor a black wrap
		return Constants.COLOR_NOT_SELECTED;
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// getIdentifier returns 0 when no such platform dimension exists, and then the height
		// stays 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static int dpToPx(Context context, int dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		// The cast truncates rather than rounds: 3 dp at density 1.5 is 4.5 px and becomes 4.
		return (int) px;
	}

	public static int indexOf(Object[] objects, Object obj) {
		if (objects != null) {
			for (int i = 0; i < objects.length; i++) {
				// Compares identity with ==, not equals, so an equal but distinct object gives -1;
				// a null obj matches the first null slot.
				if (objects[i] == obj) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Copies a Parcelable by writing it into a pooled Parcel and reading it back; the data
	 * position must be rewound to 0 before reading, and the parcel is recycled afterwards so it
	 * returns to the pool.
	 */
	public static Object cloneParcelable(Parcelable parcelable) {
		Parcel p = Parcel.obtain();
		p.writeValue(parcelable);
		p.setDataPosition(0);
		// The original's class loader is passed so the parcel can resolve the object's class when
		// reading it back.
		Object copy = p.readValue(parcelable.getClass().getClassLoader());
		p.recycle();
		return copy;
	}

	/**
	 * Performs the given action on a background thread.
	 */
	public static Thread runInBackground(Runnable action) {
		// A null action starts nothing and returns null; otherwise the already started thread is
		// returned.
		Thread result = null;
		if (action != null) {
			result = new Thread(action);
			result.start();
		}
		return result;
	}

	public static <E> ArrayList<E> newList(E... args) {
		// Both no arguments and a null varargs array give an empty mutable list rather than null.
		if (args != null && args.length > 0) {
			ArrayList<E> list = new ArrayList<E>(args.length);
			for (E arg : args) {
				list.add(arg);
			}
			return list;
		}
		return new ArrayList<E>(0);
	}

	/**
	 * Builds a CustomizeProduct from the base option's spaces plus the first space of each further
	 * named option. Without optionNames every build option name is used in order. An unknown name,
	 * first or later, falls back to buildOptions.get(0), so buildOptions must be non-empty, as
	 * must optionNames when given, or get(0) throws.
	 */
	public static CustomizeProduct buildCustomizeProduct(int productId, ProductVariant productVariant, List<ProductBuildOption> buildOptions, List<String> optionNames, int quantity) {

		if (optionNames == null) {
			optionNames = new ArrayList<String>();
			for (ProductBuildOption buildOption : buildOptions) {
				optionNames.add(buildOption.getName());
			}
			logger.info("Using default options: " + Arrays.toString(optionNames.toArray()));
		}

		ProductBuildOption result = ProductBuildOption.findByName(buildOptions, optionNames.get(0));
		if (result == null) {
			result = buildOptions.get(0);
		}

		// Add additional build options to 'result'
		for (int i = 1; i < optionNames.size(); i++) {
			String name = optionNames.get(i);
			ProductBuildOption buildOption = ProductBuildOption.findByName(buildOptions, name);
			if (buildOption == null) {
				buildOption = buildOptions.get(0);
			}

			SpaceResponse spaceResponse = buildOption.getSpaceResponses().get(0);
			// Adds to the list returned by the base option's getSpaceResponses, the same list
			// later handed to CustomizeProduct; e.g. names [A, B, C] give A's spaces followed by
			// B's first and C's first space, and a fallback to the base option adds its own first
			// space again.
			result.getSpaceResponses().add(spaceResponse);
		}

		return new CustomizeProduct(result.getSpaceResponses(), productId, quantity);
	}

	public static void setViewsBackgroundColor(int color, View... views) {
		if (views != null) {
			for (View view : views) {
				// Null arrays and null entries are skipped, so optional views can be passed
				// directly.
				if (view != null) {
					view.setBackgroundColor(color);
				}
			}
		}
	}

	public static void fadeIn(Context context, View view) {
		// isShown is also false when an ancestor is hidden; in that case the view is still made
		// VISIBLE with the fade attached.
		if (!view.isShown()) {
			view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_fast));
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Show an "Ok" Dialog. The given {@link DialogInterface.OnClickListener} will be run when
	 * the Ok button is clicked.
	 *
	 * @param buttonText       custom button text (optional)
	 */
	public static void showOkDialog(Context context, String message, String buttonText, final DialogInterface.OnClickListener onClickListener) {
		final Dialog dialog = new Dialog(context, R.style.ThemePrintIODialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_ok);

		TextView messageView = (TextView) dialog.findViewById(R.id.textview_message);
		messageView.setText(message);

		// With null buttonText the label from the dialog_ok layout stays.
		if (buttonText != null) {
			TextView okButton = (TextView) dialog.findViewById(R.id.button_ok);
			okButton.setText(buttonText);
		}

		// A back-press cancel reports BUTTON_POSITIVE as the which argument, while the OK button
		// reports R.id.button_ok, so a listener that checks which sees different values for the
		// two paths.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				if (onClickListener != null) {
					onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}

				dialog.dismiss();
			}
		});

		View okButton = dialog.findViewById(R.id.button_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick(dialog, R.id.button_ok);
				}

				dialog.dismiss();
			}
		});

		// Outside touches do not close the dialog, leaving the OK button and back-cancel as the
		// only exits, and both call the listener before dismissing.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void hideKeyboard(Context context, View... views) {
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (views != null) {
			for (View view : views) {
				if (view != null) {
					// Stops at the first view whose window token let the keyboard be hidden; a
					// false result means nothing was hidden through that token, so the next view
					// is tried.
					if (im.hideSoftInputFromWindow(view.getWindowToken(), 0)) {
						break;
					}
				}
			}
		}
	}

	@SuppressLint("DefaultLocale")
	public static void logMatrix(Matrix matrix, String tag) {
		logger.debug("Matrix:" + tag);
		float[] values = new float[9];
		matrix.getValues(values);
		// Only the first two rows of the 3x3 matrix are logged; the third, perspective row (values
		// 6 to 8) is left out.
		String line = String.format("%2.4f %2.4f %2.4f\n%2.4f %2.4f %2.4f", values[0], values[1], values[2], values[3],
				values[4], values[5]);
		logger.debug(line);
	}

	public static void setBackgroundResourceKeepPadding(View view, int id) {
		int l = view.getPaddingLeft();
		int t = view.getPaddingTop();
		int r = view.getPaddingRight();
		int b = view.getPaddingBottom();
		// setBackgroundResource can replace the padding with the drawable's own, so the four
		// values are saved first and restored after.
		view.setBackgroundResource(id);
		view.setPadding(l, t, r, b);
	}

	public static void setTypefaceFromAsset(TextView textView, String fontAssetPath) {
		// A null view, a blank path, or any failure to load the font leaves the view unchanged;
		// failures are not cached, so a later call tries again.
		if (textView != null && StringUtils.hasText(fontAssetPath)) {
			try {
				Typeface typeface = typefaces.get(fontAssetPath);
				if (typeface == null) {

					typeface = Typeface.createFromAsset(textView.getContext().getAssets(), fontAssetPath);
					typefaces.put(fontAssetPath, typeface);
				}
				textView.setTypeface(typeface);
			} catch (Exception e) {}
		}
	}

	/**
	 * Copies in 2048-byte chunks until read returns -1; neither stream is flushed or closed here,
	 * so the caller keeps ownership of both.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 2048;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	/**
	 * Sorts the list in place by the option whose id matches optionId (case-insensitive), taking
	 * each variant's first match and ordering with Option.compareTo.
	 */
	public static void sortByOption(ArrayList<ProductVariant> productVariants, final String optionId) {
		Comparator<ProductVariant> comparator = new Comparator<ProductVariant>() {

			@Override
			public int compare(ProductVariant p1, ProductVariant p2) {
				Option op1 = null;
				Option op2 = null;

				if (p1 != null) {
					for (Option option : p1.getOptions()) {
						if (option.getOptionId().equalsIgnoreCase(optionId)) {
							op1 = option;
							break;
						}
					}
				}

				if (p2 != null) {
					for (Option option : p2.getOptions()) {
						if (option.getOptionId().equalsIgnoreCase(optionId)) {
							op2 = option;
							break;
						}
					}
				}

				// A null p1 sorts after p2; when p1 is present op1.compareTo(op2) decides, even if
				// p2 or its matching option is null. A variant without the option sorts last.
				if (p1 != null) {
					if (op1 == null) {
						return op2 == null ? 0 : 1;
					}
					return op1.compareTo(op2);
				}
				return 1;
			}
		};

		// Collections.sort is stable, so variants that compare as 0 keep their relative order.
		Collections.sort(productVariants, comparator);
	}

	public static void setViewsVisible(boolean visible, View... views) {
		// false maps to GONE, not INVISIBLE, so hidden views also give up their layout space.
		int visibility = visible ? View.VISIBLE : View.GONE;
		setViewsVisibility(visibility, views);
	}

	/**
	 * Find whether a point is within the boundaries of a view.
	 *
	 * @param x    point X, e.g., from touch event
	 * @param y    point Y
	 * @param view target to check
	 * @return true if point is in view
	 */
	public static boolean isPointInView(float x, float y, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];

		// The view's position is in screen coordinates, so x and y must be screen positions too,
		// not view-local ones; the edges are exclusive, so a point exactly on the border counts as
		// outside.
		return (x > viewX && x < (viewX + view.getWidth()) && y > viewY && y < (viewY + view.getHeight())) ? true : false;
	}

	public static boolean isMetalMagnets(int productId) {
		return (productId == ProductIds.METAL_MAGNETS) ? true : false;
	}

	public static boolean isValidEmail(CharSequence target) {
		// Null gives false; otherwise the whole sequence must match the platform's email pattern,
		// not just part of it.
		return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches()) ? true : false;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return (collection == null || collection.isEmpty()) ? true : false;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		return displaymetrics.widthPixels;
	}

	public static void setViewsVisibility(int visibility, View... views) {
		if (views != null) {
			for (View view : views) {
				if (view != null) {
					view.setVisibility(visibility);
				}
			}
		}
	}

	public static void fadeOut(Context context, View view) {
		// Counterpart of fadeIn: acts only when the view is shown and ends in GONE, so the view
		// also leaves the layout.
		if (view.isShown()) {
			view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out_fast));
			view.setVisibility(View.GONE);
		}
	}

	public static boolean isSmallFormatProduct(int productId) {
		// True for seven fixed ids; any other id, including unknown ones, gives false.
		return (productId == ProductIds.COASTERS ||
			productId == ProductIds.EVERYTHING_BAGS ||
			productId == ProductIds.MINIBOOKS ||
			productId == ProductIds.MOUSEPADS ||
			productId == ProductIds.SHOWER_CURTAINS ||
			productId == ProductIds.TINYBOOKS ||
			productId == ProductIds.WALL_CALENDARS) ? true : false;
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return (collection != null && !collection.isEmpty()) ? true : false;
	}

	public static int getScreenHalfWidth(Context context) {
		// Integer division, e.g. a width of 1081 px gives 540.
		return getScreenWidth(context) / 2;
	}

	public static boolean isSupportedProduct(int productId) {
		// True for 21 listed product ids; any id not listed gives false.
		return (
				productId == ProductIds.PHONE_CASES ||
					productId == ProductIds.TABLET_CASES ||
					productId == ProductIds.CANVAS_WRAPS ||
					productId == ProductIds.CANVAS_POSTERS ||
					productId == ProductIds.CANVAS_MINIS ||
					productId == ProductIds.FRAMED_PRINTS ||
					productId == ProductIds.ACRYLIC_PRINTS ||
					productId == ProductIds.ACRYLIC_BLOCKS ||
					productId == ProductIds.METAL_PRINTS ||
					productId == ProductIds.WOVEN_BLANKETS ||
					productId == ProductIds.FLEECE_BLANKETS ||
					productId == ProductIds.SHOWER_CURTAINS ||
					productId == ProductIds.THROW_PILLOWS ||
					productId == ProductIds.DOG_BEDS ||
					productId == ProductIds.RUGS ||
					productId == ProductIds.TOTE_BAGS ||
					productId == ProductIds.WOOD_PRINTS ||
					productId == ProductIds.EVERYTHING_BAGS ||
					productId == ProductIds.MOUSEPADS ||
					productId == ProductIds.FLAT_CARDS ||
					productId == ProductIds.WALL_CALENDARS) ? true : false;
	}

	public static SharedPreferences getPreferences(Context context) {
		// Every caller gets the same private preference file by this fixed name, so keys written
		// by different features share one namespace.
		return context.getSharedPreferences("com.picture.app.prefs", Context.MODE_PRIVATE);
	}

	public static boolean isPrintProduct(int productId) {
		// True for eight listed product ids; any other id gives false.
		return (
					productId == ProductIds.STICKERBOOKS ||
					productId == ProductIds.MINIBOOKS ||
					productId == ProductIds.TINYBOOKS ||
					productId == ProductIds.METAL_MAGNETS ||
					productId == ProductIds.THICK_PRINTS ||
					productId == ProductIds.MAGNETGRAM ||
					productId == ProductIds.PRINTS ||
					productId == ProductIds.PROFESSIONAL_PRINTS) ? true : false;
	}

	public static boolean isNotCardOrCalendar(int productId) {
		// False for FLAT_CARDS, T_SHIRTS and WALL_CALENDARS; true for any other id.
		return (productId != ProductIds.FLAT_CARDS && productId != ProductIds.T_SHIRTS && productId != ProductIds.WALL_CALENDARS) ? true : false;
	}

	public static boolean isNotWallCalendar(int productId) {
		return (productId != ProductIds.WALL_CALENDARS) ? true : false;
	}

	public static boolean isCaseBlanketOrPillow(int productId) {
		// True for six ids: both case types, both blanket types, SHOWER_CURTAINS and
		// THROW_PILLOWS.
		return (productId == ProductIds.PHONE_CASES ||
			productId == ProductIds.TABLET_CASES ||
			productId == ProductIds.WOVEN_BLANKETS ||
			productId == ProductIds.FLEECE_BLANKETS ||
			productId == ProductIds.SHOWER_CURTAINS ||
			productId == ProductIds.THROW_PILLOWS) ? true : false;
	}

}
