/*
 * Lets the user pick a stickerbook variant and then opens image upload for it. On each resume,
 * loadData hands a ProductLoadRunnable to a background thread unless the data is already loaded.
 * That runnable's lifecycle helper sets dataLoaded and calls onDataLoaded once the request
 * callbacks have filled the product and productVariants fields. onDataLoaded either goes straight
 * to upload for a lone stickerbook variant or builds one tappable row per variant. A tap records
 * selectedVariant, which startUpload reads, so startUpload depends on a tap having happened first.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.imageloader.MyImageView;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;
import unnamed.Logger;
import unnamed.ConfirmDialog;

public class ActivityStickerbooksType extends ActivitySideMenu {
  static final Logger LOG = new Logger(ActivityStickerbooksType.class);

  /**
   * Package-private so the request callbacks in this package can fill them; both must be set
   * before onDataLoaded runs.
   */
  Product product;
  List<ProductVariant> productVariants;
  private ProductVariant selectedVariant;

  /**
   * The fetch in flight; each load replaces it and each pause cancels it.
   */
  LifecycleHelper fetchTask;

  private View.OnClickListener variantClickListener = new View.OnClickListener() {
    // Holds the image view inside the last tapped row, not the row itself, so the next tap can
    // remove its highlight.
    private View selectedView;

    @Override
    public void onClick(View view) {
      if (selectedView != null) {
        AppUtils.setBackgroundResourceKeepPadding(selectedView, 0);
      }
      selectedView = view.findViewById(R.id.imageview_image);
      AppUtils.setBackgroundResourceKeepPadding(selectedView, R.drawable.bg_blue_phone_type);
      // The tag is the variant attached to the row in showVariants.
      selectedVariant = (ProductVariant) view.getTag();
      // When photo sources are disabled, the confirm dialog about the photo count is skipped and
      // upload starts at once.
      boolean collectImages = !PIO.getConfig().isPhotosourcesDisabled();
      if (collectImages) {
        String title = getString(R.string.number_photo_info_stickerbooks_title, selectedVariant.getMaxImages());
        String message = getString(R.string.number_photo_info_stickerbooks, selectedVariant.getMaxImages());
        DialogFactory.showConfirmDialog(ActivityStickerbooksType.this, message, title, dialogCallback);
      } else {
        startUpload();
      }
    }

    // Accepting the confirm dialog opens the upload screen; declining leaves the user on this
    // screen.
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
   * Set only by the lifecycle helper after a complete fetch; while it is false every resume starts
   * a new load, so a failed fetch is tried again on the next resume.
   */
  boolean dataLoaded;

  private void loadData() {
    if (dataLoaded) {
      return;
    }
    AppUtils.runInBackground(new ProductLoadRunnable(this));
  }

  final void onDataLoaded() {
    // A stickerbook with a single variant skips the type selection step
    if (product.getId() == PublicConstants.ProductIds.STICKERBOOKS && productVariants.size() == 1) {
      Intent intent = new Intent();
      // Only these two extras are sent here, whereas startUpload also copies this activity's
      // incoming extras.
      intent.putExtra("PRODUCT_ID", product.getId());
      intent.putExtra("PRODUCT_VARIANT_SKU", productVariants.get(0).getSku());
      PIOActivity.startImageUpload(this, intent);
      // Finishing removes this one-choice screen, so going back from upload does not return to it.
      finish();
    } else {
      Analytics.getInstance(this).trackScreen("Steps - Stickerbooks Type:" + product.getName());
      showVariants();
    }
  }

  private void showVariants() {
    final LinearLayout typesHolder = (LinearLayout) findViewById(R.id.linearlayout_stickerbooks_types);
    // Cleared first because each completed load rebuilds the whole list.
    typesHolder.removeAllViews();
    for (final ProductVariant variant : productVariants) {
      // A variant with no options has no label and gets no row; only its first option is used for
      // the label and image.
      if (variant.getOptions().isEmpty()) {
        continue;
      }
      Option option = variant.getOptions().get(0);
      View item = inflater.inflate(R.layout.item_stickerbooks_type, typesHolder, false);
      TextView text = (TextView) item.findViewById(R.id.textview_title);
      MyImageView image = (MyImageView) item.findViewById(R.id.imageview_image);

      text.setText(option.getValue());

      // One specific option value id gets the double stickerbook image, compared ignoring case;
      // every other value gets the single image.
      if (option.getValueId().equalsIgnoreCase("f021cfa331c14dd58903e90b86a3aef1")) {
        image.setImageResource(R.drawable.stickerbook_double);
      } else {
        image.setImageResource(R.drawable.stickerbook_single);
      }

      item.setTag(variant);
      item.setOnClickListener(variantClickListener);
      typesHolder.addView(item);
    }
  }

  private void startUpload() {
    Intent data = new Intent();
    // Incoming extras are carried forward first, then the product id and the chosen SKU are added
    // on top, replacing any keys of the same name.
    data.putExtras(getIntent().getExtras());
    data.putExtra("PRODUCT_ID", product.getId());
    data.putExtra("PRODUCT_VARIANT_SKU", selectedVariant.getSku());
    PIOActivity.startImageUpload(this, data);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Only request code 49153 with RESULT_OK closes this screen and passes OK to its caller; any
    // other result leaves it open.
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
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_stickerbooks_type);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the intent lets the next load read the new PRODUCT_ID, and clearing dataLoaded
    // makes onResume fetch again.
    setIntent(intent);
    dataLoaded = false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (fetchTask != null) {
      // Cancelled on pause; dataLoaded is still false, so onResume starts a fresh load.
      fetchTask.cancel();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    loadData();
  }
}
