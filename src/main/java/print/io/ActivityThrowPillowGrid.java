/*
 * Shows a product's variants as tappable tiles grouped into sections by one option, then sends the
 * chosen variant on to the next step. onResume calls loadData, which fetches the product and its
 * variants off the main thread in one LifecycleHelper batch. When the batch completes,
 * onDataLoaded groups the variants into variantsByOption, and showVariants builds a section per
 * option value, as a two-column grid or, for dog beds, a horizontal scroll row. Every tile carries
 * its variant as a tag and shares one click listener, which records selectedVariant and calls
 * openNextStep. A RESULT_OK from the next step closes this screen with RESULT_OK too.
 */
package print.io;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import print.io.beans.CountryCode;
import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.imageloader.MyImageView;
import print.io.view.TextViewFontLight;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.DialogApiCallback;
import unnamed.DialogFactory;
import unnamed.ImageLoader;
import unnamed.LifecycleHelper;
import unnamed.Logger;
import unnamed.ApiRequests;
import unnamed.StringUtils;

public class ActivityThrowPillowGrid extends ActivitySideMenu {

    final static Logger LOG = new Logger(ActivityThrowPillowGrid.class);

    /**
     * Set to true only in onComplete, after the product, variants and options are all present. It
     * is cleared in onNewIntent, so a failed, cancelled or new-intent load is fetched again on the
     * next onResume.
     */
    boolean dataLoaded;
    private LinearLayout mainLayout;
    /**
     * The request batch now running; it is cancelled in onPause and before loadData creates a
     * replacement.
     */
    LifecycleHelper batchCall;
    /**
     * Maps an option value, such as "Zippered", to the variants that carry it, in the order they
     * arrived. It is rebuilt from scratch in each onDataLoaded.
     */
    private HashMap<String, List<ProductVariant>> variantsByOption;
    /**
     * These three are filled by the API callbacks and stay null until then; onComplete rejects the
     * load if any of them is null or empty.
     */
    Product product;
    List<ProductVariant> productVariants;
    List<ProductOption> productOptions;
    /**
     * Taken from the tag of the clicked tile just before openNextStep reads its SKU.
     */
    private ProductVariant selectedVariant;
    private int itemWidth;
    /**
     * Set in onDataLoaded for only the two known product ids. optionName drives the grouping and
     * sections, and sizeOptionName picks the option shown on each tile.
     */
    private String optionName;
    private String sizeOptionName;
    private View.OnClickListener itemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_throw_pillow_grid);

        // A quarter of the screen width, passed to the image loader as the target size
        // for each tile image.
        itemWidth = AppUtils.getScreenWidth(this) / 4;
        mainLayout = (LinearLayout) findViewById(R.id.linearlayout_main_scroll);


        itemClickListener = new View.OnClickListener() {

            // Remembers the highlighted tile so that only one tile is highlighted at a time.
            private View lastClickedView;

            @Override
            public void onClick(View v) {

                AppUtils.setBackgroundResourceKeepPadding(v, R.drawable.bg_blue_phone_type);
                // Clicking the same tile again keeps its highlight, because the previous view is
                // only cleared when it is a different tile.
                if (lastClickedView != null && lastClickedView != v) {
                    lastClickedView.setBackgroundColor(Color.TRANSPARENT);
                }

                lastClickedView = v;
                selectedVariant = (ProductVariant) v.getTag();
                openNextStep();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, but loadData returns at once when the data is already loaded.
        loadData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The next onResume, which follows onNewIntent, will then fetch again.
        dataLoaded = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // dataLoaded is set only on completion, so a batch cancelled here is simply restarted on
        // the next resume.
        if (batchCall != null) batchCall.cancel();
    }

    /**
     * Lays the tiles out two per row, each with weight 1 of a weight sum of 2, so each takes half
     * the width. With 3 items: i=0 starts row A, i=1 fills and adds A, i=2 starts row B and adds
     * it as the last item. B's single tile still takes only half the width. An empty list yields a
     * padded container with no rows.
     */
    private View createGridRows(List<ProductVariant> items) {

        LinearLayout res = new LinearLayout(this);
        res.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLp.bottomMargin = AppUtils.dpToPx(this, 30);
        res.setLayoutParams(rowLp);

        final int margin = AppUtils.dpToPx(this, 16);
        res.setPadding(margin, 0, margin, 0);

        LinearLayout currentRow = null;
        for (int i = 0; i < items.size(); i++) {

            if (i % 2 == 0) {
                currentRow = new LinearLayout(this);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                currentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                currentRow.setWeightSum(2f);
            }

            View item = createItemView(R.layout.grid_item_throw_pillow, currentRow, items.get(i), ImageView.ScaleType.CENTER_CROP);
            item.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            currentRow.addView(item);


            // A row is attached once it holds its second tile, or earlier when the list ends on an
            // odd count.
            if (i % 2 == 1 || (i == items.size() - 1)) {
                res.addView(currentRow);
            }

        }

        return res;
    }

    /**
     * Puts every tile in a single horizontal LinearLayout inside a HorizontalScrollView, each with
     * a 30dp bottom margin and 6dp side margins. It uses the fixed-size tile layout with
     * FIT_CENTER scaling.
     */
    private View createHorizontalRow(List<ProductVariant> items) {

        LinearLayout currentRow = new LinearLayout(this);
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        currentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLp.bottomMargin = AppUtils.dpToPx(this, 30);
        rowLp.leftMargin = rowLp.rightMargin = AppUtils.dpToPx(this, 6);

        for (int i = 0; i < items.size(); i++) {
            View item = createItemView(R.layout.grid_item_throw_pillow_fixed_dim, currentRow, items.get(i), ImageView.ScaleType.FIT_CENTER);
            item.setLayoutParams(rowLp);
            currentRow.addView(item);
        }


        HorizontalScrollView horizontalRow = new HorizontalScrollView(this);
        horizontalRow.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        horizontalRow.setHorizontalScrollBarEnabled(false);
        // With clipping off, tiles stay drawn while scrolled over the 8dp side padding, instead of
        // being cut off at its edge.
        horizontalRow.setClipToPadding(false);
        horizontalRow.setPadding(AppUtils.dpToPx(this, 8), 0, AppUtils.dpToPx(this, 8), 0);
        horizontalRow.addView(currentRow);
        return horizontalRow;
    }

    /**
     * Inflates against root only to get matching layout params and does not attach the view; the
     * caller adds it. If the variant lacks the size option, no image is requested and the size
     * text keeps its layout default, while the price is always set.
     */
    private View createItemView(int layoutId, ViewGroup root, ProductVariant v, ImageView.ScaleType scaleType) {
        View res = inflater.inflate(layoutId, root, false);

        MyImageView imageView = (MyImageView) res.findViewById(R.id.imageview_pillow);
        TextView txSize = (TextView) res.findViewById(R.id.textview_pillow_size);
        TextView txPrice = (TextView) res.findViewById(R.id.textview_pillow_price);

        imageView.setLoadingView(res.findViewById(R.id.progress));

        Option size = Option.findByName(v.getOptions(), sizeOptionName);

        if (size != null) {
            // Loads the size option's image at CENTER_INSIDE scaling with a placeholder drawable,
            // sized by itemWidth.
            ImageLoader.displayLocal(this, size.getImageUrl(), imageView, scaleType, R.drawable.icon_iphone, ImageView.ScaleType.CENTER_INSIDE, itemWidth, null);

            // US users always see the plain size value. Other countries see the centimetre value,
            // unless it is empty, in which case the plain value is used.
            if (CountryCode.US.equalsCode(getSelectedCountry().getCode()) || StringUtils.isEmpty(size.getCmValue())) {
                txSize.setText(size.getValue());
            } else {
                txSize.setText(size.getCmValue());
            }
        }

        txPrice.setText(v.getPriceInfo().getFormattedPrice());
        // The click listener reads the variant back from this tag.
        res.setTag(v);

        res.setOnClickListener(itemClickListener);

        return res;
    }

    /**
     * Turns two option values, matched case-insensitively, into readable labels and shows any
     * other value unchanged. text must be non-null.
     */
    private View createSectionHeader(String text) {

        if (text.equalsIgnoreCase("zippered")) {
            text = "With Zipper";
        } else if (text.equalsIgnoreCase("no zipper")) {
            text = "Without Zipper";
        }

        TextViewFontLight res = new TextViewFontLight(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = AppUtils.dpToPx(this, 6);
        res.setLayoutParams(lp);
        res.setBackgroundColor(getResources().getColor(R.color.step_header_background));
        res.setGravity(Gravity.CENTER);
        res.setMinWidth(AppUtils.dpToPx(this, 160));
        res.setPadding(AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 4), AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 4));
        res.setTextColor(Color.WHITE);
        res.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal));
        res.setText(text);

        return res;
    }

    private View createSeparator(){

        View res = new View(this);

        // The height is 1 pixel, not 1 dp, spanning the full width less 10dp on each side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        int margin = AppUtils.dpToPx(this, 10);
        lp.leftMargin = lp.rightMargin = margin;

        res.setLayoutParams(lp);
        res.setBackgroundColor(getResources().getColor(R.color.step_separator));

        return res;
    }

    /**
     * Loads the product and its variants once per intent. Both requests share one LifecycleHelper
     * batch, and its completion callback onComplete() checks the results.
     */
    private void loadData() {

        if (dataLoaded) {
            return;
        }

        // The work runs through runInBackground. waitForLocaleLoad comes before the intent is
        // read, so no request is sent until it returns.
        AppUtils.runInBackground(new Runnable() {

            int productId;

            @Override
            public void run() {
                showLoadingDialog();
                // Any earlier batch is cancelled before batchCall is replaced, so two batches do
                // not fill the shared fields at once.
                if (batchCall != null) batchCall.cancel();
                waitForLocaleLoad();

                // -1 marks a missing extra and closes the activity.
                productId = getIntent().getIntExtra("PRODUCT_ID", -1);

                if (productId == -1) {

                    LOG.warn("Product ID must be defined for this activity.");
                    finish();

                } else {

                    batchCall = new LifecycleHelper(ActivityThrowPillowGrid.this) {

                        @Override
                        public void onComplete() {

                            // All three results are needed to build the screen. On failure an
                            // error dialog is shown and dataLoaded stays false.
                            if (product == null || AppUtils.isEmpty(productVariants) || AppUtils.isEmpty(productOptions)) {
                                DialogFactory.showErrorDialog(ActivityThrowPillowGrid.this);
                                LOG.warn("Something was not fetched by batch API call.");
                                return;
                            }

                            LOG.info("Data fetched successfully.");
                            dataLoaded = true;

                            onDataLoaded();
                        }

                        @Override
                        public void onError() {
                            // Any failure in the batch closes the screen.
                            ActivityThrowPillowGrid.this.finish();
                        }
                    };

                    // The full product list is fetched, and only the entry with this id is kept;
                    // product stays null if none matches.
                    ApiRequests.getProducts(batchCall, ActivityThrowPillowGrid.this, new DialogApiCallback<ProductsResponse>() {
                        @Override
                        public void onResponse(ProductsResponse response) {
                            product = Product.findById(response.getProducts(), productId);
                        }
                    });

                    ApiRequests.getProductVariants(productId, batchCall, ActivityThrowPillowGrid.this, new DialogApiCallback<ProductVariantsResponse>() {
                        @Override
                        public void onResponse(ProductVariantsResponse response) {
                            productVariants = response.getProductVariants();
                            productOptions = response.getProductOptions();
                        }
                    });

                    // The batch starts only after both requests are registered on it.
                    batchCall.start();
                    hideLoadingDialog();
                }
            }
        });
    }

    /**
     * Chooses the next screen by product id; a product that is neither throw pillows nor dog beds
     * does nothing. Both paths send the product id and the selected SKU, and use request code
     * 49153, which onActivityResult watches.
     */
    private void openNextStep() {

        int productId = product.getId();
        if (productId == PublicConstants.ProductIds.THROW_PILLOWS) {
            Intent intent = new Intent(this, ActivityChooseGridLayoutTwoScollViews.class);
            intent.putExtra("PRODUCT_ID", product.getId());
            intent.putExtra("PRODUCT_VARIANT_SKU", selectedVariant.getSku());
            startActivityForResult(intent, 49153);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (productId == PublicConstants.ProductIds.DOG_BEDS) {

            // Dog beds first fetch the build options for the SKU, because their number decides
            // which screen comes next.
            ApiRequests.fetchBuildInfo(selectedVariant.getSku(), this, new DialogApiCallback<ProductBuildInfoResponse>() {

                @Override
                public void onResponse(ProductBuildInfoResponse response) {

                    // The intent has no target class at first; a class is set only on the chooser
                    // path, and startImageUpload receives it without one.
                    Intent intent = new Intent();
                    intent.putExtra("PRODUCT_ID", product.getId());
                    intent.putExtra("PRODUCT_VARIANT_SKU", selectedVariant.getSku());

                    // A single build option skips the layout chooser
                    if (response.getOptions().size() == 1) {

                        intent.putExtra("PRODUCT_BUILD_OPTION_NAMES", AppUtils.newList(new String[]{response.getOptions().get(0).getName()}));
                        PIOActivity.startImageUpload(ActivityThrowPillowGrid.this, intent);

                    } else {

                        intent.setClass(ActivityThrowPillowGrid.this, ActivityChooseGridLayout.class);
                        ActivityThrowPillowGrid.this.startActivityForResult(intent, 49153);
                        ActivityThrowPillowGrid.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
        }
    }

    private void showVariants() {

        // Clears earlier content so a reload does not stack a second set of sections.
        mainLayout.removeAllViews();

        Spanned title = null;
        int productId = product.getId();
        if (productId == PublicConstants.ProductIds.THROW_PILLOWS) {
            title = Html.fromHtml(getResources().getString(R.string.step_1_throw_pillow));

        } else if (productId == PublicConstants.ProductIds.DOG_BEDS) {
            title = Html.fromHtml(getResources().getString(R.string.step_1_dog_beds));
        }

        TextViewFontLight header = new TextViewFontLight(this);
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, AppUtils.dpToPx(this, 10), 0, AppUtils.dpToPx(this, 10));
        header.setTextColor(0xFF333333);
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
        header.setText(title);
        mainLayout.addView(header);

        // Dog beds use a horizontal scrolling row per section; every other product uses the
        // two-column grid.
        boolean isHorizontalCategoryLayout = product.getId() ==  PublicConstants.ProductIds.DOG_BEDS;


        // Sections follow the order of the option's declared values from the API, not the
        // HashMap's order. If the option is not found, only the header is shown.
        ProductOption productOption = ProductOption.findByName(productOptions, optionName);

        if (productOption != null) {

            for (Option option : productOption.getValues()) {

                // An option value that no variant has gets no section.
                if (!variantsByOption.containsKey(option.getValue())) continue;

                mainLayout.addView(createSeparator());
                mainLayout.addView(createSectionHeader(option.getValue()));

                // Looks up the variant groups by option value.
                final List<ProductVariant> variantsList = variantsByOption.get(option.getValue());
                if (isHorizontalCategoryLayout) {
                    mainLayout.addView(createHorizontalRow(variantsList));
                } else {
                    mainLayout.addView(createGridRows(variantsList));
                }
            }

        }
    }

    protected void onDataLoaded() {

        // Screen name example: a product named "Dog Bed" is tracked as "Steps - Throw Pillow
        // Grid:Dog Bed".
        Analytics.getInstance(this).trackScreen("Steps - Throw Pillow Grid:" + product.getName());

        variantsByOption = new HashMap<>();

        int productId = product.getId();
        if (productId == PublicConstants.ProductIds.THROW_PILLOWS) {
            optionName = "Pillow Type";
            sizeOptionName = "Pillow Size";
        } else if (productId == PublicConstants.ProductIds.DOG_BEDS) {
            optionName = "Material";
            sizeOptionName = "Size";
        }

        // Variants without optionName are left out of the map, and so never appear as tiles.
        for (ProductVariant v : productVariants) {

            // Group variants by options
            Option option = Option.findByName(v.getOptions(), optionName);
            if (option != null) {

                List<ProductVariant> list = variantsByOption.get(option.getValue());
                if (list == null) {
                    list = new ArrayList<>();
                    variantsByOption.put(option.getValue(), list);
                }

                list.add(v);
            }


        }

        showVariants();
    }


    /**
     * Takes a View so it fits the click-callback signature. It goes through onBackPressed so the
     * reverse slide animation also applies.
     */
    public void onClickBack(View v) {
        onBackPressed();
    }

    @Override
    public void onClickHelp(View v) {

        // Without the product (still loading, or its fetch failed) no help is shown.
        if (product == null) return;

        // The canvas strings are the defaults; only throw pillows replace them.
        String title = getString(R.string.canvas_title);
        String description = getString(R.string.help_text_canvas_choose_options_2);

        int productId = product.getId();
        if (productId == PublicConstants.ProductIds.THROW_PILLOWS) {
            title = getString(R.string.throw_pillow_title);
            description = getString(R.string.help_product_throw_pillow_step_1_2);
        } else if (productId == PublicConstants.ProductIds.DOG_BEDS) {
        }

        DialogFactory.showHelpDialog(this, description, title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Finishing the next step with RESULT_OK closes this screen as well, passing RESULT_OK
        // back so the chain of steps unwinds.
        if (requestCode == 49153 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Mirrors the slide used when moving forward, so going back slides the other way.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
