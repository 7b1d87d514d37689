/*
 * Entry screen of the SDK that shows nothing itself and only routes into the ordering flow.
 * onCreate restores the shared PIO config if needed, then startFirstScreen opens the cart when a
 * jump-to screen is set, the product flow when the host app passed a product id, or the featured
 * products otherwise. routeToProductScreen picks a screen by product id and passes the intent
 * through launchProductFlow, startImageUpload and startProductEditor, each adding extras before
 * one starts an activity for result with code 49153. onActivityResult answers that code by opening
 * the cart on success and finishing. PIO.getConfig() must be non-null throughout.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import print.io.beans.GenericPhoto;
import print.io.beans.cart.CartItem;

import unnamed.AppUtils;
import unnamed.CartHolder;
import unnamed.StringUtils;

/**
 * Entry activity of the SDK. It routes to the first screen and finishes once
 * the started flow returns.
 *
 */
public class PIOActivity extends Activity {

	/**
	 * Applies only when the config asks the SDK to enter from the right; otherwise the default
	 * transition stays.
	 */
	private void applyEntryAnimation() {
		if (PIO.getConfig().isSdkAppearsFromRight()) {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * Any jump-to value other than -1 opens the cart, so 0 and 3 both lead there. Clear-top with
	 * single-top brings an existing cart screen forward instead of stacking a new one, and
	 * finishing drops this entry screen.
	 */
	protected static void startFirstScreen(final Activity activity) {
		if (PIO.getConfig().getJumpToScreen() != -1) {
			Intent intent = new Intent(activity, ActivityShoppingCart.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
			activity.finish();

		} else {

			if (PIO.getConfig().getProductIdFromApp() != -1) {
				// A fresh intent carries no PRODUCT_ID extra, so the id comes from the config.
				// This path does not finish, so this screen stays to receive the result.
				routeToProductScreen(activity, new Intent());
				return;
			}

			Intent intent = new Intent(activity, ActivityFeaturedProducts.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	/**
	 * Opens the product details screen, or, when details are skipped, the
	 * screen that fits the product.
	 */
	protected static void routeToProductScreen(final Activity activity, Intent intent) {
		// An id in the intent wins over the config's and is written back so later screens read it
		// from the extras. With neither set the id is -1, which no branch lists.
		int productId = PIO.getConfig().getProductIdFromApp();
		if (intent.hasExtra("PRODUCT_ID")) {
			productId = intent.getIntExtra("PRODUCT_ID", -1);
		}

		intent.putExtra("PRODUCT_ID", productId);

		// The details screen itself goes on as if details were skipped.
		if (!PIO.getConfig().isSkipProductDetails() && !(activity instanceof ActivityProductDetails)) {
			intent.setClass(activity, ActivityProductDetails.class);

			activity.startActivityForResult(intent, 49153);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		} else {
			intent.putExtra("PRODUCT_DETAILS_SKIPPED", true);

			// These products skip both details and options and go straight to photos. Branches are
			// tried in order and the first whose ids match decides the screen.
			if (productId == PublicConstants.ProductIds.STICKERBOOKS
					|| productId == PublicConstants.ProductIds.MINIBOOKS
					|| productId == PublicConstants.ProductIds.TINYBOOKS
					|| productId == PublicConstants.ProductIds.METAL_MAGNETS
					|| productId == PublicConstants.ProductIds.COASTERS) {

				// Only a coasters type set in the config (not -1) is passed on; without it
				// startProductEditor uses DEFAULT_COASTERS_TYPE.
				if (productId == PublicConstants.ProductIds.COASTERS
						&& PIO.getConfig().getCoastersType() != -1) {
					intent.putExtra("PRODUCT_COASTERS_TYPE",
							PIO.getConfig().getCoastersType());
				}

				intent.putExtra("PRODUCT_OPTIONS_SKIPPED", true);

				startImageUpload(activity, intent);

			} else if (productId == PublicConstants.ProductIds.CANVAS_MINIS
					|| productId == PublicConstants.ProductIds.FLEECE_BLANKETS
					|| productId == PublicConstants.ProductIds.PHONE_CASES
					|| productId == PublicConstants.ProductIds.RUGS
					|| productId == PublicConstants.ProductIds.TABLET_CASES
					|| productId == PublicConstants.ProductIds.TOTE_BAGS
					|| productId == PublicConstants.ProductIds.WOVEN_BLANKETS) {
				// All seven products here share one grid screen; the class set here is replaced if
				// launchProductFlow skips to image upload.
				intent.setClass(activity, ActivityPhoneCaseGrid.class);

				launchProductFlow(activity, intent);
			} else if (productId == PublicConstants.ProductIds.THICK_PRINTS
					|| productId == PublicConstants.ProductIds.MAGNETGRAM) {
				intent.setClass(activity, ActivityThickPrintGrid.class);
				launchProductFlow(activity, intent);

			} else if (productId == PublicConstants.ProductIds.ACRYLIC_PRINTS
					|| productId == PublicConstants.ProductIds.METAL_PRINTS
					|| productId == PublicConstants.ProductIds.CANVAS_WRAPS
					|| productId == PublicConstants.ProductIds.CANVAS_POSTERS
					|| productId == PublicConstants.ProductIds.FRAMED_PRINTS
					|| productId == PublicConstants.ProductIds.WOOD_PRINTS
					|| productId == PublicConstants.ProductIds.FLAT_CARDS) {
				intent.setClass(activity, ActivityCanvasWrapsGrid.class);

				launchProductFlow(activity, intent);
			} else if (productId == PublicConstants.ProductIds.SHOWER_CURTAINS
					|| productId == PublicConstants.ProductIds.MOUSEPADS
					|| productId == PublicConstants.ProductIds.EVERYTHING_BAGS
					|| productId == PublicConstants.ProductIds.WALL_CALENDARS) {
				intent.setClass(activity, ActivityChooseGridLayout.class);

				launchProductFlow(activity, intent);
			} else if (productId == PublicConstants.ProductIds.THROW_PILLOWS
					|| productId == PublicConstants.ProductIds.DOG_BEDS) {
				intent.setClass(activity, ActivityThrowPillowGrid.class);

				launchProductFlow(activity, intent);
			} else if (productId == PublicConstants.ProductIds.ACRYLIC_BLOCKS) {
				intent.setClass(activity, ActivityAcrylicBlocksGrid.class);

				launchProductFlow(activity, intent);
			} else if (productId == PublicConstants.ProductIds.PRINTS
					|| productId == PublicConstants.ProductIds.PROFESSIONAL_PRINTS) {
				intent.setClass(activity, ActivityStepsListView.class);

				launchProductFlow(activity, intent);
			} else {
				// Reached for any id no branch lists, such as MUGS or -1.
				Toast.makeText(activity, R.string.product_not_supported,
						Toast.LENGTH_SHORT).show();
				// The entry screen shows nothing of its own, so it closes back to the host app.
				if (activity instanceof PIOActivity) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * A variant SKU from the host app stands in for the options, so the grid set on the intent is
	 * bypassed and photos come next; with no SKU that grid opens.
	 */
	protected static void launchProductFlow(final Activity activity, Intent intent) {
		if (StringUtils.isNotEmpty(PIO.getConfig().getProductSkuFromApp())) {

			intent.putExtra("PRODUCT_OPTIONS_SKIPPED", true);
			intent.putExtra("PRODUCT_VARIANT_SKU", PIO.getConfig().getProductSkuFromApp());
			startImageUpload(activity, intent);
		} else {
			activity.startActivityForResult(intent, 49153);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	protected static void startImageUpload(final Activity activity, final Intent intent) {
		// With photo sources disabled the upload screen is skipped and the editor gets the
		// config's image URIs instead.
		if (PIO.getConfig().isPhotosourcesDisabled()) {
			startProductEditor(activity, intent);
			return;
		}

		intent.setClass(activity, ActivityImageUpload.class);
		activity.startActivityForResult(intent, 49153);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private static void startProductEditor(final Activity activity, final Intent intent) {
		int productId;
		int coastersType;

		// An item being edited from the cart takes precedence over the intent: its product id and
		// product type are used. Otherwise a missing PRODUCT_ID extra yields 0.
		CartItem editingItem = CartHolder.editingItem;
		if (editingItem != null) {
			productId = editingItem.getProductId();
			coastersType = editingItem.getProductType();
		} else {
			productId = intent.hasExtra("PRODUCT_ID")
					? intent.getIntExtra("PRODUCT_ID", -1) : 0;
			coastersType = intent.getIntExtra("PRODUCT_COASTERS_TYPE", Constants.DEFAULT_COASTERS_TYPE);
		}

		Intent editorIntent = null;
		// Checks run in order, so a product passing isSupportedProduct never reaches the print
		// check. For coasters, type 4 opens ActivityStickerBook and type 1
		// ActivityCustomizeProduct; any other case leaves the intent null and nothing starts.
		if (AppUtils.isSupportedProduct(productId)) {
			editorIntent = new Intent(activity, ActivityCustomizeProduct.class);
		} else if (AppUtils.isPrintProduct(productId)) {
			editorIntent = new Intent(activity, ActivityStickerBook.class);
		} else if (productId == PublicConstants.ProductIds.COASTERS) {
			if (coastersType == 4) {
				editorIntent = new Intent(activity, ActivityStickerBook.class);

			} else if (coastersType == 1) {
				editorIntent = new Intent(activity, ActivityCustomizeProduct.class);
			}
		}

		if (editorIntent != null) {
			// Copies all incoming extras, such as skip flags and the SKU, before photos are added.
			editorIntent.putExtras(intent);
			if (AppUtils.isNotEmpty(PIO.getConfig().getImageUris())) {
				Bundle bundle = new Bundle();
				// The index counts only non-empty URIs, so ["a", "", "b"] gives a index 0 and b
				// index 1. The bundle is keyed by URI, so a repeated URI replaces its earlier
				// entry while the index still advances.
				int index = 0;
				for (String uri : PIO.getConfig().getImageUris()) {
					if (StringUtils.isNotEmpty(uri)) {
						bundle.putParcelable(uri, new GenericPhoto(uri, uri, 0, 0, 160, index));
						index++;
					}
				}
				editorIntent.putExtra("PHOTOS", bundle);
			}
			activity.startActivityForResult(editorIntent, 49153);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 49153) {

			// On success the cart opens; either way this entry screen then finishes, so a
			// cancelled flow leaves the SDK.
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(this.getApplicationContext(), ActivityShoppingCart.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Digests the app signatures; the result is not used.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}

		// When the system recreates this screen after the process was killed, the static config
		// is gone; the stored one is read back first.
		PIO.getOrRestoreConfig(this);
		applyEntryAnimation();

		// Without a launching intent there is nothing to route, so the screen closes at once.
		if (getIntent() != null) {
			startFirstScreen(this);
		} else {
			finish();
		}
	}
}
