/*
 * Lets the user choose a print type or material, then a size, and then starts image upload. Each
 * onResume calls loadData, which hands StepsDataLoader to AppUtils.runInBackground unless
 * dataLoaded is already set. The loader's callbacks write product, variants and options straight
 * into this activity's package-private fields, and StepsBatchCallback then sets dataLoaded and
 * calls onDataLoaded. onDataLoaded picks the option name from the product id, and showOptions
 * builds one tappable view per value of that option. Tapping a value filters variants into the
 * size list, and tapping a size launches upload with the product id and variant SKU.
 */
package print.io;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.CaseStyle;
import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.imageloader.MyImageView;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.ImageLoader;
import unnamed.LifecycleHelper;
import unnamed.Logger;
import unnamed.SizeAdapter;

/**
 * Lets the user pick a print type or material first, then a size from the variants that match it.
 */
public class ActivityStepsListView extends ActivitySideMenu {

  /**
   * Shared with StepsBatchCallback and StepsDataLoader, which log through it.
   */
  static final Logger LOG = new Logger(ActivityStepsListView.class);

  /**
   * Batch created by StepsDataLoader; it is cancelled before a new load starts and in onPause.
   */
  LifecycleHelper batchCall;
  
  /**
   * Set by ProductCallback to the product whose id matches the intent's PRODUCT_ID; stays null
   * when none matches, which StepsBatchCallback reports as a load error.
   */
  Product product;

  /**
   * Filled by ProductVariantCallback; populateSizes filters it by the chosen option value.
   */
  List<ProductVariant> variants;

  /**
   * Also filled by ProductVariantCallback; showOptions looks up optionName here, and populateSizes
   * finds the "Print Size" sort key here.
   */
  List<ProductOption> options;

  private ListView sizeListView;

  private TextView step1View;

  private TextView step2View;

  private SizeAdapter sizeAdapter;

  /**
   * A quarter of the screen width, used as the decode size for option thumbnails.
   */
  private int thumbSize;

  /**
   * "Print Type" for PRINTS and "Print Material" for PROFESSIONAL_PRINTS; any other product id
   * leaves the previous value in place.
   */
  private String optionName;

  private ProductVariant selectedVariant;

  /**
   * Set only by StepsBatchCallback after a complete load; while it is true, loadData does nothing,
   * and onNewIntent clears it.
   */
  boolean dataLoaded;
  
  private View.OnClickListener optionClickListener = new View.OnClickListener() {

    // The option view currently highlighted, kept across user taps and the programmatic first
    // click from showOptions.
    private View selectedView;

    @Override
    public void onClick(View v) {
      AppUtils.setBackgroundResourceKeepPadding(v, R.drawable.bg_blue_phone_type);
      // Re-tapping the same view keeps the highlight just applied instead of clearing it.
      if (selectedView != null && selectedView != v) {
        selectedView.setBackgroundColor(Color.TRANSPARENT);
      }
      selectedView = v;

      showLoadingDialog();

      final Option tag = (Option) v.getTag();

      hideLoadingDialog();

      // When the activity is not resumed, the tap only moves the highlight and leaves the size
      // list unchanged.
      if (isResumed()) {
        if (tag == null) {
          DialogFactory.showErrorDialog(ActivityStepsListView.this);
          return;
        }
        populateSizes(tag);
      }
    }
  };

