/*
 * Shows one product's variants as a row of option tiles, such as a phone or tablet model or a
 * blanket size, and starts the image-upload step for the chosen build. On resume, a background
 * task fetches the product list and the product's variants through one shared LifecycleHelper.
 * When both have arrived, onDataLoaded gathers the distinct values of one named option and
 * populatePhoneTypes turns them into tiles. Tapping a tile fetches build info for that tile's
 * variant. The result either goes straight to startBuild or fills the grid, whose clicks call
 * startBuild.
 */
package print.io;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import print.io.beans.CountryCode;
import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.imageloader.MyImageView;

import unnamed.Analytics;
import unnamed.DialogApiCallback;
import unnamed.DialogFactory;
import unnamed.ImageLoader;
import unnamed.LifecycleHelper;
import unnamed.BuildOptionAdapter;
import unnamed.PriceFormatter;
import unnamed.ApiRequests;
import unnamed.StringUtils;
import unnamed.Logger;
import unnamed.AppUtils;

public class ActivityPhoneCaseGrid extends ActivitySideMenu {

	static final Logger logger = new Logger(ActivityPhoneCaseGrid.class);
	
	/**
	 * Filled by the two fetch callbacks and read only after onComplete confirms both are set.
	 */
	Product product;
	List<ProductVariant> variants;
	LifecycleHelper fetchTask;
	/**
	 * Set only after a successful fetch and cleared by onNewIntent, so onResume refetches only
	 * when nothing is loaded yet or the intent changed.
	 */
	boolean dataLoaded;
	private TextView stepOneText;
	private TextView stepTwoText;
	private GridView gridView;
	private BuildOptionAdapter phoneCaseAdapter;
	/**
	 * A quarter of the screen width, used as the decode size for each tile image.
	 */
	private int itemWidth;
	/**
	 * Set by the tile click listener and read by startBuild for the SKU it passes on.
	 */
	private ProductVariant selectedVariant;
	/**
	 * Indexed by grid position in the item click listener, so it must be the same list the current
	 * adapter was built from.
	 */
	private List<ProductBuildOption> buildOptions;
	private View dummyView;
	/**
	 * Chosen per product in onDataLoaded; it picks which variant option becomes the tiles.
	 */
	private String optionName;
	private boolean isSingleOptionProduct;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_case_grid);
		itemWidth = AppUtils.getScreenWidth(this) / 4;
		stepOneText = (TextView) findViewById(R.id.textview_step_1);
		dummyView=findViewById(R.id.view_dummy_2);
		stepTwoText=(TextView) findViewById(R.id.textview_step_2);
		gridView = (GridView) findViewById(R.id.gridview_phone_case);
		findViewById(R.id.layout_help).setVisibility(View.GONE);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps directly to buildOptions, because BuildOptionAdapter was built
				// from that same list.
				startBuild(buildOptions.get(position).getName());
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (fetchTask != null) {
			// Cancelling here stops the fetch callbacks from running against a paused screen.
			fetchTask.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The refetch reads the new intent's product id.
		setIntent(intent);
		dataLoaded = false;
	}

	private void loadData() {
		if (dataLoaded) {
			return;
		}
		AppUtils.runInBackground(new Runnable() {
			
			int productId;

			@Override
			public void run() {
				// Any earlier fetch is cancelled before a new one starts, so two fetches never
				// fill the shared fields at once.
				showLoadingDialog();
				if (fetchTask != null) {
					fetchTask.cancel();
				}
				waitForLocaleLoad();
				// A pause during the wait found no fetch to cancel, so the fetch waits for the next
				// resume.
				if (!isRunning()) {
					hideLoadingDialog();
					return;
				}
				// Read after the locale wait, so it comes from the intent that onNewIntent stored
				// last.
				productId = getIntent().getIntExtra("PRODUCT_ID", -1);
				if (productId == -1) {
					logger.warn("Product ID must be defined for this activity.");
					finish();
					return;
				}
				// Both fetches below share this helper. onComplete runs only after they complete,
				// and it checks that each callback actually filled its field before building the
				// list.
				fetchTask = new LifecycleHelper(ActivityPhoneCaseGrid.this) {
					@Override
					public void onComplete() {
						// One failed or empty fetch shows an error dialog instead of an empty
						// grid, and dataLoaded stays false so the next resume retries.
						if (product == null || AppUtils.isEmpty(variants)) {
							DialogFactory.showErrorDialog(ActivityPhoneCaseGrid.this);
							logger.warn("Something was not fetched by batch API call.");
						} else {
							logger.info("Data fetched successfully.");
							dataLoaded = true;
							onDataLoaded();
						}
					}

					@Override
					public void onError() {
						// A fetch error closes the screen rather than leaving it half built.
						finish();
					}
				};
				ApiRequests.getProducts(fetchTask, ActivityPhoneCaseGrid.this, new DialogApiCallback<ProductsResponse>() {

					@Override
					public void onResponse(ProductsResponse response) {
						// The response holds every product, so the one with this id is picked out;
						// it stays null if none matches, which onComplete reports.
						product = Product.findById(response.getProducts(), productId);
					}
				});
				ApiRequests.getProductVariants(productId, fetchTask, ActivityPhoneCaseGrid.this, new DialogApiCallback<ProductVariantsResponse>() {

					@Override
					public void onResponse(ProductVariantsResponse response) {
						variants = response.getProductVariants();
					}
				});
				// Both requests are already registered on fetchTask, so starting it here lets
				// onComplete see both results.
				fetchTask.start();
				hideLoadingDialog();
			}
		});
	}

	protected void onDataLoaded() {
		Analytics.getInstance(this).trackScreen("Steps - Phone Case Grid:" + product.getName());
		if(product.getId()==PublicConstants.ProductIds.PHONE_CASES){
			stepOneText.setText(Html.fromHtml(getString(R.string.step_1_phone)));
			stepTwoText.setText(Html.fromHtml(getString(R.string.step_2_choose_photo_layout_design)));
			optionName = "Phone Model for Case";
		}else if(product.getId()==PublicConstants.ProductIds.TABLET_CASES){
			stepOneText.setText(Html.fromHtml(getString(R.string.step_1_tablet)));
			stepTwoText.setText(Html.fromHtml(getString(R.string.step_2_choose_photo_layout_design)));
			optionName = "Tablet Model for Case";
		}else if(product.getId()==PublicConstants.ProductIds.FLEECE_BLANKETS || product.getId()==PublicConstants.ProductIds.WOVEN_BLANKETS){
			stepOneText.setText(Html.fromHtml(getString(R.string.step_1_flece_blanket)));
			stepTwoText.setText(Html.fromHtml(getString(R.string.step_2_flece_blanket)));
			optionName="Blanket Size";
		}else if(product.getId()==PublicConstants.ProductIds.RUGS || product.getId()==PublicConstants.ProductIds.TOTE_BAGS || product.getId()==PublicConstants.ProductIds.CANVAS_MINIS){
			stepOneText.setText(Html.fromHtml(getString(R.string.step_1_choose_size)));
			optionName="Size";
		}
		
		// Cached because the tile click listener reads it on every tap.
		isSingleOptionProduct = isSingleOptionProduct(product.getId());
		List<Option> optionsList=new ArrayList<Option>();
		for (ProductVariant productVarient : variants) {
			List<Option> optionList = productVarient.getOptions();
			for (Option option : optionList) {
				// Only options whose name matches optionName count; contains relies on
				// Option.equals, so a value shared by several variants is kept once.
				if(optionName.equalsIgnoreCase(option.getName())){
					if(!optionsList.contains(option))
						optionsList.add(option);
				}
			}
		}
		// Natural Option ordering sets the tile order shown on screen.
		Collections.sort(optionsList);
		populatePhoneTypes(optionsList);
	}

	private boolean isSingleOptionProduct(int id) {
		if (id == PublicConstants.ProductIds.CANVAS_MINIS || id == PublicConstants.ProductIds.TOTE_BAGS || id == PublicConstants.ProductIds.RUGS) {
			return true;
		}
		return false;
	}

	private void populatePhoneTypes(List<Option> options) {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearlayout_photos);
		// Rows of an earlier load (for an earlier intent) go.
		linearLayout.removeAllViews();
		// Blanket rows are centred horizontally instead of using the layout's default params.
		if(product.getId()==PublicConstants.ProductIds.FLEECE_BLANKETS || product.getId()==PublicConstants.ProductIds.WOVEN_BLANKETS){
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity=Gravity.CENTER_HORIZONTAL;
			linearLayout.setLayoutParams(lp);
		}
		View firstView = null;
		if (variants != null) {
			// Only blanket rows show the cm value (in "cm" countries, when one is present), so only
			// they compare it; other rows show and compare the plain value. This is the same label
			// the duplicate check compares against.
			boolean isCm = (product.getId() == PublicConstants.ProductIds.FLEECE_BLANKETS || product.getId() == PublicConstants.ProductIds.WOVEN_BLANKETS)
					&& "cm".equalsIgnoreCase(getSelectedCountry().getMeasurementCode());
			// For each sorted option, the first variant carrying it supplies the tile's price and
			// tag. For example, with options [A, B], where v1 has A and v2 has A and B, tile A
			// comes from v1, v2's A is skipped by the label check, and tile B comes from v2.
			for (Option option : options) {
				for (ProductVariant productVariant : variants) {
					List<Option> optionList = productVariant.getOptions();
					for (Option variantOption : optionList) {
						if (variantOption.getName().equalsIgnoreCase(optionName) && variantOption.equals(option)) {
							boolean alreadyPopulated = false;
							for (int i = 0; i < linearLayout.getChildCount(); i++) {
								String label;
								if (isCm && StringUtils.hasText(option.getCmValue())) {
									label = option.getCmValue();
								}else {
									label = option.getValue();
								}
								if (label.equalsIgnoreCase(((TextView) linearLayout.getChildAt(i).findViewById(R.id.textview_phone_type)).getText().toString())) {
									alreadyPopulated = true;
									break;
								}
							}
							if (!alreadyPopulated) {
								View phoneCaseLayout = inflater.inflate(R.layout.item_phone_case, linearLayout, false);
								MyImageView imageView = (MyImageView) phoneCaseLayout.findViewById(R.id.imageview_phone_case);
								ImageLoader.displayLocal(this, option.getImageUrl(), imageView, R.drawable.icon_iphone, itemWidth, null);
								((TextView) phoneCaseLayout.findViewById(R.id.textview_phone_price)).setText(PriceFormatter.format(getSelectedCurrency(), productVariant.getPriceInfo().getPrice()));
								if(product.getId()==PublicConstants.ProductIds.FLEECE_BLANKETS || product.getId()==PublicConstants.ProductIds.WOVEN_BLANKETS){
									TextView textView=(TextView) phoneCaseLayout.findViewById(R.id.textview_phone_type);
									String label;
									// Blanket labels use the plain value only for the US and the
									// cm value everywhere else, as the duplicate check does for
									// the countries measured in cm.
									if(CountryCode.US.equalsCode(getSelectedCountry().getCode()))
										label=option.getValue();
									else
										label=option.getCmValue();
									textView.setText(label);
								}else{
									((TextView) phoneCaseLayout.findViewById(R.id.textview_phone_type)).setText(option.getValue());
								}
								phoneCaseLayout.setTag(productVariant);
								phoneCaseLayout.setOnClickListener(phoneTypeClickListener);
								linearLayout.addView(phoneCaseLayout);
								if (firstView == null) {
									firstView = phoneCaseLayout;
								}
							}
							// Leaves this variant's remaining options once the match is handled,
							// then moves on to the next variant.
							break;
						}
					}
				}
			}
		}
		// Unless the product is single-option or step-by-step mode is on, the first tile is
		// selected at once, so build info loads without a tap.
		if (!isSingleOptionProduct && firstView != null && !PIO.getConfig().isStepByStep()) {
			phoneTypeClickListener.onClick(firstView);
		}
	}

	private OnClickListener phoneTypeClickListener = new OnClickListener() {

		// Tracks the highlighted tile so the previous one can be cleared when another is tapped.
		private View selectedView;

		@Override
		public void onClick(View view) {
			AppUtils.setBackgroundResourceKeepPadding(view, R.drawable.bg_blue_phone_type);
			if (selectedView != null && selectedView != view) {
				selectedView.setBackgroundColor(Color.TRANSPARENT);
			}
			selectedView = view;
			// Holds the last selection's SKU, so tapping the same tile again skips a repeat fetch.
			String previousSKU = "";
			if (selectedVariant != null) {
				previousSKU = selectedVariant.getSku();
			}
			selectedVariant = (ProductVariant) view.getTag();
			if (selectedVariant != null) {
				// single option products fetch build info again even when the SKU is unchanged
				if (isSingleOptionProduct || !previousSKU.equalsIgnoreCase(selectedVariant.getSku())) {
					ApiRequests.fetchBuildInfo(selectedVariant.getSku(), ActivityPhoneCaseGrid.this, new DialogApiCallback<ProductBuildInfoResponse>() {
						@Override
						public void onResponse(ProductBuildInfoResponse response) {
							// Replaced on each fetch, so the grid and startBuild always use the
							// latest variant's build options.
							buildOptions = response.getOptions();
							if (isSingleOptionProduct) {
								// A single-option product starts with its first build option, and
								// no grid is shown.
								startBuild(buildOptions.get(0).getName());
							} else {
								dummyView.setVisibility(View.VISIBLE);
								stepTwoText.setVisibility(View.VISIBLE);
								// A new adapter is set each time, replacing the previous variant's
								// options in the grid.
								phoneCaseAdapter = new BuildOptionAdapter(ActivityPhoneCaseGrid.this, buildOptions, R.drawable.icon_iphone);
								gridView.setAdapter(phoneCaseAdapter);
							}
						}
					});
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the slide-out animation replaces the default transition for this
		// finish.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onClickBack(View v) {
		// Forwards to onBackPressed so the same slide transition plays.
		onBackPressed();
	}

	/**
	 * Requires product and selectedVariant to be set; both are set once a tile has been selected.
	 */
	private void startBuild(String buildOptionName) {
		Intent intent = new Intent();
		intent.putExtra("PRODUCT_ID", product.getId());
		intent.putExtra("PRODUCT_VARIANT_SKU", selectedVariant.getSku());
		// Exactly one build option name is passed, wrapped in a one-element list.
		intent.putExtra("PRODUCT_BUILD_OPTION_NAMES", AppUtils.newList(new String[] { buildOptionName }));
		PIOActivity.startImageUpload(this, intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 49153 with RESULT_OK closes this screen, passing RESULT_OK back to its
		// caller.
		if (requestCode == 49153 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} 
	}
	
	@Override
	public void onClickHelp(View v) {
		// Before the product loads, the help tap does nothing.
		if(product!=null){
			int productId = product.getId();
			String helpText = null;
			String helpTitle = null;
			if(productId==PublicConstants.ProductIds.WOVEN_BLANKETS){
				helpText=getString(R.string.help_product_woven_blanket_step_1_2);
				helpTitle=getString(R.string.woven_blanket_title);
			}else if(productId==PublicConstants.ProductIds.TABLET_CASES){
				helpText=getString(R.string.help_product_tablet_cases_step_1_2);
				helpTitle=getString(R.string.tablet_case_title);
			}else if(productId==PublicConstants.ProductIds.PHONE_CASES){
				helpText=getString(R.string.help_product_phone_case_step_1_2);
				helpTitle=getString(R.string.phone_case_title);
			}else if(productId==PublicConstants.ProductIds.FLEECE_BLANKETS){
				helpText=getString(R.string.help_product_fleece_blanket_step_1_2);
				helpTitle=getString(R.string.fleece_blanket_title);
			}
			// For rugs, tote bags and canvas minis, text and title are still null when passed
			// here.
			DialogFactory.showHelpDialog(this, helpText, helpTitle);
		}
	}
}
