/*
 * Loads one product and its variants in the background, splits the variants by acrylic block
 * thickness into two sections, and builds one tappable item per block size. onResume calls
 * loadData, whose loader callbacks fill product and productVariants; once both are present,
 * showProductData partitions them and buildVariantViews draws the items. Tapping an item stores
 * its variant in selectedVariant and opens the grid layout step, and a successful result from that
 * step is passed back up before this screen closes. The dataFetched flag stops a later resume from
 * fetching again until a new intent clears it.
 */
package print.io;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.CountryCode;
import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.imageloader.MyImageView;

import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.DialogApiCallback;
import unnamed.ApiRequests;
import unnamed.DialogFactory;
import unnamed.ImageLoader;
import unnamed.LifecycleHelper;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * Lets the user pick an acrylic block {@link ProductVariant}, grouped by
 * block thickness (3/4 inch and 1 inch).
 */
public class ActivityAcrylicBlocksGrid extends ActivitySideMenu {

	static final Logger log = new Logger(ActivityAcrylicBlocksGrid.class);

	/**
	 * Pixel width handed to the image loader for each item: one third of the screen width, e.g. a
	 * 1080 px wide screen gives 360.
	 */
	private int itemWidth;

	private TextView step1Text;

	private LinearLayout section1Layout;
	private TextView section1Title;
	private LinearLayout section1Variants;
	private LinearLayout section2Layout;
	private TextView section2Title;
	private LinearLayout section2Variants;

	/**
	 * One listener is shared by every item in both sections; it is created in onCreate and finds
	 * the tapped variant in the view's tag.
	 */
	private View.OnClickListener variantClickListener;

	/**
	 * Rebuilt as fresh lists on each showProductData call, so a reload never keeps variants from
	 * an earlier fetch.
	 */
	private List<ProductVariant> threeQuarterVariants;
	private List<ProductVariant> oneInchVariants;

	/**
	 * The selected {@link ProductVariant}.
	 */
	private ProductVariant selectedVariant;

	/**
	 * Carries both API requests of the current load; cancelled in onPause and before a new loader
	 * replaces it.
	 */
	LifecycleHelper dataLoader;
	/**
	 * Set only when both the product and a non-empty variant list arrived; cleared by onNewIntent
	 * so the next resume fetches again.
	 */
	boolean dataFetched;
	/**
	 * Written by the response callbacks below and read in onComplete.
	 */
	Product product;
	List<ProductVariant> productVariants;
	
