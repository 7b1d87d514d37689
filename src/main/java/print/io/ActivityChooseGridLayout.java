/*
 * Shows a product's build options in a grid and, when one is tapped, passes the product ID,
 * variant SKU and chosen option name on to image upload. onResume calls loadData, which reads the
 * product ID and variant SKU from the intent on a background runnable, registers product, variant
 * and build-info requests on a LifecycleHelper batch and starts it. The batch's onComplete checks
 * all three results and calls configureSteps, which sets the step label, column count and
 * centering by product ID and then builds the grid. onPause cancels the batch, and onNewIntent
 * clears dataLoaded so the next resume fetches again. When the intent says details were skipped,
 * the first returned variant is used and its build info is requested from inside the variants
 * callback.
 */
package print.io;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

import unnamed.Analytics;
import unnamed.ApiRequests;
import unnamed.AppUtils;
import unnamed.DialogApiCallback;
import unnamed.BuildOptionAdapter;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * ActivityChooseGridLayout class and corresponding layout file are used for Canvas, Wood,
 * Metal, Phone Cases, Mouse pads and etc.
 */
public class ActivityChooseGridLayout extends ActivitySideMenu {

    static final Logger LOG = new Logger(ActivityChooseGridLayout.class);

    /** GridView reference. */
    private GridView gridView;

    /** Adapter displaying building options. */
    private BuildOptionAdapter adapter;

    /** Currently selected option. */
    private String selectedOption;

    /** Step label. */
    private TextView stepLabel;

    /** How many columns should grid contains? */
    private int columnCount;

    /** Should every option be centered? */
    private boolean centered;
    
    /** Activity lifecycle helper. */
    LifecycleHelper batchLoader;

    /** Indicates whether all needed data is successfully loaded or not. */
    boolean dataLoaded;

    /** Currently viewed product.*/
    Product product;
    
    /** Currently user-selected product variant.*/
    ProductVariant selectedVariant;
    
    /** List of available product build options. */
    List<ProductBuildOption> buildOptions;
    
    /**
     * Returns at once if the data is already loaded; otherwise runs the whole fetch through
     * AppUtils.runInBackground so onResume is not held up.
     */
    private void loadData() {
        if (dataLoaded) {
            return;
        }

        AppUtils.runInBackground(new Runnable() {
            // Kept as fields of the runnable so the response callbacks below can read the values
            // taken from the intent.
            private int productId;
            private String variantSku;

            @Override
            public void run() {
                showLoadingDialog();

                // Any earlier batch is cancelled before a new one is put into batchLoader.
                if (batchLoader != null) {
                    batchLoader.cancel();
                }
                waitForLocaleLoad();
                // A pause during the wait found no batch to cancel, so the load waits for the next
                // resume.
                if (!isRunning()) {
                    hideLoadingDialog();
                    return;
                }

                // Chooses between the two request paths below: with details skipped no SKU is
                // needed, because the first variant returned is used instead.
                boolean detailsSkipped = getIntent().getBooleanExtra("PRODUCT_DETAILS_SKIPPED", false);

                // -1 is the default returned when the extra is absent, so a missing ID closes the
                // activity before any request is made.
                productId = getIntent().getIntExtra("PRODUCT_ID", -1);
                if (productId == -1) {
                    LOG.error("Product ID must be defined for this activity.");
                    finish();
                    return;
                }
                
                variantSku = getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
                // A blank SKU is an error only on the normal path, since that path looks up the
                // variant and build info by this SKU.
                if (!detailsSkipped && StringUtils.isBlank(variantSku)) {
                    LOG.error("Product variant SKU must be defined.");
                    finish();
                    return;
                }
                
                // All requests below are registered on this helper. onComplete or onError fires
                // only after start() runs the whole batch.
                batchLoader = new LifecycleHelper(ActivityChooseGridLayout.this) {
                    
                    @Override
                    public void onComplete() {
                        // All three results are checked together, because any request can finish
                        // without setting its field and the grid needs the product, the variant
                        // and at least one option.
                        if (product == null || selectedVariant == null || AppUtils.isEmpty(buildOptions)) {
                            DialogFactory.showErrorDialog(ActivityChooseGridLayout.this);
                            LOG.error("Something was not fetched by batch API call.");
                        } else {
                            LOG.info("Data fetched successfully.");
                            dataLoaded = true;

                            // Runs only on this success path, so configureSteps and setUpGrid can
                            // use product and buildOptions without null checks.
                            configureSteps();
                        }
                    }
                    
                    @Override
                    public void onError() {
                        // Batch call failed, close this activity.
                        finish();
                    }
                };

                ApiRequests.getProducts(batchLoader, ActivityChooseGridLayout.this, new DialogApiCallback<ProductsResponse>() {

                    @Override
                    public void onResponse(ProductsResponse response) {
                        // Leaves product null when no product has the given ID, which onComplete
                        // then reports as an error.
                        product = Product.findById(response.getProducts(), productId);
                    }
                });
                
                if (!detailsSkipped) {
                    // On this path the variant lookup and the build-info fetch both use the
                    // intent's SKU, so they are registered side by side without depending on each
                    // other.
                    ApiRequests.getProductVariants(productId, batchLoader, ActivityChooseGridLayout.this, new DialogApiCallback<ProductVariantsResponse>() {
    
                        @Override
                        public void onResponse(ProductVariantsResponse response) {
                            // If no variant matches the SKU, selectedVariant stays null and
                            // onComplete shows the error dialog.
                            selectedVariant = ProductVariant.findBySku(response.getProductVariants(), variantSku);
                        }
                        
                    });
                    
                    ApiRequests.fetchBuildInfo(variantSku, batchLoader, ActivityChooseGridLayout.this, new DialogApiCallback<ProductBuildInfoResponse>() {
                        
                        @Override
                        public void onResponse(ProductBuildInfoResponse response) {
                            buildOptions = response.getOptions();
                        }
                    });
                } else {
                    ApiRequests.getProductVariants(productId, batchLoader, ActivityChooseGridLayout.this, new DialogApiCallback<ProductVariantsResponse>() {

                        @Override
                        public void onResponse(ProductVariantsResponse response) {
                            // An empty variant list leaves selectedVariant and buildOptions unset,
                            // so onComplete shows the error dialog.
                            if (!response.getProductVariants().isEmpty()) {
                                ActivityChooseGridLayout.this.selectedVariant = response.getProductVariants().get(0);
                                // The build-info request can only be registered once the variants
                                // reply arrives, because the SKU comes from that reply; it goes on
                                // the same batchLoader.
                                ApiRequests.fetchBuildInfo(ActivityChooseGridLayout.this.selectedVariant.getSku(), batchLoader, ActivityChooseGridLayout.this, new DialogApiCallback<ProductBuildInfoResponse>() {

                                    @Override
                                    public void onResponse(ProductBuildInfoResponse response) {
                                        buildOptions = response.getOptions();
                                    }
                                });
                            }
                        }
                    });
                }
                
                batchLoader.start();
                hideLoadingDialog();

            }
        });
    }
    
