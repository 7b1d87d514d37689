/*
 * Lets the user pick a product variant in two steps: a first option (such as shape, print type or
 * side), then one of the sizes offered for it, for the product whose id comes in the launching
 * intent. On resume it loads the product list and that product's variants in the background
 * through a LifecycleHelper. When both are in, configureSteps chooses the option names for the
 * product and fills the first row, or shows sizes at once when the product has no first step.
 * Tapping a shape gathers its sizes on a worker thread and lists them. Tapping a size finds the
 * matching variant and opens the next screen with its SKU and chosen options; a successful result
 * there also closes this screen.
 */
package print.io;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import print.io.PublicConstants.ProductIds;
import print.io.beans.CountryCode;
import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.imageloader.MyImageView;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.DialogApiCallback;
import unnamed.DialogFactory;
import unnamed.ValueHolder;
import unnamed.ImageLoader;
import unnamed.LifecycleHelper;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.ApiRequests;
import unnamed.StringUtils;

public class ActivityCanvasWrapsGrid extends ActivitySideMenu {

    static final Logger LOGGER = new Logger(ActivityCanvasWrapsGrid.class);

    /**
     * Set by the products callback by matching the intent's product id; null until then, or if no
     * product has that id.
     */
    Product product;

    /**
     * Every variant carries name/value option pairs; the shape and size lookups below match on
     * those names and values case-insensitively.
     */
    List<ProductVariant> variants;
    /**
     * Product-level option definitions; showShapeOptions reads the values of the first entry named
     * shapeOptionName.
     */
    List<ProductOption> options;
    /**
     * Groups the products and variants requests so onComplete fires once for both; it is cancelled
     * on pause and before a new load starts.
     */
    LifecycleHelper lifecycleHelper;
    /**
     * Set only when onComplete finds product, variants and options all present, so a failed fetch
     * is retried on the next resume; onNewIntent clears it.
     */
    boolean dataLoaded;

    private TextView stepOneText, stepTwoText;
    private LinearLayout shapeContainer, sizeContainer;

    /**
     * Rebuilt as a fresh list on each shape tap, holding the distinct size options of variants
     * with the chosen shape.
     */
    private List<Option> availableSizes;

    /**
     * Assigned by configureSteps; a null shapeOptionName means the product has no shape step and
     * only sizes are shown.
     */
    private String shapeOptionName;
    private String sizeOptionName;

    private Option selectedShape;
    private Option selectedSize;

    /**
     * Computed in onCreate from the screen width: a third for shape images and a half as the
     * minimum width of a size item.
     */
    private int shapeSize, sizeItemWidth;