	/**
	 * Fetches the {@link Product} and its {@link ProductVariant}s, unless they
	 * were already fetched.
	 */
	private void loadData() {
		// Returning from the next step resumes this screen, and this check keeps it from fetching
		// the same data again.
		if (dataFetched) {
			return;
		}
		final ActivityAcrylicBlocksGrid thisActivity = this;
		AppUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				showLoadingDialog();
				if (dataLoader != null) {
					dataLoader.cancel();
				}
				
				waitForLocaleLoad();

				// Gets the ID of the applicable product (should be found in a
				// PRODUCT_ID extra from the Intent).
				final int productId = getIntent().getIntExtra("PRODUCT_ID", -1);
				// getIntExtra returns the -1 default when the extra is absent, so a missing
				// PRODUCT_ID closes the screen instead of fetching.
				if (productId == -1) {
					log.error("Product ID must be defined for this activity.");
					finish();
					return;
				}
				dataLoader = new LifecycleHelper(thisActivity) {
					@Override
					public void onComplete() {
						// A null product or an empty variant list counts as a failed fetch: an
						// error dialog is shown and dataFetched stays false, so the next resume
						// tries again.
						if (product != null && !AppUtils.isEmpty(productVariants)) {
							log.debug("Data fetched successfully.");
							dataFetched = true;
							showProductData();
						} else {
							DialogFactory.showErrorDialog(thisActivity);
							log.error("Something was not fetched by batch API call.");
						}
					}
					@Override
					public void onCancel() {
						// A cancelled load closes the screen rather than leaving it without data.
						thisActivity.finish();
					}
				};
				// From the whole product list, only the entry whose ID matches productId is kept.
				ApiRequests.getProducts(dataLoader, thisActivity, new DialogApiCallback<ProductsResponse>() {
					@Override
					public void onResponse(ProductsResponse response) {
						product = Product.findById(response.getProducts(), productId);
					}
				});
				ApiRequests.getProductVariants(productId, dataLoader, thisActivity, new DialogApiCallback<ProductVariantsResponse>() {
					@Override
					public void onResponse(ProductVariantsResponse response) {
						productVariants = response.getProductVariants();
					}
				});
				// Started only after both requests have been given this loader.
				dataLoader.start();
				hideLoadingDialog();
			}
		});
	}
	
	/**
	 * Populates product data on the screen based on the product type and variants.
	 */
	private void showProductData() {
		Analytics.getInstance(this).trackScreen("Steps - Acrylic Blocks Grid:" + product.getName());
		if (PIO.getConfig().isShowHelp()) {
			findViewById(R.id.imageview_info).setVisibility(View.VISIBLE);
		}
		
		step1Text.setText(Html.fromHtml(getString(R.string.step_1_acrylic_prints)));
			
		// The US gets inch headings; every other country code gets the metric versions of the same
		// headings.
		if (CountryCode.US.equalsCode(getSelectedCountry().getCode())) {
			section1Title.setText(R.string.thick_blocks_3_4);
			section2Title.setText(R.string.thick_blocks_1);
		} else {
			section1Title.setText(R.string.thick_blocks_3_4_metric);
			section2Title.setText(R.string.thick_blocks_1_metric);
		}

		oneInchVariants = new ArrayList<ProductVariant>();
		threeQuarterVariants = new ArrayList<ProductVariant>();

		// For each variant, only the first option named Acrylic Block Thickness (any case) is
		// checked and the break ends the scan there; e.g. a value of 1 Inch goes to
		// oneInchVariants, while a value of 2 inch lands in neither list.
		for (ProductVariant productVariant : productVariants) {
			for (Option o : productVariant.getOptions()) {
				if (o.getName().equalsIgnoreCase("Acrylic Block Thickness")) {
					if (o.getValue().equalsIgnoreCase("3/4 inch")) {
						threeQuarterVariants.add(productVariant);
					} else if (o.getValue().equalsIgnoreCase("1 inch")) {
						oneInchVariants.add(productVariant);
					}
					break;
				}
			}
		}
		buildVariantViews();
	}
		
	/**
	 * Dynamically builds the UI with product variants.
	 *
	 */
	private void buildVariantViews() {
		// Clearing first means a rebuild after a reload does not duplicate items.
		section1Variants.removeAllViews();
		section2Variants.removeAllViews();

		// A section is shown whenever its list is non-empty and hidden when no variant has that
		// thickness.
		if (threeQuarterVariants.size() != 0) {
			section1Layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < threeQuarterVariants.size(); i++) {
				// A variant without a Block Size option gets no item.
				Option o = Option.findByName(threeQuarterVariants.get(i).getOptions(), "Block Size");
				if (o != null) {
					// Inflated without attaching, so the margins set below are in place before
					// addView.
					View pillowItem = inflater.inflate(R.layout.grid_item_throw_pillow, section1Variants, false);
					LinearLayout.LayoutParams pillowItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					pillowItemParams.leftMargin = 10;
					pillowItemParams.rightMargin = 10;
					pillowItemParams.topMargin = 5;
					pillowItemParams.bottomMargin = 5;
					pillowItem.setLayoutParams(pillowItemParams);

					MyImageView imageView = (MyImageView) pillowItem.findViewById(R.id.imageview_pillow);
					TextView textViewSize = (TextView) pillowItem.findViewById(R.id.textview_pillow_size);
					TextView textViewPrice = (TextView) pillowItem.findViewById(R.id.textview_pillow_price);

					imageView.setLoadingView((ProgressBar) pillowItem.findViewById(R.id.progress));

					ImageLoader.display(this, o.getImageUrl(), imageView, R.drawable.placeholder_flag_new, itemWidth, null);

					// The imperial label is used for the US, and also for any other country whose
					// option has no centimetre value.
					if (CountryCode.US.equalsCode(getSelectedCountry().getCode()) || StringUtils.isEmpty(o.getCmValue())) {
						textViewSize.setText(o.getValue());
					} else {
						textViewSize.setText(o.getCmValue());
					}
					textViewPrice.setText(threeQuarterVariants.get(i).getPriceInfo().getFormattedPrice());

					// The tag carries the variant, so the shared click listener knows which one
					// was tapped.
					pillowItem.setTag(threeQuarterVariants.get(i));
					pillowItem.setOnClickListener(variantClickListener);
					section1Variants.addView(pillowItem);
				}
			}
		} else {
			section1Layout.setVisibility(View.GONE);
		}

		// Same steps as the first section, applied to the 1 inch list.
		if (oneInchVariants.size() != 0) {
			section2Layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < oneInchVariants.size(); i++) {
				Option o = Option.findByName(oneInchVariants.get(i).getOptions(), "Block Size");
				if (o != null) {
					View pillowItem = inflater.inflate(R.layout.grid_item_throw_pillow, section2Variants, false);
					LinearLayout.LayoutParams pillowItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					pillowItemParams.leftMargin = 10;
					pillowItemParams.rightMargin = 10;
					pillowItemParams.topMargin = 5;
					pillowItemParams.bottomMargin = 5;
					pillowItem.setLayoutParams(pillowItemParams);

					MyImageView imageView = (MyImageView) pillowItem.findViewById(R.id.imageview_pillow);
					TextView textViewSize = (TextView) pillowItem.findViewById(R.id.textview_pillow_size);
					TextView textViewPrice = (TextView) pillowItem.findViewById(R.id.textview_pillow_price);

					imageView.setLoadingView((ProgressBar) pillowItem.findViewById(R.id.progress));

					ImageLoader.display(this, o.getImageUrl(), imageView, R.drawable.placeholder_flag_new, itemWidth, null);
					if (CountryCode.US.equalsCode(getSelectedCountry().getCode()) || StringUtils.isEmpty(o.getCmValue())) {
						textViewSize.setText(o.getValue());
					} else {
						textViewSize.setText(o.getCmValue());
					}
					textViewPrice.setText(oneInchVariants.get(i).getPriceInfo().getFormattedPrice());

					pillowItem.setTag(oneInchVariants.get(i));
					pillowItem.setOnClickListener(variantClickListener);
					section2Variants.addView(pillowItem);
				}
			}
		} else {
			section2Layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Opens {@link ActivityChooseGridLayout} for the product and the
	 * selected {@link ProductVariant}.
	 */
	private void openChooseGridLayout() {
		// Only the click listener calls this, right after setting selectedVariant from the tapped
		// view's tag.
		final Intent intent = new Intent(this, ActivityChooseGridLayout.class);
		intent.putExtra("PRODUCT_ID", product.getId());
		intent.putExtra("PRODUCT_VARIANT_SKU", selectedVariant.getSku());
		
		// onActivityResult matches this same request code.
		startActivityForResult(intent, 49153);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Success in the next step is passed upward and this screen closes too; any other result
		// leaves the user here to pick again.
		if (requestCode == 49153) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide runs opposite to the one used when moving forward.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * onClick listener for the back button
	 */
	public void onClickBack(View v) {
		this.onBackPressed();
	}

	/**
	 * onClick listener for the help button
	 * 
	 */
	@Override
	public void onClickHelp(View v) {
		DialogFactory.showInfoDialog(this, getString(R.string.pop_up_acrylic_block_step_1), getString(R.string.acrylic_block_title));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acrylic_blocks_grid);

		itemWidth = AppUtils.getScreenWidth(this) / 3;

		step1Text = (TextView) findViewById(R.id.textview_step_1);

		section1Layout = (LinearLayout) findViewById(R.id.linearlayout_section_1);
		section1Title = (TextView) findViewById(R.id.textview_section_1_title);
		section1Variants = (LinearLayout) findViewById(R.id.linearlayout_section_1_product_variants);

		section2Layout = (LinearLayout) findViewById(R.id.linearlayout_section_2);
		section2Title = (TextView) findViewById(R.id.textview_section_2_title);
		section2Variants = (LinearLayout) findViewById(R.id.linearlayout_section_2_product_variants);

		variantClickListener = new View.OnClickListener() {

			// Remembers the last highlighted item so its background can be cleared when another
			// item is tapped.
			private View clickedView;

			@Override
			public void onClick(View v) {
				AppUtils.setBackgroundResourceKeepPadding(v, R.drawable.bg_blue_phone_type);
				// Tapping the same item again keeps its highlight.
				if (clickedView != null && clickedView != v) {
					clickedView.setBackgroundColor(Color.TRANSPARENT);
				}
				clickedView = v;
				selectedVariant = (ProductVariant) v.getTag();
				openChooseGridLayout();
			}
		};
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent may carry a different PRODUCT_ID, so the next onResume must fetch again.
		dataFetched = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the requests still in flight when the screen leaves the foreground.
		if (dataLoader != null) {
			dataLoader.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returns at once if dataFetched is already true.
		loadData();
	}
}