    /** Initializes gridview and adapter. */
    @SuppressLint("NewApi")
    private void setUpGrid() {
        int columns;
        // The column count is capped at the number of options so a short list fills the row. For
        // example, 3 options with columnCount 4 gives 3 columns. buildOptions is never empty here,
        // because onComplete checks it first.
        if (buildOptions.size() >= columnCount) {
            columns = columnCount;
        } else {
            columns = buildOptions.size();
        }
        // The adapter receives the same column count as the grid so the two lay out the same
        // number of cells per row.
        gridView.setNumColumns(columns);
        // Initialize Product Grid Adapter
        adapter = new BuildOptionAdapter(this, buildOptions, 0, columns, centered);
        gridView.setAdapter(adapter);
    }
    
    /**
     * Sends one option name as a single-element list; this is only reached from a grid tap, and
     * the grid exists only after onComplete has confirmed product and selectedVariant are set.
     */
    private void openImageUpload() {
        Intent intent = new Intent();
        intent.putExtra("PRODUCT_ID", product.getId());
        intent.putExtra("PRODUCT_VARIANT_SKU", selectedVariant.getSku());
        intent.putExtra("PRODUCT_BUILD_OPTION_NAMES", AppUtils.newList(new String[] { selectedOption }));

        PIOActivity.startImageUpload(this, intent);
    }
    
