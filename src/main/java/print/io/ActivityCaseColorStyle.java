/*
 * Lets the user pick a case color, either from a fixed palette or from a custom picker, and a
 * glossy or matte material for products that need one. It then returns the choice to the calling
 * activity as a result intent. On each resume, loadData fetches the product and its variants in
 * the background through one LifecycleHelper, and its onComplete calls showProductData, which
 * applies the intent's preselected color and material to the icons. Each color or material choice
 * updates selectedColor or caseStyle, with material clicks also moving selectedVariant to a
 * matching variant, and then calls returnSelection. That method finishes with RESULT_OK only once
 * a variant, a color and any required material are all set. onPause cancels the load and
 * onNewIntent clears dataLoaded, so the next resume loads again.
 */
package print.io;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import print.io.beans.CaseStyle;
import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

import unnamed.Analytics;
import unnamed.ColorPickerDialog;
import unnamed.DialogCallbacks;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;
import unnamed.ApiRequests;
import unnamed.DialogApiCallback;
import unnamed.StringUtils;
import unnamed.Logger;
import unnamed.AppUtils;

public class ActivityCaseColorStyle extends ActivitySideMenu {

  static final Logger LOGGER=new Logger(ActivityCaseColorStyle.class);

  /**
   * Holds the chosen color as an ARGB int, in the same form as Color.WHITE and Color.BLACK.
   * COLOR_NOT_SELECTED marks that no color is chosen yet, and while it holds, returnSelection does
   * not finish.
   */
  private int selectedColor=Constants.COLOR_NOT_SELECTED;

  /**
   * Null until a material is preselected through the intent or clicked; while null,
   * returnSelection only finishes if materialRequired is false.
   */
  private CaseStyle caseStyle;

  /**
   * False for the four product ids listed in setUpMaterialStep and true otherwise; recomputed in
   * onCreate and onNewIntent.
   */
  private boolean materialRequired;

  private ImageView whiteIcon;  // -1
  private ImageView grayIcon;  // -10920602
  private ImageView blackIcon;  // -16777216
  private ImageView purpleIcon;  // -10261850
  private ImageView greenLightIcon;  // -15024996
  private ImageView blueLightIcon;  // -14507811
  private ImageView yellowLightIcon;  // -75470
  private ImageView orangeIcon;  // -224206
  private ImageView blueIcon;  // -15030339
  private ImageView redLightIcon;  // -2521980
  private ImageView yellowIcon;  // -2504849
  private ImageView redDarkIcon;  // -4374460
  private ImageView greenIcon;  // -15024848
  private ImageView blueDarkIcon;  // -16744003
  private ImageView plusIcon;

  private TextView step3Text;
  private TextView step4Text;

  /**
   * Kept in a field so the selection listener can dismiss the dialog it belongs to.
   */
  private ColorPickerDialog colorPickerDialog;

  private Resources resources;

  /**
   * Groups the two API requests of one load; loadData and onPause cancel the previous task before
   * a new one replaces it.
   */
  LifecycleHelper loadTask;
  Product product;
  /**
   * Set only when a load ends with both product and variant found, so after a failed or cancelled
   * load the next loadData tries again.
   */
  boolean dataLoaded;
  /**
   * Starts as the variant whose SKU came in the intent and may be replaced by
   * selectVariantForCaseStyle; its SKU is what returnSelection hands back.
   */
  ProductVariant selectedVariant;
  /**
   * All variants of the product, searched when the case style changes; set to null for products
   * without a material step, which turns that search off.
   */
  List<ProductVariant> variants;

  /**
   * Hides the material heading, its options row and the view after it; used when no material is
   * needed or, in step-by-step mode, until a color has been chosen.
   */
  private void hideMaterialStep() {
    findViewById(R.id.textview_step_4).setVisibility(View.GONE);
    findViewById(R.id.linearLayoutForCaseStyle).setVisibility(View.GONE);
    findViewById(R.id.view_dummy_3).setVisibility(View.GONE);
  }

  /**
   * Reveals the same three views that hideMaterialStep hides.
   */
  private void showMaterialStep() {
    findViewById(R.id.textview_step_4).setVisibility(View.VISIBLE);
    findViewById(R.id.linearLayoutForCaseStyle).setVisibility(View.VISIBLE);
    findViewById(R.id.view_dummy_3).setVisibility(View.VISIBLE);
  }

