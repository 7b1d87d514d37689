/*
 * Runs one step of product setup. The user first picks a variant whose shape and size match the
 * OPTION_SHAPE and OPTION_SIZE extras, then picks a build option, and then image upload starts. On
 * each resume the activity reads those extras and calls loadData. loadData hands a ProductLoader
 * to the background runner unless dataLoaded is set. When the batch fetch succeeds,
 * ProductFetchHelper sets dataLoaded and calls showProductData, which sets the labels and
 * optionLabel and then builds one tile per matching variant. Tapping a tile fetches that variant's
 * build options into the grid, and choosing a grid item, or having only one option, opens image
 * upload.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.imageloader.MyImageView;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.DialogApiCallback;
import unnamed.DialogFactory;
import unnamed.ImageLoader;
import unnamed.LifecycleHelper;
import unnamed.Logger;
import unnamed.BuildOptionAdapter;
import unnamed.ApiRequests;

public class ActivityCanvasWrapsNext extends ActivitySideMenu {

    /**
     * Package-visible so the loader and fetch helper classes log under this activity's tag.
     */
    static final Logger log = new Logger(ActivityCanvasWrapsNext.class);

    /**
     * These four fields are package-private because ProductLoader and its callbacks write them
     * directly, and ProductFetchHelper checks them before showing data.
     */
    Product product;
    List<ProductVariant> variants;
    ProductVariant selectedVariant;
    List<ProductBuildOption> buildOptions;
    private String optionLabel;

    private int columnWidth;

    /**
     * Holds the fetch helper from the latest ProductLoader run; it is cancelled in onPause and
     * before a new run replaces it.
     */
    LifecycleHelper fetchTask;
    /**
     * Set only by ProductFetchHelper after a complete fetch and cleared in onNewIntent; while it
     * is true, loadData does nothing.
     */
    boolean dataLoaded;

    private Option shapeOption;
    private Option sizeOption;

    private String selectedOptionName;

    private TextView stepOneText;
    private TextView stepTwoText;

    private GridView gridView;
    private BuildOptionAdapter adapter;

    /**
     * One listener is shared by every variant tile, so selectedView carries the highlighted tile
     * from one click to the next.
     */
    private OnClickListener variantClickListener = new OnClickListener() {

        private View selectedView;

        @Override
        public void onClick(View view) {
            AppUtils.setBackgroundResourceKeepPadding(view, R.drawable.bg_blue_phone_type);
            // The old tile is cleared only when it differs from the tapped one, so tapping the
            // same tile twice keeps its highlight.
            if (selectedView != null && selectedView != view) {
                selectedView.setBackgroundColor(Color.TRANSPARENT);
            }
            selectedView = view;

            // The tag was set to the tile's variant in buildVariantViews; the final copy lets the
            // callback check whether a later tap replaced the selection.
            selectedVariant = (ProductVariant) view.getTag();
            final ProductVariant tappedVariant = selectedVariant;

            if(selectedVariant != null) {
                ApiRequests.fetchBuildInfo(selectedVariant.getSku(), ActivityCanvasWrapsNext.this, new DialogApiCallback<ProductBuildInfoResponse>() {

                    @Override
                    public void onResponse(ProductBuildInfoResponse data) {
                        // The answer for a tile tapped before the current one is dropped.
                        if (tappedVariant != selectedVariant) {
                            return;
                        }
                        buildOptions = data.getOptions();
                        findViewById(R.id.textview_step_2).setVisibility(View.VISIBLE);

                        // The grid is rebuilt from buildOptions, so grid positions map one-to-one
                        // to that list.
                        adapter = new BuildOptionAdapter(ActivityCanvasWrapsNext.this, buildOptions, 0);
                        gridView.setAdapter(adapter);


                        // With exactly one build option there is nothing to choose, so upload
                        // opens at once with that option's name.
                        if(buildOptions.size() == 1){
                            selectedOptionName = buildOptions.get(0).getName();
                            openImageUpload();
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_case_grid);

        // Each tile image is loaded at one third of the screen width, for example 360 px on a 1080
        // px wide screen.
        columnWidth = AppUtils.getScreenWidth(this) / 3;

        stepOneText = (TextView)findViewById(R.id.textview_step_1);
        stepTwoText = (TextView)findViewById(R.id.textview_step_2);
        findViewById(R.id.layout_help).setVisibility(View.GONE);

        gridView = (GridView) findViewById(R.id.gridview_phone_case);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This indexes buildOptions by the grid position, which is valid because the
                // adapter was built from that same list.
                selectedOptionName = buildOptions.get(position).getName();
                openImageUpload();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing the flag makes the next onResume fetch everything again.
        dataLoaded = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shape and size are read on every resume; buildVariantViews compares against both, so
        // both extras must be present.
        shapeOption = getIntent().getParcelableExtra("OPTION_SHAPE");
        sizeOption = getIntent().getParcelableExtra("OPTION_SIZE");
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fetchTask != null) {
            fetchTask.cancel();
        }
    }

    private void loadData() {
        if (!dataLoaded) {
            AppUtils.runInBackground(new ProductLoader(this));
        }
    }

    /**
     * Update labels and other interactive content once products are loaded from server
     */
    final void showProductData() {
        Analytics.getInstance(this).trackScreen("Steps - Canvas Wraps Next:" + product.getName());

        if(product.getId() == PublicConstants.ProductIds.FRAMED_PRINTS){
            stepOneText.setText(Html.fromHtml(getResources().getString(R.string.step_3_framed_prints)));
            // optionLabel is the option name used to find each variant's colour or wrap option, so
            // it must be set before buildVariantViews runs.
            optionLabel = "Frame Color";
        }else{
            stepOneText.setText(Html.fromHtml(getResources().getString(R.string.step_3_canvas_wraps)));
            optionLabel = "Wrap Type";
        }
        stepTwoText.setText(Html.fromHtml(getResources().getString(R.string.step_4_canvas_wraps)));
        buildVariantViews();
    }

    private void buildVariantViews(){
        final LinearLayout layout = (LinearLayout) findViewById(R.id.linearlayout_photos);
        View firstItem = null;
        // For these two products the tile row wraps its content and is centred horizontally
        // instead of using the layout's own size.
        if(product.getId() == PublicConstants.ProductIds.FRAMED_PRINTS || product.getId() == PublicConstants.ProductIds.CANVAS_WRAPS){
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            layout.setLayoutParams(params);
        }
        // Old tiles are removed first, so calling this again does not duplicate them.
        layout.removeAllViews();
        if (variants != null) {
            int phoneTypeCount = 0;

            for (ProductVariant variant : variants) {

                Option optionColor = null;
                boolean shapeMatched = false, sizeMatched = false;
                // Each option is tested for size first, then shape, then the label, so an option
                // that matches size or shape is never taken as the colour or wrap option.
                for (Option option : variant.getOptions()) {
                    if (option.getName().equalsIgnoreCase(sizeOption.getName()) && option.getValue().equalsIgnoreCase(sizeOption.getValue())) {
                        sizeMatched = true;
                    } else if (option.getName().equalsIgnoreCase(shapeOption.getName()) && option.getValue().equalsIgnoreCase(shapeOption.getValue())) {
                        shapeMatched = true;
                    } else if (option.getName().equalsIgnoreCase(optionLabel)) {
                        optionColor = option;
                    }
                }

                // A tile is added only for a variant that matches both size and shape and also has
                // an option named optionLabel, e.g. Size 8x10, Shape Square and Wrap Type Gallery
                // gives a tile labelled Gallery.
                if (optionColor != null && shapeMatched && sizeMatched) {
                    View phoneColorView = inflater.inflate(R.layout.item_canvas_wrap_color, layout, false);

                    MyImageView iv = (MyImageView) phoneColorView.findViewById(R.id.imageview_phone_case);
                    ImageLoader.displayLocal(this, optionColor.getImageUrl(), iv, R.drawable.icon_iphone, columnWidth, null);
                    TextView tv = (TextView) phoneColorView.findViewById(R.id.textview_phone_type);
                    tv.setText(optionColor.getValue());
                    phoneColorView.setTag(variant);
                    phoneColorView.setOnClickListener(variantClickListener);

                    layout.addView(phoneColorView);

                    // remember the item to preselect: the first one for canvas wraps, up to the second one otherwise
                    if(product.getId() == PublicConstants.ProductIds.CANVAS_WRAPS){
                        if (phoneTypeCount < 1) {
                            phoneTypeCount++;
                            firstItem = phoneColorView;
                        }
                    }else{
                        if (phoneTypeCount < 2) {
                            phoneTypeCount++;
                            firstItem = phoneColorView;
                        }
                    }
                }
            }

        }

        // Outside step-by-step mode the chosen tile is auto-selected through the same listener,
        // which also triggers its build-info fetch.
        if (firstItem != null && !PIO.getConfig().isStepByStep()) {
            variantClickListener.onClick(firstItem);
        }
    }

    private void openImageUpload(){
        Intent intent = new Intent();
        intent.putExtra("PRODUCT_ID", product.getId());
        intent.putExtra("PRODUCT_VARIANT_SKU", selectedVariant.getSku());
        // The chosen build option name is sent as a one-element list.
        intent.putExtra("PRODUCT_BUILD_OPTION_NAMES", AppUtils.newList(new String[] {selectedOptionName}));
        PIOActivity.startImageUpload(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the upload screen returns OK for this request code, the OK result is passed back
        // and this step closes too.
        if (requestCode == 49153 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation runs in the reverse direction of moving forward.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onClickBack(View v) {
        onBackPressed();
    }

    @Override
    public void onClickHelp(View v) {
        if((product.getId() == PublicConstants.ProductIds.FRAMED_PRINTS)){
            DialogFactory.showDialog(this, getString(R.string.help_product_frame_print_step_3_4), getString(R.string.framed_prints_title));
        }else{
            DialogFactory.showDialog(this, getString(R.string.help_text_canvas_choose_options_2), getString(R.string.canvas_title));
        }
    }
}
