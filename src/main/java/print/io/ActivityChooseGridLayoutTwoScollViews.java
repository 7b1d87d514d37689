/*
 * Lets the user pick two build options for one product variant from two rows of tiles, then hands
 * the choice to the image upload step. On each resume, loadData fetches the product, its variants
 * and its build options in the background. Each reply is stored in a field, and the helper's
 * onComplete checks all three before onProductLoaded builds the rows. Row one fills slot 0 of
 * selectedOptionNames and row two fills slot 1, where a leading solid-background tile leaves slot
 * 1 empty. Once both rows have a selection, proceedIfSelected starts the upload step, and a
 * RESULT_OK return finishes this screen.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.imageloader.MyImageView;

import unnamed.Analytics;
import unnamed.ApiRequests;
import unnamed.AppUtils;
import unnamed.DialogApiCallback;
import unnamed.DialogFactory;
import unnamed.ImageLoader;
import unnamed.LifecycleHelper;
import unnamed.Logger;
import unnamed.StringUtils;

public class ActivityChooseGridLayoutTwoScollViews extends ActivitySideMenu {

    static final Logger LOGGER = new Logger(ActivityChooseGridLayoutTwoScollViews.class);

    /**
     * Rows for the first and second choice, filled by populateGrids; each option tile's tag is its
     * index into buildOptions.
     */
    private LinearLayout shapeContainer1;
    private LinearLayout shapeContainer2;

    /**
     * Highlighted tile in each row. Each is null until tapped and is reset to null on every
     * product load, so proceedIfSelected waits for both.
     */
    private View selectedShapeView;
    private View selectedSizeView;

    private TextView step2Text;
    /**
     * The spacer views are shown only for throw pillows, in onProductLoaded.
     */
    private View dummy3;

    private TextView step3Text;
    private View dummy4;

    /**
     * Holds the three requests of the current load; it is cancelled in onPause and before a new
     * load replaces it.
     */
    LifecycleHelper lifecycleHelper;
    /**
     * Set only after onComplete finds all data. It makes loadData skip refetching on later
     * resumes, which would rebuild the rows and drop the selection; onNewIntent clears it.
     */
    boolean dataLoaded;

    ProductVariant variant;
    Product product;
    /**
     * The same list drives both rows in the same order, so one tag value means the same option in
     * either row.
     */
    List<ProductBuildOption> buildOptions;
    private int imageSize;
    /**
     * Two slots: index 0 holds the row-one option name, index 1 the row-two name or an empty
     * string for solid background.
     */
    private List<String> selectedOptionNames;

    /**
     * Shows or hides the step 3 heading, its spacer and the second row together, so in
     * step-by-step mode the second choice appears only after the first.
     */
    private void setStepsVisible(boolean visible) {
        AppUtils.setViewsVisible(visible,
                findViewById(R.id.textview_step_3),
                findViewById(R.id.view_dummy_4),
                findViewById(R.id.layout_choose_shape_2));
    }

    /**
     * Does the fetch off the main thread and returns at once when data is already loaded.
     */
    private void loadData() {
        if (dataLoaded)
            return;

        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
                // Cancels the helper of any earlier load before a new one replaces it.
                if (lifecycleHelper != null)
                    lifecycleHelper.cancel();

                waitForLocaleLoad();
                // A pause during the wait found no helper to cancel, so the load waits for the
                // next resume.
                if (!isRunning()) {
                    hideLoadingDialog();
                    return;
                }

                // Both extras are required: a product id left at the -1 default, or an empty SKU,
                // finishes the activity without fetching anything.
                final int productId = getIntent().getIntExtra("PRODUCT_ID", -1);
                if (productId == -1) {
                    LOGGER.warn("Product ID must be defined for this activity.");
                    finish();
                    return;
                }

                final String sku = getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
                if (StringUtils.isEmpty(sku)) {
                    LOGGER.warn("Product variant SKU must be defined.");
                    finish();
                    return;
                }

                // If any reply left its field null or empty, onComplete shows an error dialog and
                // leaves dataLoaded false, so the next resume tries the load again.
                lifecycleHelper = new LifecycleHelper(ActivityChooseGridLayoutTwoScollViews.this) {
                    @Override
                    public void onComplete() {
                        if (product == null || variant== null || AppUtils.isEmpty(buildOptions)) {
                            DialogFactory.showErrorDialog(ActivityChooseGridLayoutTwoScollViews.this);
                            LOGGER.warn("Something was not fetched by batch API call.");
                            return;
                        }

                        LOGGER.info("Data fetched successfully.");
                        dataLoaded= true;
                        onProductLoaded();
                    }

                    @Override
                    public void onError() {
                        // A failure reported by the helper closes the screen.
                        finish();
                    }
                };

                // Get product, variant and build options.
                ApiRequests.getProducts(lifecycleHelper, ActivityChooseGridLayoutTwoScollViews.this, new DialogApiCallback<ProductsResponse>() {
                    @Override
                    public void onResponse(ProductsResponse response) {
                        // Each callback only stores its result in a field; the combined check
                        // happens later in onComplete.
                        product = Product.findById(response.getProducts(), productId);
                    }
                });

                ApiRequests.getProductVariants(productId, lifecycleHelper, ActivityChooseGridLayoutTwoScollViews.this, new DialogApiCallback<ProductVariantsResponse>() {
                    @Override
                    public void onResponse(ProductVariantsResponse response) {
                        variant = ProductVariant.findBySku(response.getProductVariants(), sku);
                    }
                });

                ApiRequests.fetchBuildInfo(sku, lifecycleHelper, ActivityChooseGridLayoutTwoScollViews.this, new DialogApiCallback<ProductBuildInfoResponse>() {
                    @Override
                    public void onResponse(ProductBuildInfoResponse response) {
                        buildOptions = response.getOptions();
                    }
                });

                // All three requests are registered with the helper before start is called.
                lifecycleHelper.start();
                hideLoadingDialog();
            }
        });
    }

    /**
     * Runs once all data is present. For throw pillows it replaces the step 2 and step 3 headings
     * with pillow-specific HTML text and shows their spacers; other products keep the layout's
     * text.
     */
    final void onProductLoaded() {
        Analytics.getInstance(this).trackScreen("Steps - Choose Grid Layout Two ScrollViews:" + product.getName());

        if(product.getId() == PublicConstants.ProductIds.THROW_PILLOWS) {
            step2Text.setText(Html.fromHtml(this.getResources().getString(R.string.step_2_throw_pillow)));
            AppUtils.setViewsVisible(true, dummy3);
            step3Text.setText(Html.fromHtml(this.getResources().getString(R.string.step_3_throw_pillow)));
            AppUtils.setViewsVisible(true, dummy4);

        }

        // Clears both slots and both selections, so a reloaded product starts with nothing chosen.
        selectedOptionNames = AppUtils.newList("", "");

        selectedShapeView = null;
        selectedSizeView = null;

        populateGrids();
    }

    /**
     * Rebuilds both rows from buildOptions. Row one gets one tile per option. Row two starts with
     * a solid-background tile, then one tile per option, so with 3 options row one has 3 tiles and
     * row two has 4.
     */
    private void populateGrids() {
        // Remove old rows.
        shapeContainer1.removeAllViews();
        shapeContainer2.removeAllViews();

        // Add rows.
        for (int i = 0; i < buildOptions.size(); i++) {
            // Inflate the list item.
            View listItemView = inflater.inflate(R.layout.list_item_throw_pillow, shapeContainer1, false);

            // Build view.
            final MyImageView phoneImageView = (MyImageView) listItemView.findViewById(R.id.imageview_phone_case);

            final TextView phoneNameTextView = (TextView) listItemView.findViewById(R.id.textview_phone_photos_count);

            // Show progress updates.
            phoneImageView.setLoadingView(listItemView.findViewById(R.id.progress));

            // Load thumbnail.
            ImageLoader.displayLocal(this, buildOptions.get(i).getImageUrl(), phoneImageView,
                    R.drawable.icon_iphone, imageSize, null);

            // Reads the first space of each option, so every option needs at least one. The count
            // picks the plural form, e.g. 1 gives the singular string.
            int imageLayer = buildOptions.get(i).getSpaceResponses().get(0).getImageLayersCount();
            phoneNameTextView.setText(getResources().getQuantityString(R.plurals.Photos, imageLayer, imageLayer));

            // Save view info.
            listItemView.setTag(i);

            // Handle click.
            listItemView.setOnClickListener(shapeClickListener);
            shapeContainer1.addView(listItemView);
        }

        View solidItemView = inflater.inflate(R.layout.list_item_throw_pillow, shapeContainer2, false);
        // The solid tile uses a bundled drawable, so its progress view is hidden rather than
        // handed to the image loader.
        solidItemView.findViewById(R.id.progress).setVisibility(View.GONE);
        ((ImageView)solidItemView.findViewById(R.id.imageview_phone_case)).setImageResource(R.drawable.throw_pillow_solid);
        ((TextView)solidItemView.findViewById(R.id.textview_phone_photos_count)).setText(R.string.solid_background);
        // Tag -1 tells sizeClickListener that solid background was chosen.
        solidItemView.setTag(-1);
        // Handle click.
        solidItemView.setOnClickListener(sizeClickListener);
        shapeContainer2.addView(solidItemView);

        // Same tiles as row one, but wired to sizeClickListener so they fill slot 1.
        for (int i = 0; i < buildOptions.size(); i++) {
            // Inflate the list item.
            View listItemView = inflater.inflate(R.layout.list_item_throw_pillow, shapeContainer2, false);

            // Build view.
            final MyImageView phoneImageView = (MyImageView) listItemView.findViewById(R.id.imageview_phone_case);

            final TextView phoneNameTextView = (TextView) listItemView.findViewById(R.id.textview_phone_photos_count);

            // Show progress updates.
            phoneImageView.setLoadingView(listItemView.findViewById(R.id.progress));

            // Load thumbnail.
            ImageLoader.displayLocal(this, buildOptions.get(i).getImageUrl(), phoneImageView,
                    R.drawable.icon_iphone, imageSize, null);

            int imageLayer = buildOptions.get(i).getSpaceResponses().get(0).getImageLayersCount();
            phoneNameTextView.setText(getResources().getQuantityString(R.plurals.Photos, imageLayer, imageLayer));

            // Save view info.
            listItemView.setTag(i);

            // Handle click.
            listItemView.setOnClickListener(sizeClickListener);
            shapeContainer2.addView(listItemView);
        }

    }

    /**
     * Handles row one: clears the old tile's background, highlights the new one while keeping its
     * padding, reveals row two in step-by-step mode, and stores the option name in slot 0.
     */
    private View.OnClickListener shapeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectedShapeView != null)
                selectedShapeView.setBackgroundColor(Color.TRANSPARENT);

            selectedShapeView = view;
            AppUtils.setBackgroundResourceKeepPadding(selectedShapeView, R.drawable.bg_blue_phone_type);

            // If multiple steps, go to next step.
            if (PIO.getConfig().isStepByStep()) {
                setStepsVisible(true);
            }


            // Remember the chosen option.
            int index = (int) view.getTag();
            selectedOptionNames.set(0, buildOptions.get(index).getName());
            proceedIfSelected();
        }
    };


    /**
     * Handles row two the same way but writes slot 1; the solid tile's negative tag stores an
     * empty string.
     */
    private View.OnClickListener sizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectedSizeView != null)
                selectedSizeView.setBackgroundColor(Color.TRANSPARENT);

            selectedSizeView = view;
            AppUtils.setBackgroundResourceKeepPadding(selectedSizeView, R.drawable.bg_blue_phone_type);


            // Remember the chosen option; a negative tag means solid background.
            int index = (int) view.getTag();
            if(index>=0) {
                selectedOptionNames.set(1, buildOptions.get(index).getName());
            } else {
                selectedOptionNames.set(1, "");
            }
            proceedIfSelected();
        }
    };



    /**
     * Starts the upload step only when both rows have a selection. The names sent number two, or
     * one when slot 1 is empty: option A with solid background sends just [A].
     */
    private void proceedIfSelected() {
        if (selectedSizeView == null || selectedShapeView == null){
            return;
        }

        // Works on a copy, so removing the empty slot does not shrink selectedOptionNames, which
        // later taps still write by index.
        ArrayList<String> selectedNames = new ArrayList<>(selectedOptionNames);
        if (StringUtils.isEmpty(selectedNames.get(1)))
            selectedNames.remove(1);

        Intent intent = new Intent();

        intent.putExtra("PRODUCT_ID", product.getId());
        intent.putExtra("PRODUCT_VARIANT_SKU", variant.getSku());
        intent.putExtra("PRODUCT_BUILD_OPTION_NAMES", selectedNames);

        PIOActivity.startImageUpload(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the image upload step finished successfully, finish activity.
        if (requestCode == 49153 && resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK with code 49153 closes this screen and passes OK on to its caller;
            // any other result leaves it open for a new choice.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-back animation as this screen leaves.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    /**
     * Shows canvas help by default and throw-pillow help for that product; it reads product, so it
     * expects the load to have finished.
     */
    @Override
    public void onClickHelp(View view) {
        String title= getString(R.string.canvas_title);
        String helpText = getString(R.string.help_text_canvas_choose_options_2);

        if(product.getId() == PublicConstants.ProductIds.THROW_PILLOWS){
                title = getString(R.string.throw_pillow_title);
                helpText= getString(R.string.help_product_throw_pillow_step_3_4);
            }

        DialogFactory.showHelpDialog(this, helpText ,title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_grid_layout_two_scoll_views);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Thumbnails are a third of the screen width, e.g. 1080 px gives 360 px.
        imageSize = AppUtils.getScreenWidth(this) / 3;

        step2Text = (TextView) findViewById(R.id.textview_step_2);
        dummy3 = findViewById(R.id.view_dummy_3);
        step3Text = (TextView) findViewById(R.id.textview_step_3);
        dummy4 = findViewById(R.id.view_dummy_4);
        shapeContainer1 = (LinearLayout) findViewById(R.id.linearlayout_choose_shape_1);
        shapeContainer2 = (LinearLayout) findViewById(R.id.linearlayout_choose_shape_2);

        findViewById(R.id.layout_help).setVisibility(View.GONE);

        if (PIO.getConfig().isStepByStep()) {
            // In step-by-step mode the second step starts hidden until a row-one tile is tapped.
            setStepsVisible(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent may carry another product or SKU, so the next resume must reload it.
        setIntent(intent);
        dataLoaded = false;
    }

    @Override
    protected void onPause() {
        // Cancelling here leaves dataLoaded false, so onResume starts the load again.
        super.onPause();
        if (lifecycleHelper != null)
            lifecycleHelper.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume; loadData itself skips the work once the data is present.
        loadData();
    }
}