    /**
     * Each listener keeps its own selectedView, so highlights in the shape row and the size row
     * are tracked separately.
     */
    private OnClickListener shapeClickListener = new OnClickListener() {
        private View selectedView;

        @Override
        public void onClick(View v) {
            AppUtils.setBackgroundResourceKeepPadding(v, R.drawable.bg_blue_phone_type);
            // Tapping the highlighted view again leaves it highlighted; only a different, earlier
            // view loses its background.
            if (selectedView != null && selectedView != v)
                selectedView.setBackgroundColor(Color.TRANSPARENT);
            selectedView = v;

            showLoadingDialog();

            // The tag is the Option set on the view by showShapeOptions.
            selectedShape = (Option) v.getTag();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ValueHolder<Boolean> result = new ValueHolder<>(false);
                    availableSizes = new ArrayList<>();

                    if (selectedShape != null) {
                        // For each variant whose shape matches the choice, only that variant's
                        // first size option is taken. With Round/8x8, Round/12x12 and Square/8x8
                        // variants, choosing Round yields 8x8 and 12x12.
                        for (ProductVariant variant : variants) {
                            for (Option option : variant.getOptions()) {
                                if (option.getName().equalsIgnoreCase(shapeOptionName)
                                        && option.getValue().equalsIgnoreCase(selectedShape.getValue())) {
                                    for (Option op : variant.getOptions()) {
                                        if (op.getName().equalsIgnoreCase(sizeOptionName)) {
                                            // The contains check relies on Option.equals, so two
                                            // variants with an equal size option add it once.
                                            if (!availableSizes.contains(op)) {
                                                availableSizes.add(op);
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // Order comes from Option's own ordering, which also sets the order of
                        // views in showAvailableSizes.
                        Collections.sort(availableSizes);
                        // Result stays false only when the tapped view has no Option tag, and then
                        // a retry dialog is shown instead of sizes.
                        result.value = true;
                    }

                    // View changes and dialogs are posted back to the UI thread; the isResumed
                    // check keeps them from appearing after the screen has been left.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            if (isResumed()) {
                                if (!result.value) {
                                    DialogFactory.showRetryDialog(ActivityCanvasWrapsGrid.this);
                                } else showAvailableSizes();
                            }
                        }
                    });

                }
            }).start();

        }
    };

    private OnClickListener sizeClickListener = new OnClickListener() {
        private View selectedView;

        @Override
        public void onClick(View v) {
            AppUtils.setBackgroundResourceKeepPadding(v, R.drawable.bg_blue_phone_type);
            if (selectedView != null && selectedView != v) {
                selectedView.setBackgroundColor(Color.TRANSPARENT);
            }
            selectedView = v;

            selectedSize = (Option) v.getTag();

            // The intent is held in a ValueHolder because the build-info callback below must still
            // be able to change its target class and extras after this method returns.
            final ValueHolder<Intent> holder = new ValueHolder<>();
            // The next screen depends on the product. Canvas posters, and any id not listed, get
            // an Intent with no target; the canvas-poster path gives it one in the build-info
            // callback.
            if (product.getId() == ProductIds.CANVAS_WRAPS || product.getId() == ProductIds.FRAMED_PRINTS) {
                holder.value = new Intent(ActivityCanvasWrapsGrid.this, ActivityCanvasWrapsNext.class);
            } else if (product.getId() == ProductIds.ACRYLIC_PRINTS
                    || product.getId() == ProductIds.METAL_PRINTS
                    || product.getId() == ProductIds.WOOD_PRINTS
                    || product.getId() == ProductIds.FLAT_CARDS) {
                holder.value = new Intent(ActivityCanvasWrapsGrid.this, ActivityChooseGridLayout.class);
            } else {
                holder.value = new Intent();
            }

            ProductVariant variant = null;
            for (ProductVariant var : variants) {
                // Without a shape step, isShapeFound starts true so the size alone decides the
                // match.
                boolean isShapeFound = shapeOptionName == null;
                boolean isSizeFound = false;
                for (Option option : var.getOptions()) {
                    // The continue keeps an option that matched as size from also being tested as
                    // the shape.
                    if (!isSizeFound && option.getName().equalsIgnoreCase(selectedSize.getName())
                            && option.getValue().equalsIgnoreCase(selectedSize.getValue())) {
                        isSizeFound = true;
                        continue;
                    }
                    if (!isShapeFound && option.getName().equalsIgnoreCase(selectedShape.getName())
                            && option.getValue().equalsIgnoreCase(selectedShape.getValue())) {
                        isShapeFound = true;
                    }
                }
                // The first variant with both the chosen size and chosen shape wins; later matches
                // are ignored.
                if (isShapeFound && isSizeFound) {
                    variant = var;
                    break;
                }
            }

            holder.value.putExtra("PRODUCT_VARIANT_SKU", variant.getSku());
            holder.value.putExtra("PRODUCT_ID", product.getId());
            // The shape extra is added only when a shape step exists, as selectedShape is never
            // set otherwise.
            if (shapeOptionName != null) {
                holder.value.putExtra("OPTION_SHAPE", selectedShape);
            }
            holder.value.putExtra("OPTION_SIZE", selectedSize);
            // For canvas posters the build info for the chosen SKU decides the route. With exactly
            // one build option its name is passed and image upload starts directly; otherwise the
            // grid-layout screen opens.
            if (product.getId() == ProductIds.CANVAS_POSTERS) {
                ApiRequests.fetchBuildInfo(variant.getSku(), ActivityCanvasWrapsGrid.this,
                        new DialogApiCallback<ProductBuildInfoResponse>() {
                            @Override
                            public void onResponse(ProductBuildInfoResponse response) {
                                if (response.getOptions().size() == 1) {
                                    holder.value.putExtra("PRODUCT_BUILD_OPTION_NAMES", AppUtils.newList(new String[] { response.getOptions().get(0).getName() }));
                                    PIOActivity.startImageUpload(ActivityCanvasWrapsGrid.this, holder.value);
                                } else {
                                    holder.value.setClass(ActivityCanvasWrapsGrid.this, ActivityChooseGridLayout.class);
                                    // Uses the same request code as the direct path, so
                                    // onActivityResult handles either route.
                                    ActivityCanvasWrapsGrid.this.startActivityForResult(holder.value, 49153);
                                    ActivityCanvasWrapsGrid.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            }
                        });

            } else {
                startActivityForResult(holder.value, 49153);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    };

    /**
     * This creates a view for a {@link ProductVariant}.
     *
     * @param variant
     *            The variant for this view.
     * @param option
     *            The option for this variant.
     * @param layoutId
     *            The layout to use.
     * @param container
     *            The parent view.
     * @return The view for this {@link ProductVariant}.
     */
    private View createSizeView(ProductVariant variant, Option option, int layoutId, LinearLayout container) {
        // Inflated without attaching so the caller adds it to the container itself.
        View view = inflater.inflate(layoutId, container, false);
        view.setMinimumWidth(sizeItemWidth);

        MyImageView imageView = (MyImageView) view.findViewById(R.id.imageview_canvas_wrap_size);
        ImageLoader.displayLocal(this, option.getImageUrl(), imageView, R.drawable.placeholder_canvas_wraps, sizeItemWidth, null);

        // Sizes are shown in imperial values unless the country is not US and the cm value is not
        // empty. Only in that case is getCmValue used.
        boolean imperial = true;
        // Example: outside the US with a cm value present, the cm text is parsed and shown instead
        // of the imperial value.
        if (!CountryCode.US.equalsCode(getSelectedCountry().getCode()) && !StringUtils.isEmpty(option.getCmValue())) {
            imperial = false;
        }
        if (product.getId() == ProductIds.FRAMED_PRINTS) {
            // Show the surface size, which is the image size plus the frame
            // border width.
            int frameBorderWidth = 6;
            // The size text is split on spaces: the first part is a WxH pair and an optional
            // second part is a unit. Anything else in the first part makes the integer parse fail.
            String[] values = imperial ? option.getValue().split(" ") : option.getCmValue().split(" ");
            String[] valueValues = values[0].split("x");
            int[] vals = new int[] { Integer.valueOf(valueValues[0]), Integer.valueOf(valueValues[1]) };

            TextView tv = (TextView) view.findViewById(R.id.textview_canvas_wrap_size_1);
            tv.setVisibility(TextView.VISIBLE);
            StringBuilder frameSizeText = new StringBuilder();
            // The frame adds 6 to each side in imperial units and 15 in metric. An imperial value
            // of 16x20 in becomes 22x26 in followed by the frame label.
            frameSizeText.append(String.valueOf(vals[0] + (imperial ? frameBorderWidth : 15)));
            frameSizeText.append("x");
            frameSizeText.append(String.valueOf(vals[1] + (imperial ? frameBorderWidth : 15)));
            frameSizeText.append(" ");
            // Only the second space-separated part is kept as the unit; any further parts are
            // dropped from the frame line.
            frameSizeText.append(values.length > 1 ? new StringBuilder(values[1]).append(" ").toString() : "");
            frameSizeText.append(getString(R.string.frame));
            tv.setText(frameSizeText);

            tv = (TextView) view.findViewById(R.id.textview_canvas_wrap_size);
            StringBuilder printSizeText = new StringBuilder();
            printSizeText.append(imperial ? option.getValue() : option.getCmValue());
            printSizeText.append(" ");
            printSizeText.append(getString(R.string.print));
            tv.setText(printSizeText);
        } else {
            TextView size = (TextView) view.findViewById(R.id.textview_canvas_wrap_size);
            size.setText(imperial ? option.getValue() : option.getCmValue());
        }

        TextView price = (TextView) view.findViewById(R.id.textview_canvas_wrap_price);
        // The price comes from the variant passed in, so the same size option can show different
        // prices for different variants.
        price.setText(PriceFormatter.format(getSelectedCurrency(), variant.getPriceInfo().getPrice()));

        // The tag is read back by sizeClickListener and by the duplicate check in
        // showAvailableSizes.
        view.setTag(option);
        view.setOnClickListener(sizeClickListener);

        return view;
    }

    /**
     * Loads the data at most once per intent. The work runs through AppUtils.runInBackground, and
     * results arrive through the LifecycleHelper callbacks.
     */
    private void loadData() {
        if (dataLoaded)
            return;

        AppUtils.runInBackground(new Runnable() {
            int productId;

            @Override
            public void run() {
                showLoadingDialog();

                if (lifecycleHelper != null) {
                    // Cancelling any earlier helper keeps callbacks from a stale load from writing
                    // product or variants.
                    lifecycleHelper.cancel();
                }

                // Runs before the product id is read and any request is issued.
                waitForLocaleLoad();

                productId = getIntent().getIntExtra("PRODUCT_ID", -1);

                // The -1 default means the launching intent had no product id, and the screen
                // closes.
                if (productId == -1) {
                    LOGGER.warn("Product ID must be defined for this activity.");
                    finish();
                    return;
                }

                lifecycleHelper = new LifecycleHelper(ActivityCanvasWrapsGrid.this) {
                    @Override
                    public void onComplete() {
                        // All three results are needed; if any is missing an error dialog is shown
                        // and dataLoaded stays false.
                        if (product != null && !AppUtils.isEmpty(variants) && !AppUtils.isEmpty(options)) {
                            LOGGER.info("Data fetched successfully.");
                            dataLoaded = true;
                            configureSteps();
                        } else {
                            DialogFactory.showFetchErrorDialog(ActivityCanvasWrapsGrid.this);
                            LOGGER.warn("Something was not fetched by batch API call.");
                        }
                    }

                    @Override
                    public void onError() {
                        // A request error closes the screen instead of leaving empty steps.
                        ActivityCanvasWrapsGrid.this.finish();
                    }
                };

                ApiRequests.getProducts(lifecycleHelper, ActivityCanvasWrapsGrid.this,
                        new DialogApiCallback<ProductsResponse>() {
                            @Override
                            public void onResponse(ProductsResponse response) {
                                product = Product.findById(response.getProducts(), productId);
                            }
                        });

                ApiRequests.getProductVariants(productId, lifecycleHelper, ActivityCanvasWrapsGrid.this,
                        new DialogApiCallback<ProductVariantsResponse>() {
                            @Override
                            public void onResponse(ProductVariantsResponse response) {
                                variants = response.getProductVariants();
                                options = response.getProductOptions();
                            }
                        });

                // Started only after both requests are registered, so onComplete covers both.
                lifecycleHelper.start();

                hideLoadingDialog();
            }
        });
    }

    /**
     * Only the first ProductOption named like shapeOptionName is used; the break skips any later
     * one with the same name.
     */
    private void showShapeOptions() {
        findViewById(R.id.layout_choose_shape_separator).setVisibility(View.VISIBLE);
        shapeContainer.removeAllViews();
        View first = null;
        for (ProductOption option : options) {
            if (!option.getName().equalsIgnoreCase(shapeOptionName)) {
                continue;
            }
            for (Option op : option.getValues()) {
                View view = inflater.inflate(R.layout.item_canvas_wrap_shape, shapeContainer, false);
                MyImageView imageView = (MyImageView) view.findViewById(R.id.imageview_shape);
                ImageLoader.displayLocal(this, op.getImageUrl(), imageView, R.drawable.placeholder_flag_new, shapeSize, null);
                ((TextView) view.findViewById(R.id.textview_shape)).setText(op.getValue());
                view.setTag(op);
                view.setOnClickListener(shapeClickListener);
                shapeContainer.addView(view);
                if (first == null) {
                    first = view;
                }
            }
            break;
        }
        // Outside step-by-step mode the first shape is selected at once, so sizes load without a
        // tap.
        if (first != null && !PIO.getConfig().isStepByStep()) {
            shapeClickListener.onClick(first);
        }
    }

    /**
     * Used when there is no shape step. Sizes go into shapeContainer, one view per variant that
     * has a size option, in variant order and without merging duplicates.
     */
    private void showSizeOptions() {
        shapeContainer.removeAllViews();
        for (ProductVariant variant : variants) {
            Option option = Option.findByName(variant.getOptions(), sizeOptionName);
            if (option != null) {
                View view = createSizeView(variant, option, R.layout.item_canvas_wrap_size, shapeContainer);
                shapeContainer.addView(view);
            }
        }
    }

    /**
     * For each size in sorted order, a view is made from the first variant with the chosen shape
     * that holds that size. Its price comes from that variant.
     */
    private void showAvailableSizes() {
        findViewById(R.id.textview_step_2).setVisibility(View.VISIBLE);
        sizeContainer.removeAllViews();
        Option option;
        View v;
        for (int i = 0; i < availableSizes.size(); i++) {
            option = availableSizes.get(i);
            variantLoop:
            for (ProductVariant variant : variants) {
                for (Option shape : variant.getOptions()) {
                    if (shape.getName().equalsIgnoreCase(shapeOptionName)
                            && shape.getValue().equalsIgnoreCase(selectedShape.getValue())) {
                        for (Option op : variant.getOptions()) {
                            if (op.equals(option)) {
                                int j = 0;
                                boolean alreadyShown = false;
                                // Duplicates are found by comparing the value with the tags of
                                // views already added, ignoring case.
                                while (j < sizeContainer.getChildCount()) {
                                    if (op.getValue().equalsIgnoreCase(
                                            ((Option) sizeContainer.getChildAt(j).getTag()).getValue())) {
                                        alreadyShown = true;
                                        break;
                                    }
                                    j++;
                                }
                                if (!alreadyShown) {
                                    v = createSizeView(variant, op, R.layout.item_canvas_wrap_size, sizeContainer);
                                    sizeContainer.addView(v);
                                    // After a view is added the search moves to the next variant,
                                    // where the same size then counts as already shown.
                                    continue variantLoop;
                                }
                            }
                        }
                        // Only the first option matching the chosen shape in a variant is
                        // considered before moving to the next variant.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_canvas_wraps_grid);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        shapeSize = AppUtils.getScreenWidth(this) / 3;// 3 items per row
        // on screen
        sizeItemWidth = AppUtils.getScreenWidth(this) / 2;

        stepOneText = (TextView) findViewById(R.id.textview_step_1);
        stepTwoText = (TextView) findViewById(R.id.textview_step_2);

        shapeContainer = (LinearLayout) findViewById(R.id.linearlayout_choose_shape);
        sizeContainer = (LinearLayout) findViewById(R.id.linearlayout_choose_size);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing the flag makes the next onResume run loadData again.
        dataLoaded = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending requests are cancelled so their callbacks do not update a paused screen.
        if (lifecycleHelper != null) {
            lifecycleHelper.cancel();
        }
    }

    /**
     * Runs from onComplete once data is in. It sets the step texts, then the option names that
     * every later lookup matches on.
     */
    protected void configureSteps() {
        Analytics.getInstance(this).trackScreen("Steps - Canvas Wraps Grid:" + product.getName());

        int productId = product.getId();
        if (productId == ProductIds.CANVAS_WRAPS) {
            stepOneText.setText(Html.fromHtml(getString(R.string.step_1_canvas_wraps)));
            stepTwoText.setText(Html.fromHtml(getString(R.string.step_2_choose_size)));
        } else if (productId == ProductIds.ACRYLIC_PRINTS
                || productId == ProductIds.METAL_PRINTS
                || productId == ProductIds.WOOD_PRINTS) {
            stepOneText.setText(Html.fromHtml(getString(R.string.step_1_acrylic_metal)));
            stepTwoText.setText(Html.fromHtml(getString(R.string.step_2_choose_size)));
        } else if (productId == ProductIds.FRAMED_PRINTS) {
            stepOneText.setText(Html.fromHtml(getString(R.string.step_1_framed_prints)));
            stepTwoText.setText(Html.fromHtml(getString(R.string.step_2_choose_size)));
        } else if (productId == ProductIds.FLAT_CARDS) {
            stepOneText.setText(Html.fromHtml(getString(R.string.step_1_choose_single_double_sided)));
            stepTwoText.setText(Html.fromHtml(getString(R.string.step_2_choose_size)));
        } else if (productId == ProductIds.CANVAS_POSTERS) {
            // Canvas posters set only the first step text, as they have a single size step.
            stepOneText.setText(Html.fromHtml(getString(R.string.step_1_choose_size)));
        }

        // Declare SHAPE and SIZE options per product
        shapeOptionName = "Shape";
        // The defaults apply to canvas wraps and to any product id not listed below. Acrylic
        // prints keep the "Shape" name.
        sizeOptionName = "Canvas Size";
        if (productId == ProductIds.FRAMED_PRINTS) {
            shapeOptionName = "Print Type";
            sizeOptionName = "Print Size";
        } else if (productId == ProductIds.ACRYLIC_PRINTS) {
            sizeOptionName = "Print Size";
        } else if (productId == ProductIds.METAL_PRINTS) {
            sizeOptionName = "Metal Print Size";
        } else if (productId == ProductIds.WOOD_PRINTS) {
            sizeOptionName = "Wood Size";
        } else if (productId == ProductIds.FLAT_CARDS) {
            shapeOptionName = "Side";
            sizeOptionName = "Size";
        } else if (productId == ProductIds.CANVAS_POSTERS) {
            shapeOptionName = null;
            sizeOptionName = "Size";
        }

        // The branch follows from shapeOptionName, which only canvas posters set to null.
        if (shapeOptionName == null) {
            showSizeOptions();
        } else {
            showShapeOptions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code used when starting the next screen from this one is handled here.
        if (requestCode == 49153 && resultCode == RESULT_OK) {
            // Setting result and destroying this activity so we do not go back
            // to this screen regardless of back navigation or not
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the back press so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Back-button handler that goes through onBackPressed, so it uses the same exit animation.
     */
    public void onClickBack(View v) {
        onBackPressed();
    }

    @Override
    public void onClickHelp(View v) {
        // Without the product (still loading, or its fetch failed) no help is shown.
        if (product == null)
            return;
        // Canvas title and help text are the defaults; the branches below replace both for the
        // other listed products.
        String title = getString(R.string.canvas_title);
        String helpMessage = getString(R.string.help_text_canvas_choose_options_1);
        int productId = product.getId();
        if (productId == ProductIds.WOOD_PRINTS) {
            title = getString(R.string.wood_prints_title);
            helpMessage = getString(R.string.help_product_wood_prints_step_1_2);
        } else if (productId == ProductIds.METAL_PRINTS) {
            title = getString(R.string.metal_prints_title);
            helpMessage = getString(R.string.help_product_metal_prints_step_1_2);
        } else if (productId == ProductIds.ACRYLIC_PRINTS) {
            title = getString(R.string.acrylic_prints_title);
            helpMessage = getString(R.string.help_product_acrylic_print_step_1_2);
        } else if (productId == ProductIds.FRAMED_PRINTS) {
            title = getString(R.string.framed_prints_title);
            helpMessage = getString(R.string.help_product_frame_print_step_1_2);
        } else if (productId == ProductIds.FLAT_CARDS) {
            title = getString(R.string.flat_cards_title);
            helpMessage = getString(R.string.help_product_flat_cards_step_1_2);
        } else if (productId == ProductIds.CANVAS_POSTERS) {
            // Canvas posters use the default canvas help text.
        }

        DialogFactory.showHelpDialog(this, helpMessage, title);
    }

}