    protected void configureSteps() {
        Analytics.getInstance(this)
                .trackScreen( "Steps - Choose Grid Layout:" + product.getName() );
        
        // Defaults of 4 columns and no centering apply to any product not matched below, which
        // also keeps the label text from the layout.
        columnCount = 4;
        centered = false;

        if (product.getId() == PublicConstants.ProductIds.ACRYLIC_PRINTS || product.getId() == PublicConstants.ProductIds.METAL_PRINTS
                || product.getId() == PublicConstants.ProductIds.WOOD_PRINTS) {

            // Change text in the middle view
            stepLabel.setText(Html.fromHtml(getResources().getString(R.string.step_3_choose_photo_layout_design)));
        } else if (product.getId() == PublicConstants.ProductIds.SHOWER_CURTAINS || product.getId() == PublicConstants.ProductIds.EVERYTHING_BAGS
                || product.getId() == PublicConstants.ProductIds.MOUSEPADS) {

            // Change text in the middle view
            stepLabel.setText(Html.fromHtml(getResources().getString(R.string.step_1_choose_photo_layout_design)));
        } else if (product.getId() == PublicConstants.ProductIds.THROW_PILLOWS || product.getId() == PublicConstants.ProductIds.ACRYLIC_BLOCKS) {

            // Change text in the middle view
            stepLabel.setText(Html.fromHtml(getResources().getString(R.string.step_2_choose_photo_layout_design)));
        } else if (product.getId() == PublicConstants.ProductIds.FLAT_CARDS) {

            // Change text in the middle view
            stepLabel.setText(Html.fromHtml(getResources().getString(R.string.step_3_choose_photo_layout_design)));
            // Flat cards use 2 columns; with a single option, setUpGrid would lower this to 1.
            columnCount = 2;
        } else if (product.getId() == PublicConstants.ProductIds.WALL_CALENDARS) {

            // Change text in the middle view
            stepLabel.setText(Html.fromHtml(getResources().getString(R.string.step_1_choose_photo_layout_design)));
            columnCount = 2;
            centered = true;
        }

        // Must come after the column count and centering are fixed, because setUpGrid reads both.
        setUpGrid();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 49153 closes this screen, passing RESULT_OK back to
        // its own caller; any other result leaves the grid showing so another option can be
        // picked.
        if (requestCode == 49153 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Set after super.onBackPressed so the finishing activity slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /** Back button clicked. */
    public void onClickBack(View v) {

         onBackPressed();
    }

    @Override
    public void onClickHelp(View v) {
        // The canvas title and text are defaults that stay in place for any product not matched
        // below, such as throw pillows.
        String title = getString(R.string.canvas_title);
        String helpText = getString(R.string.help_text_canvas_choose_options_2);

        // Before the product has loaded there is no help to pick.
        if (product == null) {
            return;
        }
        int productId = product.getId();
        if (productId == PublicConstants.ProductIds.WOOD_PRINTS) {
            title = getString(R.string.wood_prints_title);
            helpText = getString(R.string.help_product_wood_prints_step_3_4);
        } else if (productId == PublicConstants.ProductIds.SHOWER_CURTAINS) {
            title = getString(R.string.shower_curtain_title);
            helpText = getString(R.string.help_product_shower_curtain_step_1_2);
        } else if (productId == PublicConstants.ProductIds.PHONE_CASES) {
            title = getString(R.string.phone_case_title);
            helpText = getString(R.string.pop_up_choose_options_step_1_2);
        } else if (productId == PublicConstants.ProductIds.ACRYLIC_BLOCKS) {
            title = getString(R.string.acrylic_block_title);
            helpText = getString(R.string.help_product_acrilic_block_step_3_4);
        } else if (productId == PublicConstants.ProductIds.EVERYTHING_BAGS) {
            title = getString(R.string.beach_bag_title);
            helpText = getString(R.string.help_product_beach_bag_step_1_2);
        } else if (productId == PublicConstants.ProductIds.METAL_PRINTS) {
            title = getString(R.string.metal_prints_title);
            helpText = getString(R.string.help_product_metal_print_step_3_4);
        } else if (productId == PublicConstants.ProductIds.ACRYLIC_PRINTS) {
            title = getString(R.string.acrylic_prints_title);
            helpText = getString(R.string.help_product_acrylic_print_step_3_4);
        } else if (productId == PublicConstants.ProductIds.MOUSEPADS) {
            title = getString(R.string.mousepad_title);
            helpText = getString(R.string.help_product_mousepad_step_1_2);
        } else if (productId == PublicConstants.ProductIds.FLAT_CARDS) {
            title = getString(R.string.flat_cards_title);
            helpText = getString(R.string.help_product_flat_cards_step_1_2);
        } else if (productId == PublicConstants.ProductIds.WALL_CALENDARS) {
            title = getString(R.string.wall_calendars_title);
            helpText = getString(R.string.help_product_wall_calendars_step_1);
        }

        // Reached only after product has loaded, with either a per-product pair or the canvas
        // defaults.
        DialogFactory.showHelpDialog(this, helpText, title);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_grid_layout);

        stepLabel = (TextView) findViewById(R.id.textview_step_2);
        gridView = (GridView) findViewById(R.id.gridview_phone_case);

        // The listener's selectedView remembers the last highlighted cell so that only one cell is
        // highlighted at a time.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private View selectedView;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // The new cell is highlighted before the old one is cleared, and a second tap on
                // the same cell keeps its highlight.
                AppUtils.setBackgroundResourceKeepPadding(view, R.drawable.bg_blue_phone_type);
                if (selectedView != null && selectedView != view) {
                    selectedView.setBackgroundColor(Color.TRANSPARENT);
                }
                selectedView = view;
                // position indexes buildOptions directly, because that is the list the adapter was
                // given in setUpGrid.
                selectedOption = buildOptions.get(position).getName();

                openImageUpload();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets the next loadData read the new product ID and SKU extras.
        setIntent(intent);

        // Forces the next onResume to fetch again for the new intent.
        dataLoaded = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here is what makes the isRunning check in loadData apply: the load then stops
        // and waits for the next resume, since dataLoaded is still false.
        if (batchLoader != null) {
            batchLoader.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on every resume; loadData itself returns early when data is already loaded.
        loadData();
    }
}
