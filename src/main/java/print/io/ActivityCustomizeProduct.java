package print.io;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.imageloader.MyImageView;

import unnamed.ApiRequests;
import unnamed.AppUtils;
import unnamed.DialogApiCallback;
import unnamed.CartHolder;
import unnamed.ImageLoader;
import unnamed.LifecycleHelper;
import unnamed.Logger;

/**
 * Customize screen of the products edited as a whole (cases, canvas, blankets...): shows each space
 * of the product's template with the chosen photos placed in its image layers. Tapping a photo and
 * then another layer swaps the two (or moves the photo to an empty layer). "Add to cart" puts the
 * design into the cart, or replaces the cart item it was opened for.
 */
public class ActivityCustomizeProduct extends ActivitySideMenu {

	static final Logger logger = new Logger(ActivityCustomizeProduct.class);

	/**
	 * The colour screen's answer is handled only when it comes back with this request code.
	 */
	private static final int REQUEST_CODE_COLOR_STYLE = 49158;

	Product product;
	ProductVariant variant;
	List<ProductVariant> variants;
	List<ProductBuildOption> options;
	LifecycleHelper lifecycleHelper;

	private CustomizeProduct customizeProduct;
	private CartItem cartItem;
	/**
	 * -1 means a new item, which "Add to cart" appends; otherwise it is the cart position that is
	 * replaced.
	 */
	private int editCartPosition = -1;
	private Layer selectedLayer;
	private LinearLayout spacesLayout;
	/** Background colour (ARGB) chosen on the colour screen, -2 for the product's default. */
	private int selectedColor = Constants.COLOR_NOT_SELECTED;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customize_product);
		spacesLayout = (LinearLayout) findViewById(R.id.layout_spaces);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The design is loaded once; a pause during the load cancels it and the next resume starts
		// it again.
		if (customizeProduct == null) {
			// An item opened from the cart brings its own product, variant and colour, so no
			// request is made and variants stays null.
			cartItem = CartHolder.editingItem;
			if (cartItem != null) {
				product = cartItem.getProduct();
				variant = cartItem.getProductVariant();
				selectedColor = cartItem.getSelectedColor();
				setupProductViews();
			} else {
				AppUtils.runInBackground(new CustomizeProductLoadRunnable(this));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (lifecycleHelper != null) {
			lifecycleHelper.cancel();
		}
	}

	/**
	 * Builds the design from the cart item being edited, or from the build options for a new item,
	 * then places the photos of the intent's PHOTOS bundle and shows the spaces.
	 */
	void setupProductViews() {
		Intent intent = getIntent();
		// Without CART_ITEM_POSITION this is -1, and the design is added as a new cart item.
		editCartPosition = intent.getIntExtra("CART_ITEM_POSITION", -1);
		if (cartItem != null) {
			customizeProduct = cartItem.getCustomizeProduct();
		} else {
			customizeProduct = AppUtils.buildCustomizeProduct(
					product.getId(),
					variant,
					options,
					intent.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"),
					intent.getIntExtra("PRODUCT_COASTERS_TYPE", Constants.DEFAULT_COASTERS_TYPE));
		}
		// This runs for a cart item too, so photos dropped from the bundle also leave an edited
		// design.
		placePhotos(intent.getBundleExtra("PHOTOS"));
		int id = product.getId();
		// Only these products show the colour button, so only they can reach the colour screen.
		if (id == PublicConstants.ProductIds.PHONE_CASES || id == PublicConstants.ProductIds.TABLET_CASES
				|| id == PublicConstants.ProductIds.FLEECE_BLANKETS || id == PublicConstants.ProductIds.WOVEN_BLANKETS
				|| id == PublicConstants.ProductIds.SHOWER_CURTAINS || id == PublicConstants.ProductIds.THROW_PILLOWS) {
			findViewById(R.id.button_color_style).setVisibility(View.VISIBLE);
		}
		showSpaces();
	}

	private List<Layer> getImageLayers() {
		List<Layer> layers = new ArrayList<Layer>();
		for (Space space : customizeProduct.getSpaces()) {
			for (Layer layer : space.getLayers()) {
				if (layer.getType() == Layer.LayerType.IMAGE) {
					layers.add(layer);
				}
			}
		}
		return layers;
	}

	/**
	 * Photos no longer in the bundle leave their layers; photos not placed yet fill the empty image
	 * layers in the order they were chosen. Photos already placed keep their layers. A null bundle
	 * leaves the design as it is.
	 */
	private void placePhotos(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		List<GenericPhoto> photos = new ArrayList<GenericPhoto>();
		// The key order does not follow the choosing order, which is why the leftover photos are
		// sorted by index below.
		for (String key : bundle.keySet()) {
			photos.add((GenericPhoto) bundle.getParcelable(key));
		}
		List<Layer> layers = getImageLayers();
		for (Layer layer : layers) {
			LayerImageContainer lic = layer.getContainer();
			if (lic != null && lic.photoData != null) {
				GenericPhoto chosen = null;
				// If several photos share the id, the last one is kept here and the others stay to
				// fill empty layers.
				for (GenericPhoto photo : photos) {
					if (photo.getId() == lic.photoData.getId()) {
						chosen = photo;
					}
				}
				if (chosen != null) {
					photos.remove(chosen);
				} else {
					// The layer's photo was removed from the selection, so the layer becomes empty
					// and can be refilled below.
					layer.setContainer(null);
				}
			}
		}
		Collections.sort(photos, new Comparator<GenericPhoto>() {
			@Override
			public int compare(GenericPhoto p1, GenericPhoto p2) {
				// Ascending by index: photos with indexes 3, 1 and 2 fill the empty layers as 1,
				// 2, 3.
				return p1.getIndexOfPhoto() - p2.getIndexOfPhoto();
			}
		});
		// Layers run in space order, then layer order; photos left over once every layer is full
		// stay unplaced.
		for (Layer layer : layers) {
			if (photos.isEmpty()) {
				break;
			}
			if (layer.getContainer() == null || layer.getContainer().photoData == null) {
				LayerImageContainer lic = new LayerImageContainer();
				lic.photoData = photos.remove(0);
				layer.setContainer(lic);
			}
		}
	}

	/**
	 * One view per space, as wide as the screen and shaped like the printed surface, with a view per
	 * layer at its place; image layers show their photo, the others the chosen colour if any. The
	 * selected photo is dimmed.
	 */
	private void showSpaces() {
		spacesLayout.removeAllViews();
		int width = AppUtils.getScreenWidth(this);
		for (Space space : customizeProduct.getSpaces()) {
			// A 1080 px screen and a print width of 2160 give a scale of 0.5, so a layer at x 400
			// that is 800 wide is drawn at 200 and is 400 wide.
			float scale = (float) width / space.getPrintWidth();
			FrameLayout spaceView = new FrameLayout(this);
			// The height uses the same scale, so the view keeps the printed surface's proportions.
			spacesLayout.addView(spaceView, new LinearLayout.LayoutParams(width, Math.round(space.getPrintHeight() * scale)));
			for (final Layer layer : space.getLayers()) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(layer.getWidth() * scale), Math.round(layer.getHeight() * scale));
				params.leftMargin = Math.round(layer.getX() * scale);
				params.topMargin = Math.round(layer.getY() * scale);
				if (layer.getType() != Layer.LayerType.IMAGE) {
					View background = new View(this);
					background.setBackgroundColor(selectedColor != Constants.COLOR_NOT_SELECTED ? selectedColor : Color.LTGRAY);
					spaceView.addView(background, params);
					continue;
				}
				MyImageView imageView = new MyImageView(this);
				imageView.setBackgroundColor(Color.GRAY);
				// keyed: ImageLoader keeps the source it shows in the plain tag
				imageView.setTag(R.id.layout_spaces, layer);
				// Half alpha marks the photo picked by the first tap.
				imageView.setAlpha(layer == selectedLayer ? 0.5f : 1f);
				LayerImageContainer lic = layer.getContainer();
				if (lic != null && lic.photoData != null) {
					// The thumbnail is requested at the layer's drawn width in pixels.
					ImageLoader.display(this, lic.photoData.getThumbnailUrl(), imageView, 0, params.width, null);
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickLayer(layer);
					}
				});
				spaceView.addView(imageView, params);
			}
		}
	}

	/**
	 * The first tap selects a layer's photo; the next tap swaps the photos of the two layers, which
	 * moves the photo when the second layer is empty.
	 */
	private void onClickLayer(Layer layer) {
		if (selectedLayer == null) {
			// An empty layer cannot be picked first, so a swap always starts from a photo.
			if (layer.getContainer() != null && layer.getContainer().photoData != null) {
				selectedLayer = layer;
			}
		} else {
			LayerImageContainer lic = selectedLayer.getContainer();
			// Tapping the selected layer again puts its own container back and only clears the
			// selection.
			selectedLayer.setContainer(layer.getContainer());
			layer.setContainer(lic);
			selectedLayer = null;
		}
		// Every view is rebuilt so the dimming and the moved photos show.
		showSpaces();
	}

	/**
	 * Opens the colour screen (ActivityCaseColorStyle) with the design's product, variant, colour
	 * and material, which is the variant's "Case Style" option (null when it has none).
	 */
	public void onClickColorStyle(View v) {
		Option material = Option.findByName(variant.getOptions(), "Case Style");
		Intent intent = new Intent(this, ActivityCaseColorStyle.class);
		intent.putExtra("PRODUCT_ID", product.getId());
		intent.putExtra("PRODUCT_VARIANT_SKU", variant.getSku());
		intent.putExtra("PRODUCT_COLOR", selectedColor);
		// The extra is null when the variant has no "Case Style" option.
		intent.putExtra("PRODUCT_MATERIAL_TYPE", material == null ? null : material.getValue());
		startActivityForResult(intent, REQUEST_CODE_COLOR_STYLE);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * The colour screen's answer sets the design's colour and the variant of the SKU it returns (the
	 * material's). A cart item being edited has no variant list yet; it is loaded for a new SKU.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_COLOR_STYLE || resultCode != RESULT_OK) {
			return;
		}
		// A missing colour extra falls back to the product's default colour.
		selectedColor = data.getIntExtra("PRODUCT_COLOR", Constants.COLOR_NOT_SELECTED);
		final String sku = data.getStringExtra("PRODUCT_VARIANT_SKU");
		if (variants != null) {
			variant = ProductVariant.findBySku(variants, sku);
		} else if (!sku.equalsIgnoreCase(variant.getSku())) {
			// Kept in the field so that onPause cancels this request.
			lifecycleHelper = new LifecycleHelper(this);
			ApiRequests.getProductVariants(product.getId(), lifecycleHelper, this, new DialogApiCallback<ProductVariantsResponse>() {
				@Override
				public void onResponse(ProductVariantsResponse response) {
					variants = response.getProductVariants();
					// The variant changes only when this response arrives; until then the old
					// variant and its price stay in use.
					variant = ProductVariant.findBySku(variants, sku);
				}
			});
			lifecycleHelper.start();
		}
		// The colour is redrawn at once, whether or not a variant request is still pending.
		showSpaces();
	}

	/**
	 * Puts the design into the cart; an item opened from the cart is replaced at its position and
	 * keeps its quantity. The OK result makes the screens before it open the cart.
	 */
	public void onClickAddToCart(View v) {
		CartItem item = new CartItem(
				product.getId(),
				product.getName(),
				1,
				cartItem != null ? cartItem.getQuantity() : 1,
				variant.getPriceInfo().getPrice(),
				customizeProduct,
				product,
				variant,
				selectedColor,
				null,
				product.getId() == PublicConstants.ProductIds.COASTERS ? 1 : -1);
		if (editCartPosition != -1) {
			// Removing and then inserting at the same position keeps the item's place in the cart.
			getShoppingCart().removeItem(editCartPosition);
			getShoppingCart().addItem(item, editCartPosition);
		} else {
			getShoppingCart().addItem(item);
		}
		notifyCartChanged();
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