  /**
   * Puts every palette icon and the plus icon back to its plain drawable, so a click handler can
   * then border just the clicked one.
   */
  private void resetColorIcons() {
    whiteIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_white));
    grayIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_gray));
    blackIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_black));
    purpleIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_purple));
    greenLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_green_light));
    blueLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_blue_light));
    yellowLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_yellow_light));
    orangeIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_orange));
    blueIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_blue));
    redLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_red_light));
    yellowIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_yellow));
    redDarkIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_red_dark));
    greenIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_green));
    blueDarkIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_blue_dark));
    plusIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_case_add));
  }

  /**
   * Moves selectedVariant to a variant that keeps the current device model but has the given case
   * style. For example, if the current variant's model option is X with style Glossy, asking for
   * Matte picks the first variant whose model option is X and whose Case Style is Matte. A variant
   * that lacks one of those options is not rejected for it, since only options that are present
   * get compared. When no variant matches, selectedVariant stays as it was.
   */
  private void selectVariantForCaseStyle(String caseStyleName) {
    String modelOptionName;
    // Tablet cases name the model option differently; every other product is matched by the phone
    // option name.
    if (product.getId() == PublicConstants.ProductIds.TABLET_CASES) {
      modelOptionName="Tablet Model for Case";
    } else {
      modelOptionName="Phone Model for Case";
    }
    // Get the tablet/phone model value.
    String modelValue=null;
    for (Option o:selectedVariant.getOptions()) {
      if (o.getName().equalsIgnoreCase(modelOptionName)) {
        modelValue=o.getValue();
        break;
      }
    }
    // Without the variant list, or when the current variant has no model option, there is nothing
    // to match against, so the variant is left unchanged.
    if (variants==null || modelValue==null) {
      return;
    }
    for (ProductVariant v:variants) {
      boolean found=true;
      for (Option o:v.getOptions()) {
        if (o.getName().equalsIgnoreCase(modelOptionName)) {
          if (!o.getValue().equalsIgnoreCase(modelValue)) {
            found=false;
            break;
          }
        } else if (o.getName().equalsIgnoreCase("Case Style")) {
          if (!o.getValue().equalsIgnoreCase(caseStyleName)) {
            found=false;
            break;
          }
        }
      }
      if (!found) {
        continue;
      }
      selectedVariant=v;
      // Variant found.
      break;
    }
  }

  /**
   * Fetches the product and its variants once per intent; after a successful load it returns at
   * once until onNewIntent clears dataLoaded.
   */
  private void loadData() {
    if (dataLoaded) {
      return;
    }
    // Run in the background rather than inline, so onResume returns at once while the load waits.
    AppUtils.runInBackground(new Runnable() {
      @Override
      public void run() {
        showLoadingDialog();

        // Cancels a task started by an earlier call before a new one is created in its place.
        if (loadTask!=null) {
          loadTask.cancel();
        }
        waitForLocaleLoad();
        // A pause during the wait found no task to cancel, so the load waits for the next resume.
        if (!isRunning()) {
          hideLoadingDialog();
          return;
        }

        // Both the product id and the variant SKU extras are required; without either, the
        // activity logs an error and finishes instead of loading.
        final int productId=getIntent().getIntExtra("PRODUCT_ID",-1);
        if (productId==-1) {
          LOGGER.error("Product ID must be defined for this"+" activity.");
          finish();
          return;
        }
        final String variantSku=getIntent().getStringExtra(
          "PRODUCT_VARIANT_SKU");
        if (StringUtils.isEmpty(variantSku)) {
          LOGGER.error("Product variant SKU must be defined.");
          finish();
          return;
        }

        loadTask=new LifecycleHelper(ActivityCaseColorStyle.this) {
          @Override
          public void onComplete() {
            // Both requests must have filled product and selectedVariant; otherwise dataLoaded
            // stays false and nothing is shown.
            if (product!=null && selectedVariant!=null) {
              LOGGER.info("Data fetched successfully.");
              dataLoaded=true;
              showProductData();
            } else {
              LOGGER.error("Something was not fetched by"+" batch API call.");
            }
          }
          @Override
          public void onError() {
            finish();
          }
        };
        ApiRequests.getProducts(loadTask,ActivityCaseColorStyle.this,
          new DialogApiCallback<ProductsResponse>() {
            @Override
            public void onResponse(ProductsResponse response) {
              // Picks this activity's product out of the full product list by its id.
              product=Product.findById(response.getProducts(),
                productId);
            }
          });
        ApiRequests.getProductVariants(productId,loadTask,ActivityCaseColorStyle.this,
          new DialogApiCallback<ProductVariantsResponse>() {
            @Override
            public void onResponse(ProductVariantsResponse response) {
              // Keeps the whole list for later case-style switches and takes the starting variant
              // by the SKU from the intent.
              variants=response.getProductVariants();
              selectedVariant=ProductVariant.findBySku(
                response.getProductVariants(),variantSku);
            }
          });
        loadTask.start();

        hideLoadingDialog();
      }
    });
  }

  /**
   * The four listed products never ask for a material. For every other product, step-by-step mode
   * keeps the material step hidden until returnSelection reveals it after a color is chosen, and
   * other modes show it at once.
   */
  private void setUpMaterialStep() {
    int productId=getIntent().getIntExtra("PRODUCT_ID",-1);
    if (productId==PublicConstants.ProductIds.WOVEN_BLANKETS ||
        productId==PublicConstants.ProductIds.FLEECE_BLANKETS ||
        productId==PublicConstants.ProductIds.SHOWER_CURTAINS ||
        productId==PublicConstants.ProductIds.THROW_PILLOWS) {
      materialRequired=false;
      hideMaterialStep();
    } else {
      materialRequired=true;
      if (PIO.getConfig().isStepByStep()) {
        hideMaterialStep();
      } else {
        showMaterialStep();
      }
    }
  }

  /**
   * Applies the loaded product and the intent's preselection to the screen; called from the load's
   * onComplete only when product and selectedVariant are both set.
   */
  final void showProductData() {

    Analytics.getInstance(this).trackScreen("Case Color Style:"+product.getName());

    // Load the preselected color.
    selectedColor=getIntent().getIntExtra("PRODUCT_COLOR",Constants.COLOR_NOT_SELECTED);
    // Try fetching case style info.
    caseStyle=CaseStyle.fromName(getIntent().getStringExtra("PRODUCT_MATERIAL_TYPE"));
    int productId=product.getId();
    // Change step text if required.
    step3Text.setText(Html.fromHtml(getString(R.string.step_3)));
    if (productId==PublicConstants.ProductIds.WOVEN_BLANKETS) {
      step3Text.setText(Html.fromHtml(
        getString(R.string.step_3_choose_background_border)));
    } else if (productId==PublicConstants.ProductIds.FLEECE_BLANKETS) {
      step3Text.setText(Html.fromHtml(
        getString(R.string.step_3_choose_background_border)));
    } else if (productId==PublicConstants.ProductIds.SHOWER_CURTAINS) {
      step3Text.setText(Html.fromHtml(
        getString(R.string.step_2_choose_background_border)));
    } else if (productId==PublicConstants.ProductIds.THROW_PILLOWS) {
      step3Text.setText(Html.fromHtml(
        getString(R.string.step_4_throw_pillow)));
    }

    // Change step text if required.
    step4Text.setText(Html.fromHtml(getString(R.string.step_4)));

    // These products have no material choice, so dropping the list makes selectVariantForCaseStyle
    // return without searching.
    if (productId==PublicConstants.ProductIds.FLEECE_BLANKETS ||
        productId==PublicConstants.ProductIds.WOVEN_BLANKETS ||
        productId==PublicConstants.ProductIds.SHOWER_CURTAINS ||
        productId==PublicConstants.ProductIds.THROW_PILLOWS) {
      variants=null;
    }
    // Update border.
    switch (selectedColor) {
      case Color.WHITE:
        whiteIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_white_border));
        break;
      case -10920602:
        grayIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_gray_border));
        break;
      case Color.BLACK:
        blackIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_black_border));
        break;
      // Purple
      case -10261850:
        purpleIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_purple_border));
        break;
      // Green light
      case -15024996:
        greenLightIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_green_light_border));
        break;
      // Blue light
      case -14507811:
        blueLightIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_blue_light_border));
        break;
      // Yellow light
      case -75470:
        yellowLightIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_yellow_light_border));
        break;
      // Orange
      case -224206:
        orangeIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_orange_border));
        break;
      // Blue
      case -15030339:
        blueIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_blue_border));
        break;
      // Red light
      case -2521980:
        redLightIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_red_light_border));
        break;
      // Yellow
      case -2504849:
        yellowIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_yellow_border));
        break;
      // Dark red
      case -4374460:
        redDarkIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_red_dark_border));
        break;
      // Green
      case -15024848:
        greenIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_green_border));
        break;
      // Dark blue
      case -16744003:
        blueDarkIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_blue_dark_border));
        break;
      // With no preselected color, no icon gets a border.
      case Constants.COLOR_NOT_SELECTED:
        break;
      default:
        plusIcon.setImageDrawable(resources.getDrawable(
          R.drawable.icon_case_add_border));
    }

    // Update border.
    if (caseStyle!=null) {
      // Marks the preselected material and shows the other one unmarked.
      switch (caseStyle) {
        case GLOSSY:
          ((TextView)findViewById(R.id.textview_glossy))
              .setCompoundDrawablesWithIntrinsicBounds(0,
                  R.drawable.material_type_glossy_selected,0,0);
          ((TextView)findViewById(R.id.textview_matte))
              .setCompoundDrawablesWithIntrinsicBounds(0,
                  R.drawable.material_type_matte,0,0);
          break;
          case MATTE:
            ((TextView)findViewById(R.id.textview_matte))
                .setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.material_type_matte_selected,0,0);
            ((TextView)findViewById(R.id.textview_glossy))
                .setCompoundDrawablesWithIntrinsicBounds(0,
                  R.drawable.material_type_glossy,0,0);
            break;
        default:
      }
    }
  }

  /**
   * Finishes with the choice once a variant is known, a color is chosen and the material rule is
   * met. For example, a phone case with a color but no material stays open and, in step-by-step
   * mode, shows the material step, while a throw pillow with a color finishes at once because
   * materialRequired is false there.
   */
  public void returnSelection() {
    // Before the variants have loaded, or when none has the SKU, there is no SKU to return.
    if (selectedVariant==null) {
      return;
    }
    boolean materialSatisfied=false;
    if (caseStyle!=null || !materialRequired) {
      materialSatisfied=true;
    }

    if (selectedColor!=Constants.COLOR_NOT_SELECTED && materialSatisfied) {
      Intent intent=new Intent();
      intent.putExtra("PRODUCT_COLOR",selectedColor);
      // A product that needs no material sends a null material name.
      intent.putExtra("PRODUCT_MATERIAL_TYPE",
        (caseStyle!=null) ? caseStyle.getName() : null);
      intent.putExtra("PRODUCT_VARIANT_SKU",selectedVariant.getSku());
      setResult(RESULT_OK,intent);
      finish();

      overridePendingTransition(R.anim.slide_in_left,
        R.anim.slide_out_right);
    } else {
      // In step-by-step mode, this is how the hidden material step appears after a color has been
      // chosen.
      if (PIO.getConfig().isStepByStep() && materialRequired) {
        showMaterialStep();
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
  }

  public void onClickBack(View view) {
    onBackPressed();
  }

  /**
   * Each palette handler follows the same order: clear all borders, border the clicked icon, store
   * its color, then try to finish.
   */
  public void onClickBlack(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_black_border));
    selectedColor=Color.BLACK;
    returnSelection();
  }

  public void onClickBlue(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_blue_border));
    selectedColor=-15030339;
    returnSelection();
  }

  public void onClickBlueDark(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_blue_dark_border));
    selectedColor=-16744003;
    returnSelection();
  }

  public void onClickBlueLight(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_blue_light_border));
    selectedColor=-14507811;
    returnSelection();
  }

  /**
   * Sets the style even when the variant already has it, but only searches for another variant
   * when the current variant's Case Style option differs; a variant with no Case Style option is
   * kept.
   */
  public void onClickGlossy(View view) {
    // Before the variants have loaded there is no variant to match the style to.
    if (selectedVariant==null) {
      return;
    }
    ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(0,
      R.drawable.material_type_glossy_selected,0,0);
    ((TextView)findViewById(R.id.textview_matte))
        .setCompoundDrawablesWithIntrinsicBounds(0,
      R.drawable.material_type_matte,0,0);
    caseStyle=CaseStyle.GLOSSY;
    for (Option o:selectedVariant.getOptions()) {
      if (o.getName().equalsIgnoreCase("Case Style")) {
        if (!o.getValue().equalsIgnoreCase(
            CaseStyle.GLOSSY.getName())) {
          // Need to change.
          selectVariantForCaseStyle(CaseStyle.GLOSSY.getName());
          break;
        }
      }
    }
    returnSelection();
  }

  public void onClickGray(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_gray_border));
    selectedColor=-10920602;
    returnSelection();
  }

  public void onClickGreen(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_green_border));
    selectedColor=-15024848;
    returnSelection();
  }

  public void onClickGreenLight(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_green_light_border));
    selectedColor=-15024996;
    returnSelection();
  }

  /**
   * Chooses the help text by product id; an id not listed here leaves helpMessage null when the
   * dialog is shown.
   */
  @Override
  public void onClickHelp(View view) {
    // Before the product has loaded there is no help to pick.
    if (product==null) {
      return;
    }
    String title=getString(R.string.select_color_title);

    String helpMessage=null;
    int pid=product.getId();
    if (pid==PublicConstants.ProductIds.TABLET_CASES) {
      helpMessage=getString(R.string.help_product_tablet_cases_step_3_4);
    } else if (pid==PublicConstants.ProductIds.PHONE_CASES) {
      helpMessage=getString(R.string.help_product_phone_case_step_3_4);
    } else if (pid==PublicConstants.ProductIds.WOVEN_BLANKETS) {
      helpMessage=getString(R.string.help_product_woven_blanket_step_3_4);
    } else if (pid==PublicConstants.ProductIds.SHOWER_CURTAINS) {
      helpMessage=getString(R.string.help_product_shower_curtain_step_3_4);
    } else if (pid==PublicConstants.ProductIds.ACRYLIC_BLOCKS) {
      helpMessage=getString(R.string.help_product_acrilic_block_step_3_4);
    } else if (pid==PublicConstants.ProductIds.FLEECE_BLANKETS) {
      helpMessage=getString(R.string.help_product_fleece_blanket_step_1_2);
    } else if (pid==PublicConstants.ProductIds.THROW_PILLOWS) {
      helpMessage=getString(R.string.help_select_color_throw_pillow);
    }

    DialogFactory.showMessage(this,helpMessage,title);
  }

  /**
   * Mirrors onClickGlossy for the matte style, including the early return before the variants have
   * loaded.
   */
  public void onClickMatte(View view) {
    if (selectedVariant==null) {
      return;
    }
    ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(0,
      R.drawable.material_type_matte_selected,0,0);
    ((TextView)findViewById(R.id.textview_glossy))
        .setCompoundDrawablesWithIntrinsicBounds(0,
      R.drawable.material_type_glossy,0,0);
    caseStyle=CaseStyle.MATTE;
    for (Option o:selectedVariant.getOptions()) {
      if (o.getName().equalsIgnoreCase("Case Style")) {
        if (!o.getValue().equalsIgnoreCase(CaseStyle.MATTE.getName())) {
          // Need to change.
          selectVariantForCaseStyle(CaseStyle.MATTE.getName());
          break;
        }
      }
    }

    returnSelection();
  }

  public void onClickOrange(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_orange_border));
    selectedColor=-224206;
    returnSelection();
  }

  /**
   * The custom colour path sets selectedColor only when the picker returns a colour. If the prompt
   * comes back cancelled, nothing more happens and the earlier colour stays.
   */
  public void onClickPlus(View view) {
    // The plus icon gets its border even if the prompt is then cancelled.
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_add_border));
    DialogFactory.showPrompt(this,
      getString(R.string.drag_finger_to_select_color),
      getString(R.string.custom_color_instructions),
      new DialogCallbacks.ColorPromptCallback() {

        @Override
        public void onResult(boolean cancelled) {
          if (!cancelled) {
            // The picker opens on black and is stretched to fill the window before it is shown.
            colorPickerDialog=new ColorPickerDialog(
              ActivityCaseColorStyle.this,
              new ColorPickerDialog.OnColorSelectedListener() {

                @Override
                public void onColorSelected(int color) {
                  selectedColor=color;
                  if (colorPickerDialog!=null) {
                    colorPickerDialog.dismiss();
                  }

                  // Shows the custom color on the plus view so the choice stays visible.
                  findViewById(R.id.image_view_plus).setBackgroundColor(
                    color);

                  returnSelection();
                }
              },Color.BLACK);
            colorPickerDialog.getWindow().getAttributes().width=
                WindowManager.LayoutParams.MATCH_PARENT;
            colorPickerDialog.getWindow().getAttributes().height=
                WindowManager.LayoutParams.MATCH_PARENT;
            colorPickerDialog.show();
          }
        }
      });
  }

  public void onClickPurple(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_purple_border));
    selectedColor=-10261850;
    returnSelection();
  }

  public void onClickRedDark(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_red_dark_border));
    selectedColor=-4374460;
    returnSelection();
  }

  public void onClickRedLight(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_red_light_border));
    selectedColor=-2521980;
    returnSelection();
  }

  public void onClickWhite(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_white_border));
    selectedColor=Color.WHITE;
    returnSelection();
  }

  public void onClickYellow(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_yellow_border));
    selectedColor=-2504849;
    returnSelection();
  }

  public void onClickYellowLight(View view) {
    resetColorIcons();
    ((ImageView)view).setImageDrawable(
      resources.getDrawable(R.drawable.icon_case_yellow_light_border));
    selectedColor=-75470;
    returnSelection();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The icon fields are looked up right after the layout is set, since every handler and
    // showProductData draw on them.
    setContentView(R.layout.activity_case_color_style);

    whiteIcon=(ImageView)findViewById(R.id.image_view_icon_case_white);
    grayIcon=(ImageView)findViewById(R.id.image_view_icon_case_gray);
    blackIcon=(ImageView)findViewById(R.id.image_view_icon_case_black);
    purpleIcon=(ImageView)findViewById(R.id.image_view_icon_case_purple);
    greenLightIcon=(ImageView)findViewById(
        R.id.image_view_icon_case_green_light);
    blueLightIcon=(ImageView)findViewById(
        R.id.image_view_icon_case_blue_light);
    yellowLightIcon=(ImageView)findViewById(
        R.id.image_view_icon_case_yellow_light);
    orangeIcon=(ImageView)findViewById(R.id.image_view_icon_case_orange);
    blueIcon=(ImageView)findViewById(R.id.image_view_icon_case_blue);
    redLightIcon=(ImageView)findViewById(R.id.image_view_icon_case_red_light);
    yellowIcon=(ImageView)findViewById(R.id.image_view_icon_case_yellow);
    redDarkIcon=(ImageView)findViewById(R.id.image_view_icon_case_red_dark);
    greenIcon=(ImageView)findViewById(R.id.image_view_icon_case_green);
    blueDarkIcon=(ImageView)findViewById(R.id.image_view_icon_case_blue_dark);
    plusIcon=(ImageView)findViewById(R.id.image_view_plus_dummy);

    step3Text=(TextView)findViewById(R.id.textview_step_3);
    step4Text=(TextView)findViewById(R.id.textview_step_4);

    // This must be set before setUpMaterialStep and before any click handler, because they use
    // resources to get drawables.
    resources=getResources();

    setUpMaterialStep();

    // Leaving by back without a complete choice therefore reports RESULT_CANCELED to the caller.
    setResult(RESULT_CANCELED);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The reload and the preselection read the new intent's extras.
    setIntent(intent);
    // Allows loadData to load again on the next resume.
    dataLoaded=false;
    // The new intent may carry another product id, so the material step is set up again.
    setUpMaterialStep();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Cancels a load in progress; because dataLoaded is only set on success, onResume then starts
    // the load again.
    if (loadTask!=null) {
      loadTask.cancel();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Does nothing when the data for the current intent is already loaded.
    loadData();
  }
}
