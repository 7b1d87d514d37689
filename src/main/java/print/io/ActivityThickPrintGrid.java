/*
 * Shows a product's variants in a squares section and a rectangles section, then opens image
 * upload for the variant the user taps. On resume, loadData runs a ThickPrintLoadRunnable in the
 * background. Once that runnable's helper finds both the product and the variants filled by the
 * callbacks, it sets dataLoaded and calls onDataLoaded. onDataLoaded sorts the variants by their
 * Size option into squareVariants and rectangleVariants, and showVariants inflates one priced item
 * per variant in the matching section. A tap stores selectedVariant, which startUpload sends on as
 * the SKU.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.CountryCode;
import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;
import unnamed.Logger;
import unnamed.ConfirmDialog;
import unnamed.StringUtils;

public class ActivityThickPrintGrid extends ActivitySideMenu {
  static final Logger LOG = new Logger(ActivityThickPrintGrid.class);

  Product product;
  List<ProductVariant> productVariants;
  /**
   * Rebuilt on each onDataLoaded; a variant lands in at most one of the two lists, and a variant
   * with no Size option lands in neither.
   */
  private List<ProductVariant> squareVariants;
  private List<ProductVariant> rectangleVariants;
  private ProductVariant selectedVariant;

  /**
   * Looked up once in onCreate; onDataLoaded and showVariants rely on these being set.
   */
  private TextView stepText;
  private LinearLayout sectionSquares;
  private LinearLayout sectionRectangles;

  LifecycleHelper fetchTask;

  private View.OnClickListener variantClickListener = new View.OnClickListener() {
    // The last tapped item view, whose highlight is cleared on the next tap.
    private View selectedView;

    @Override
    public void onClick(View view) {
      // The new item is highlighted before the old one is cleared; the identity check stops a
      // second tap on the same item from clearing its own highlight.
      AppUtils.setBackgroundResourceKeepPadding(view, R.drawable.bg_blue_phone_type);
      if (selectedView != null && selectedView != view) {
        selectedView.setBackgroundColor(Color.TRANSPARENT);
      }
      selectedView = view;
      selectedVariant = (ProductVariant) view.getTag();
      // An item view without a variant tag does nothing on tap.
      if (selectedVariant != null) {
        boolean collectImages = !PIO.getConfig().isPhotosourcesDisabled();
        if (!collectImages) {
          startUpload();
          return;
        }
        // Thick prints confirm the photo count first, magnetgrams go straight to upload, and any
        // other product id does nothing on tap.
        if (product.getId() == PublicConstants.ProductIds.THICK_PRINTS) {
          // The title receives the max image count as a string, the message as an int.
          String title = getString(R.string.number_prints_info, Integer.toString(selectedVariant.getMaxImages()));
          String message = getString(R.string.number_prints_info_pt2, selectedVariant.getMaxImages());
          DialogFactory.showConfirmDialog(ActivityThickPrintGrid.this, message, title, dialogCallback);
        } else if (product.getId() == PublicConstants.ProductIds.MAGNETGRAM) {
          startUpload();
          return;
        }
      }
    }

    private ConfirmDialog.Callback dialogCallback = new ConfirmDialog.Callback() {
      @Override
      public void onResult(boolean yes) {
        if (yes) {
          startUpload();
        }
      }
    };
  };

  /**
   * Set only by the lifecycle helper after a complete fetch; while it is false, every onResume
   * starts a new load.
   */
  boolean dataLoaded;

  private void loadData() {
    if (dataLoaded) {
      return;
    }
    AppUtils.runInBackground(new ThickPrintLoadRunnable(this));
  }

  private void showVariants() {
    // An empty list hides its whole section.
    if (squareVariants.isEmpty()) {
      sectionSquares.setVisibility(View.GONE);
    } else {
      sectionSquares.setVisibility(View.VISIBLE);
      LinearLayout sectionSquaresHolder = (LinearLayout) findViewById(R.id.linearlayout_choose_size_set_squares);
      // Cleared before filling, so a repeated load does not add duplicate items.
      sectionSquaresHolder.removeAllViews();
      for (ProductVariant variant : squareVariants) {
        View item = inflater.inflate(R.layout.item_thick_prints, sectionSquaresHolder, false);
        ImageView image = (ImageView) item.findViewById(R.id.imageview_thick_print);
        TextView textSize = (TextView) item.findViewById(R.id.textview_size_inch);
        TextView textSet = (TextView) item.findViewById(R.id.textview_set);
        TextView textPrice = (TextView) item.findViewById(R.id.textview_price);
        for (Option option : variant.getOptions()) {
          if (option.getName().equalsIgnoreCase("Size")) {
            String displaySize;
            // Outside the US the centimetre value is shown when there is one
            boolean isUs = CountryCode.US.equalsCode(getSelectedCountry().getCode());
            // Example: outside the US, a "2x2 inch" option with a cm value shows that cm value;
            // with an empty cm value it shows "2x2 inch".
            if (isUs || StringUtils.isEmpty(option.getCmValue())) {
              displaySize = option.getValue();
            } else {
              displaySize = option.getCmValue();
            }
            // The image is picked from the inch value even when the cm value is shown, so it does
            // not change with the country.
            image.setImageResource(getSizeImageResource(option.getValue()));
            textSize.setText(displaySize);
          } else if (option.getName().equalsIgnoreCase("Set Count")
              || option.getName().equalsIgnoreCase("Count")) {
            // Either option name fills the set line; options with any other name are ignored.
            textSet.setText(getString(R.string.set_of, option.getValue()));
          }
        }
        // The price line comes straight from the variant's formatted price.
        textPrice.setText(variant.getPriceInfo().getFormattedPrice());
        item.setTag(variant);
        item.setOnClickListener(variantClickListener);
        sectionSquaresHolder.addView(item);
      }
    }
    // The rectangles section is built the same way as the squares section above.
    if (rectangleVariants.isEmpty()) {
      sectionRectangles.setVisibility(View.GONE);
    } else {
      sectionRectangles.setVisibility(View.VISIBLE);
      LinearLayout sectionRectanglesHolder = (LinearLayout) findViewById(R.id.linearlayout_choose_size_set_rectangles);
      sectionRectanglesHolder.removeAllViews();
      for (ProductVariant variant : rectangleVariants) {
        View item = inflater.inflate(R.layout.item_thick_prints, sectionRectanglesHolder, false);
        ImageView image = (ImageView) item.findViewById(R.id.imageview_thick_print);
        TextView textSize = (TextView) item.findViewById(R.id.textview_size_inch);
        TextView textSet = (TextView) item.findViewById(R.id.textview_set);
        TextView textPrice = (TextView) item.findViewById(R.id.textview_price);
        for (Option option : variant.getOptions()) {
          if (option.getName().equalsIgnoreCase("Size")) {
            String displaySize;
            boolean isUs = CountryCode.US.equalsCode(getSelectedCountry().getCode());
            if (isUs || StringUtils.isEmpty(option.getCmValue())) {
              displaySize = option.getValue();
            } else {
              displaySize = option.getCmValue();
            }
            image.setImageResource(getSizeImageResource(option.getValue()));
            textSize.setText(displaySize);
          } else if (option.getName().equalsIgnoreCase("Set Count")
              || option.getName().equalsIgnoreCase("Count")) {
            textSet.setText(getString(R.string.set_of, option.getValue()));
          }
        }
        textPrice.setText(variant.getPriceInfo().getFormattedPrice());
        item.setTag(variant);
        item.setOnClickListener(variantClickListener);
        sectionRectanglesHolder.addView(item);
      }
    }
  }

  private void startUpload() {
    Intent data = new Intent();
    data.putExtras(getIntent().getExtras());
    // No product id is added here; it reaches upload through the copied extras, which is also
    // where the load reads PRODUCT_ID from.
    data.putExtra("PRODUCT_VARIANT_SKU", selectedVariant.getSku());
    PIOActivity.startImageUpload(this, data);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Only request code 49153 with RESULT_OK closes this screen and passes OK on; any other result
    // leaves it open.
    if (requestCode == 49153 && resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK);
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  public void onClickBack(View v) {
    onBackPressed();
  }

  @Override
  public void onClickHelp(View v) {
    // Without the product (still loading, or its fetch failed) no help is shown.
    if (product == null) {
      return;
    }
    // Canvas text is the default; thick prints and magnetgrams replace both the text and the
    // title.
    String help = getString(R.string.help_text_canvas_choose_options_2);
    String title = getString(R.string.canvas_title);
    int productId = product.getId();
    if (productId == PublicConstants.ProductIds.THICK_PRINTS) {
      help = getString(R.string.help_product_thick_print_step_1_2);
      title = getString(R.string.thick_prints_title);
    } else if (productId == PublicConstants.ProductIds.MAGNETGRAM) {
      help = getString(R.string.help_product_magnetgram_step_1_2);
      title = getString(R.string.magnetgram_title);
    }
    DialogFactory.showHelpDialog(this, help, title);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_thick_print_grid);
    // These views must exist before onDataLoaded runs, since it writes the step text and toggles
    // both sections.
    stepText = (TextView) findViewById(R.id.textview_step_1);
    sectionSquares = (LinearLayout) findViewById(R.id.linearlayout_section_1);
    sectionRectangles = (LinearLayout) findViewById(R.id.linearlayout_section_2);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Clearing dataLoaded makes the next onResume fetch again; the load reads PRODUCT_ID from
    // getIntent, which returns the intent the activity was started with unless setIntent replaces
    // it.
    dataLoaded = false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (fetchTask != null) {
      // Cancelled on pause; dataLoaded stays false, so the fetch restarts on resume.
      fetchTask.cancel();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    loadData();
  }

  protected void onDataLoaded() {
    Analytics.getInstance(this).trackScreen("Steps - Thick Print Grid:" + product.getName());
    // The step string is parsed as HTML before it is shown.
    stepText.setText(Html.fromHtml(getString(R.string.step_1_thick_prints)));
    squareVariants = new ArrayList<>();
    rectangleVariants = new ArrayList<>();
    // Each variant is sorted by its first Size option only; the break skips any later options.
    for (ProductVariant productVariant : productVariants) {
      for (Option option : productVariant.getOptions()) {
        if (option.getName().equalsIgnoreCase("Size")) {
          if (product.getId() == PublicConstants.ProductIds.THICK_PRINTS) {
            // Sizes look like "2x3 inch": equal sides make a square
            String size = option.getValue().split(" ")[0];
            // Example: "2x3 inch" gives "2x3", then "2" and "3"; they differ, so it is a
            // rectangle, while "3x3 inch" is a square. A value not in this form throws from the
            // array index or from parseInt.
            String[] dims = size.split("x");
            if (Integer.parseInt(dims[0]) == Integer.parseInt(dims[1])) {
              squareVariants.add(productVariant);
            } else {
              rectangleVariants.add(productVariant);
            }
          } else {
            // Other products are sorted by the text itself: a value containing "Square", matched
            // case-sensitively, is a square, and anything else is a rectangle.
            if (option.getValue().contains("Square")) {
              squareVariants.add(productVariant);
            } else {
              rectangleVariants.add(productVariant);
            }
          }
          break;
        }
      }
    }
    showVariants();
  }

  private int getSizeImageResource(String optionValue) {
    // Matching ignores case; both naming styles for 2x2 and 3x3 share one image, and any unknown
    // size gets the generic placeholder.
    if (optionValue.equalsIgnoreCase("2x2 inch")
        || optionValue.equalsIgnoreCase("2 inch Square")) {
      return R.drawable.img_2x2;
    } else if (optionValue.equalsIgnoreCase("2x3 inch")) {
      return R.drawable.img_2x3;
    } else if (optionValue.equalsIgnoreCase("3x3 inch")
        || optionValue.equalsIgnoreCase("3 inch Square")) {
      return R.drawable.img_3x3;
    } else if (optionValue.equalsIgnoreCase("4x6 inch")) {
      return R.drawable.img_4x6;
    } else {
      return R.drawable.placeholder_all_products;
    }
  }
}