  private AdapterView.OnItemClickListener sizeItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent , View view , int position , long id) {
      view.setSelected(true);
      selectedVariant = (ProductVariant) parent.getItemAtPosition(position);
      startUpload();
    }
  };

  /**
   * @see #sizeItemClickListener
   */
  private void startUpload() {
    // These extra keys match the ones StepsDataLoader and StickerDataLoader read from their
    // intents.
    final Intent intent = new Intent();
    intent.putExtra("PRODUCT_ID", product.getId());
    intent.putExtra("PRODUCT_VARIANT_SKU", selectedVariant.getSku());
    PIOActivity.startImageUpload(ActivityStepsListView.this, intent);
  }

  /**
   * Here, we get the intended sizes, by comparing {@link ProductVariant} options to product option
   * {@link Option} values. If they match, we keep that variants object.
   * <p>
   * When done iterating through all variants, we get the product option named "Print Size",
   * take the option id of its first {@link Option} value and pass it along with the matching variants.
   * 
   * @param option Currently selected print type or material option.
   */
  private void populateSizes(Option option) {
    final List<ProductVariant> customizedVariants = new ArrayList<ProductVariant>();

    // A variant is kept when one of its option values equals the selected value text; for example,
    // choosing "Glossy" keeps each variant that lists a "Glossy" option.
    for (int i = 0; i < variants.size(); i++) {
      final ProductVariant variant = variants.get(i);
      final List<Option> options = variant.getOptions();
      for (Option opt : options) {
        if (opt.getValue().equals(option.getValue()))
          customizedVariants.add(variants.get(i));
      }
    }

    String optionId = null;
    // The option name is matched without regard to case, and the option id of its first value
    // becomes the sort key; without such an option, the list keeps the order of variants.
    for (ProductOption opt : options) {
      if (opt.getName().equalsIgnoreCase("Print Size")) {
        optionId = opt.getValues().get(0).getOptionId();
        break;
      }
    }
    if (optionId != null) {
      // The cast holds because customizedVariants is built as an ArrayList.
      AppUtils.sortByOption((ArrayList<ProductVariant>) customizedVariants, optionId);
    }

    // A fresh adapter replaces the previous list each time an option is chosen.
    sizeAdapter = new SizeAdapter(this, customizedVariants);
    sizeListView.setAdapter(sizeAdapter);
  }

  private void loadData() {
    // Without this guard, every resume, such as returning from upload, would fetch the product
    // data again.
    if (dataLoaded)
      return;

    AppUtils.runInBackground(new StepsDataLoader(this));
  }

  /**
   * Builds one view per value of the selected product option. Unless step-by-step mode is on, the first
   * one is chosen programmatically by invoking its click listener.
   */
  private void showOptions() {
    final LinearLayout layoutCanvasShape = (LinearLayout) findViewById(R.id.linearlayout_choose_shape);
    // Clearing first keeps a repeated load from adding a second set of option views.
    layoutCanvasShape.removeAllViews();

    View firstItem = null;
    // If no option is named optionName, no views are built and nothing is auto-selected.
    final ProductOption option = ProductOption.findByName(options, optionName);
    if (option != null) {
      final List<Option> values = option.getValues();
      for (Option value : values) {
        final View container = inflater.inflate(R.layout.item_canvas_wrap_shape, layoutCanvasShape, false);

        final MyImageView imageShape = (MyImageView) container.findViewById(R.id.imageview_shape);
        // Known finishes use bundled material drawables; values with no CaseStyle, or any other
        // style, load the value's image URL at thumbSize with a placeholder.
        final CaseStyle caseStyle = CaseStyle.fromName(value.getValue());
        if (caseStyle != null) {
          switch (caseStyle) {
            case MATTE:
            case LUSTRE:
              imageShape.setImageResource(R.drawable.material_type_matte);
              break;
            case GLOSS:
            case GLOSSY:
              imageShape.setImageResource(R.drawable.material_type_glossy);
              break;
            case METALLIC:
              imageShape.setImageResource(R.drawable.material_type_metallic);
              break;
            default:
              ImageLoader.displayLocal(this, value.getImageUrl(), imageShape, R.drawable.placeholder_flag_new, thumbSize,
                  null);
              break;
          }
        } else {
          ImageLoader.displayLocal(this, value.getImageUrl(), imageShape, R.drawable.placeholder_flag_new, thumbSize,
              null);
        }

        final TextView textName = (TextView) container.findViewById(R.id.textview_shape);
        textName.setText(value.getValue());

        // optionClickListener reads this tag back to learn which value was chosen.
        container.setTag(value);
        container.setOnClickListener(optionClickListener);

        layoutCanvasShape.addView(container);

        if (firstItem == null) {
          firstItem = container;
        }
      }
    }

    // Outside step-by-step mode, the first option is chosen for the user, so the size list fills
    // at once.
    if (firstItem != null && (!PIO.getConfig().isStepByStep())) {
      optionClickListener.onClick(firstItem);
    }
  }

  /**
   * Called by StepsBatchCallback only after product, variants and options are all present.
   */
  protected void onDataLoaded() {
    Analytics.getInstance(this).trackScreen("Steps - Steps ListView:" + product.getName());

    step1View.setText(Html.fromHtml(getString(R.string.step_1_prints)));
    step2View.setText(Html.fromHtml(getString(R.string.step_2_prints)));

    final int productId = product.getId();
    if (productId == PublicConstants.ProductIds.PRINTS) {
      optionName = "Print Type";
    } else if (productId == PublicConstants.ProductIds.PROFESSIONAL_PRINTS) {
      optionName = "Print Material";
    }

    showOptions();
  }

  @Override
  public void onActivityResult(int requestCode , int resultCode , Intent data) {
    super.onActivityResult(requestCode , resultCode , data);

    // When request code 49153 returns RESULT_OK, this screen closes as well and passes RESULT_OK
    // on to its own caller.
    if (requestCode == 49153 && resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right);
  }

  public void onClickBack(View v) {
    onBackPressed();
  }

  /**
   * Shows help text specific to the current product.
   */
  @Override
  public void onClickHelp(View v) {
    // The canvas title and help text stay in use for any product id not matched below.
    String title = getString(R.string.canvas_title);
    String helpText = getString(R.string.help_text_canvas_choose_options_1);

    final int productId = product.getId();
    if (productId == PublicConstants.ProductIds.WOOD_PRINTS) {
      title = getString(R.string.wood_prints_title);
      helpText = getString(R.string.help_product_wood_prints_step_1_2);
    } else if (productId == PublicConstants.ProductIds.METAL_PRINTS) {
      title = getString(R.string.metal_prints_title);
      helpText = getString(R.string.help_product_metal_prints_step_1_2);
    } else if (productId == PublicConstants.ProductIds.ACRYLIC_PRINTS) {
      title = getString(R.string.acrylic_prints_title);
      helpText = getString(R.string.help_product_acrylic_print_step_1_2);
    } else if (productId == PublicConstants.ProductIds.FRAMED_PRINTS) {
      title = getString(R.string.framed_prints_title);
      helpText = getString(R.string.help_product_frame_print_step_1_2);
    } else if (productId == PublicConstants.ProductIds.PROFESSIONAL_PRINTS) {
      // keeps the canvas title and help text
    }
    DialogFactory.showHelpDialog(this, helpText, title);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_steps_listview);

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    // For example, a 1080-pixel-wide screen gives 270-pixel thumbnails.
    thumbSize = AppUtils.getScreenWidth(this) / 4;

    step1View = (TextView) findViewById(R.id.textview_step_1);
    step2View = (TextView) findViewById(R.id.textview_step_2);

    sizeListView = (ListView) findViewById(R.id.listview_choose_size);
    sizeListView.setOnItemClickListener(sizeItemClickListener);
  }

  /**
   * Clears the {@link #dataLoaded} flag so the product data is fetched again on the next
   * {@link #onResume}.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    dataLoaded = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume; the dataLoaded check in loadData prevents repeat fetches.
    loadData();
  }

  @Override
  protected void onPause() {
    super.onPause();

    // A load cancelled here leaves dataLoaded false, so the next resume starts it again.
    if (batchCall != null) {
      batchCall.cancel();
    }
  }

}
