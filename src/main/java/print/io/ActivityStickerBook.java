/*
 * Shows the photos picked for a product as a list, lets the user change each photo's quantity or
 * remove it, and puts the result into the shopping cart. On each resume it takes the cart item
 * being edited from CartHolder, or runs a StickerDataLoader in the background. showDesign then
 * builds or reuses a CustomizeProduct and matches its spaces to the "PHOTOS" bundle in the intent.
 * On a background thread it measures a template row, downloads the photos and finally fills the
 * list on the UI thread. The background threads block on CountDownLatch objects that UI-thread and
 * downloader callbacks release. Layer 1 of every Space holds the photo container, and thumbnails
 * rendered on the way are tracked in tempFiles so they can be deleted when the user leaves.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.beans.productvariants.ProductVariant;

import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.BitmapCallback;
import unnamed.CachedBitmap;
import unnamed.CartHolder;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.ImageLoader;
import unnamed.LayoutMeasurer;
import unnamed.LifecycleHelper;
import unnamed.Logger;
import unnamed.PhotoDownloader;
import unnamed.StickerBookAdapter;
import unnamed.ThumbnailFiles;

public class ActivityStickerBook extends ActivitySideMenu {
	
	static final Logger log = new Logger(ActivityStickerBook.class);
	
	/**
	 * Stays null until showList runs after a successful download; addToCart refuses to order while
	 * it is null.
	 */
	private StickerBookAdapter adapter;
	
	/**
	 * product, productVariant and productBuildOptions are package-visible; for a cart item
	 * showDesign sets the first two from it, otherwise they must be set before showDesign builds
	 * the CustomizeProduct.
	 */
	Product product;
	ProductVariant productVariant;
	List<ProductBuildOption> productBuildOptions;
	private CustomizeProduct customizeProduct;
	/**
	 * Passed unchanged to the CartItem constructor; nothing in this class changes it from -1.
	 */
	private int cartItemIndex = -1;
	private CartItem cartItem;
	/**
	 * Cart position of the item being edited, read from the "CART_ITEM_POSITION" extra; -1 means a
	 * new item. addToCart removes the old entry and inserts the new one at this same position.
	 */
	private int editCartPosition = -1;
	private View overlayView;
	private View headerView;
	private boolean orderInProgress;
	private boolean previewMode;
	private ListView listView;
	private TextView quantityText;
	/**
	 * loadContent does nothing while this is set; onNewIntent clears it.
	 */
	boolean intentPending;
	/**
	 * Cached from getIntent in showDesign; addToCart and removePhoto read and edit its "PHOTOS"
	 * bundle.
	 */
	private Intent intent;
	/**
	 * Half the screen width, used as the target size when ImageLoader decodes a downloaded photo.
	 */
	private int thumbnailSize;
	private File photoDirectory;
	/**
	 * Paths of thumbnail files written during downloads, deleted in the background by
	 * deleteThumbnails.
	 */
	private List<String> tempFiles;
	private PhotoDownloader photoDownloader;
	/**
	 * Created per download round with one count per photo; each onDownloaded result counts it down
	 * exactly once.
	 */
	private CountDownLatch downloadLatch;
	private boolean downloadFailed;
	/**
	 * Cancelled in onPause when set.
	 */
	LifecycleHelper lifecycleTask;
	/**
	 * The five measured values below are filled by measureTemplate and passed to the adapter and
	 * to applyBitmap.
	 */
	private int containerWidth;
	private int containerHeight;
	private float layoutScale;
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Set after the first measurement so later resumes reuse the same sizes and scale.
	 */
	private boolean templatesMeasured;
	/**
	 * Set once the user confirms leaving; from then on no new thumbnail file is written.
	 */
	private boolean cancelled;
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stickerbook);
		orderInProgress = false;
		overlayView = findViewById(R.id.dialog_stickerbook);
		listView = (ListView) findViewById(R.id.listview_stickerbook);
		quantityText = (TextView) findViewById(R.id.textview_quantity);
		// The header is added as not selectable, so list positions are offset by
		// getHeaderViewsCount, which onClickPlus and onClickMinus subtract.
		headerView = inflater.inflate(R.layout.activity_stickerbook_list_headerview, listView, false);
		listView.addHeaderView(headerView, null, false);
		// Downloaded photos land in this app-specific pictures directory, where onDownloaded looks
		// for "<photo id>.jpg".
		photoDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		thumbnailSize = AppUtils.getScreenHalfWidth(this);
		tempFiles = new ArrayList<String>();
		setupPhotoDownloader();
	}

	private void setupPhotoDownloader() {
		photoDownloader = new PhotoDownloader(this, photoDirectory);
		photoDownloader.setListener(new PhotoDownloader.Listener() {

			@Override
			public void onStart() { }

			@Override
			public void onProgress(GenericPhoto photo, int progress) { }

			@Override
			public void onDownloaded(final GenericPhoto photo, boolean success) {
				// The downloaded photo is matched back to its space by id, and its container sits
				// on layer 1.
				if (success) {
					Space s = findSpaceByPhotoId(customizeProduct, photo.getId());
					Layer l = s.getLayers().get(1);
					final LayerImageContainer lic = l.getContainer();

					String fileName = photoDirectory.getAbsolutePath() + File.separatorChar + lic.photoData.getId() + ".jpg";

					// Decodes the file at about half screen width; the callback does the remaining
					// work and only then releases the latch.
					ImageLoader.loadAsync(ActivityStickerBook.this, fileName, thumbnailSize, new BitmapCallback() {

						@Override
						public void onLoaded(CachedBitmap image, int rotation) {
							// The matrix is set only for a container that has not been populated
							// yet, so a repeat download keeps the earlier placement.
							if (!lic.isPopulated) {
								// temporary (background) none full-rez bitmap
								applyBitmap(lic, image);
							}

							// check if there is any thumbnail already
							String thumbnailFileName = lic.photoData.getLocalThumbnailUrl();
							// A thumbnail file left from an earlier session, for example when
							// editing a cart item, is reused instead of rendered again.
							if (thumbnailFileName == null || !ThumbnailFiles.fileExists(thumbnailFileName)) {
								// Once the user has confirmed leaving, no new thumbnail files are
								// written. Any file written after the cleanup in
								// deleteThumbnails had run would never be deleted.
								if (!cancelled) {
									Bitmap thumbnail = renderThumbnail(image.getBitmap(), containerWidth, containerHeight, lic);

									String fileName = null;

									try {
										// If saving throws, fileName stays null, and that null is
										// what gets stored on the photo and in tempFiles.
										fileName = ThumbnailFiles.saveThumbnail(ActivityStickerBook.this, thumbnail, product.getId());
									} catch (IOException e) {
										e.printStackTrace();
									}

									// set thumbnail for lic
									lic.photoData.setLocalThumbnailUrl(fileName);

									// register thumbnail for deletion
									tempFiles.add(fileName);
								}
							}

							// Counting down only after the bitmap is applied means the waiting
							// thread sees populated containers when it builds the list.
							downloadLatch.countDown();
						}
					});

				} else {
					log.error("Error downloading image:" + photo.getImageUrl());
					// A failure still counts down, so the waiting thread is not blocked forever.
					// The flag makes showDesign show a toast instead of building the list.
					downloadFailed = true;
					downloadLatch.countDown();
				}

			}
		});

	}

	/**
	 * Runs on the background thread started by showDesign and blocks it until every photo has a
	 * result.
	 */
	private void downloadPhotos() {

		List<GenericPhoto> photos = new ArrayList<GenericPhoto>();

		// Only spaces whose layer 1 has a container with photo data are downloaded.
		for (Space s : customizeProduct.getSpaces()) {
			Layer pLayer = s.getLayers().get(1);
			if (pLayer.getContainer() != null) {
				GenericPhoto photoData = pLayer.getContainer().photoData;
				if (photoData != null) {
					photos.add(photoData);
				}
			}
		}

		// With no photos the count is zero and await returns at once.
		downloadLatch = new CountDownLatch(photos.size());
		// Reset each round so a failure from an earlier round does not block this list.
		downloadFailed = false;

		photoDownloader.download(photos);

		try {
			// If interrupted, the wait ends early and the stack trace is printed.
			downloadLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void showList() {
		// Needs the sizes and scale from measureTemplate, which showDesign runs before
		// downloading.
		adapter = new StickerBookAdapter(this, product.getId(), customizeProduct, containerWidth, containerHeight, thumbWidth, thumbHeight, layoutScale);
		adapter.setMaxImages(productVariant.getMaxImages());
		listView.setAdapter(adapter);
	}

	/**
	 * Iterates tempFiles on a background thread so file deletion does not block the UI.
	 */
	private void deleteThumbnails() {
		AppUtils.runInBackground(new Runnable() {
			
			@Override
			public void run() {
				for (String file : tempFiles) {
					// delete file
					ThumbnailFiles.deleteFile(file);
				}
			}
		});
	}

	/**
	 * Hands the missing copies out round-robin across the spaces. Example: maxImages 9, four
	 * spaces, getTotalQuantity 4 gives missing 5, so spaces 0, 1, 2, 3 and 0 are incremented.
	 * Nothing happens when missing is zero or negative.
	 */
	private void fillWithDuplicates() {
		int itemsCount = customizeProduct.getTotalQuantity();
		int spaceCount = customizeProduct.getSpaces().size();
		int missing = productVariant.getMaxImages() - itemsCount;
		for (int i = 0; i < missing; i++) {
			customizeProduct.getSpaces().get(i % spaceCount).incrementQuantity();
		}
	}

	private void addToCart() {
		// Guards against a double tap adding the same item twice. The flag is reset only when
		// product data is missing, because on success the activity finishes. Without the list (a
		// photo failed to download) there is nothing to order.
		if (orderInProgress || adapter == null) {
			return;
		}
		
		orderInProgress = true;
		showLoadingDialog();
		
		// The cart is changed on a background thread while the loading dialog is shown.
		AppUtils.runInBackground(new Runnable() {
			
			@Override
			public void run() {
				// When editing, the old entry is removed first, so the rebuilt item can be
				// inserted at the same position further down.
				if (editCartPosition != -1) {
					getShoppingCart().removeItem(editCartPosition);
				}
				
				if (product != null && productVariant != null && customizeProduct != null) {
					// Bundle products count as one cart unit; metal magnets, prints and
					// professional prints count each printed piece, so the total quantity is used.
					int quantityItemsInCart = 1;
					if (product.getId() == PublicConstants.ProductIds.METAL_MAGNETS
							|| product.getId() == PublicConstants.ProductIds.PRINTS
							|| product.getId() == PublicConstants.ProductIds.PROFESSIONAL_PRINTS) {
						quantityItemsInCart = customizeProduct.getTotalQuantity();
					}
					
					CartItem item = new CartItem(
							product.getId(),
							product.getName(),
							adapter.getQuantity(product.getId()),
							quantityItemsInCart,
							productVariant.getPriceInfo().getPrice(),
							customizeProduct,
							product,
							productVariant,
							cartItemIndex,
							null,
							product.getId() == PublicConstants.ProductIds.COASTERS ? 4 : -1);

					// The selected photos are stored with the cart item as parallel lists of keys
					// and JSON. showDesign rebuilds the bundle from these lists when the
					// item is edited again.
					Bundle pbundle = intent.getBundleExtra("PHOTOS");
					// name and json are parallel lists: entry i of json is the photo stored under
					// key i of the bundle.
					ArrayList<String> name = new ArrayList<String>();
					ArrayList<String> json = new ArrayList<String>();
					
					if (pbundle != null) {
						for (String key : pbundle.keySet()) {
							GenericPhoto gp = (GenericPhoto) pbundle.getParcelable(key);
							name.add(key);
							json.add(gp.toJson().toString());
						}
					}
					// An empty bundle leaves the item's stored photo lists unset.
					if (name.size() != 0) {
						item.setSelectedPhotosNames(name);
						item.setSelectedPhotosJson(json);
					}
					
					if (editCartPosition != -1) {
						getShoppingCart().addItem(item, editCartPosition);
						editCartPosition = -1;
					} else {
						getShoppingCart().addItem(item);

					}
					notifyCartChanged();
					hideLoadingDialog();
					// Reports success to the caller before this activity finishes.
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					// Missing product data clears the guard so the user can tap order again.
					orderInProgress = false;
				}

			}
		});
	}
	
	/**
	 * getQuantityString gets the quantity twice: once to pick the plural form and once as the
	 * format argument, for example "3 Magnets".
	 */
	private void updateQuantityText() {
		int quantity = customizeProduct.getTotalQuantity();
		Resources resources = getResources();
		if (product.getId() == PublicConstants.ProductIds.COASTERS) {
			quantityText.setText(resources.getQuantityString(R.plurals.Coasters, quantity, quantity));
		} else if (product.getId() == PublicConstants.ProductIds.MAGNETGRAM || product.getId() == PublicConstants.ProductIds.METAL_MAGNETS) {
			quantityText.setText(resources.getQuantityString(R.plurals.Magnets, quantity, quantity));
		} else if (product.getId() == PublicConstants.ProductIds.THICK_PRINTS) {
			quantityText.setText(resources.getQuantityString(R.plurals.Prints, quantity, quantity));
		} else if (product.getId() == PublicConstants.ProductIds.STICKERBOOKS){
			quantityText.setText(resources.getQuantityString(R.plurals.Stickers, quantity, quantity));
		} else {
			quantityText.setText(resources.getQuantityString(R.plurals.Photos, quantity, quantity));
		}
	}

	/**
	 * Returns the first space whose container photo has the given id, or null when none matches.
	 */
	private Space findSpaceByPhotoId(CustomizeProduct product, int id) {
		for (final Space s : product.getSpaces()) {
			final LayerImageContainer lic = s.getLayers().get(1).getContainer();
			if (lic != null && lic.photoData != null) {
				if (lic.photoData.getId() == id) {
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * position indexes customizeProduct's spaces directly, without the list header offset.
	 */
	private void removePhoto(int position) {
		Space s = customizeProduct.getSpaces().get(position);
		final LayerImageContainer lic = s.getLayers().get(1).getContainer();

		// Read before removal so the remaining photos can be renumbered around it.
		int removedIndex = lic.photoData.getIndexOfPhoto();
		
		// The photo's thumbnail file is deleted off the UI thread.
		AppUtils.runInBackground(new Runnable() {
			
			@Override
			public void run() {
				String thumbnailUrl = lic.photoData.getLocalThumbnailUrl();
				if (thumbnailUrl != null) {
					ThumbnailFiles.deleteFile(thumbnailUrl);
				}
			}
		});

		// remove image from bundle
		Bundle pbundle = intent.getBundleExtra("PHOTOS");
		// The bundle is keyed by image URL, so the photo is removed by its URL.
		pbundle.remove(lic.photoData.getImageUrl());

		// reindex
		for (String key : pbundle.keySet()) {
			GenericPhoto photo = (GenericPhoto) pbundle.get(key);

			int index = photo.getIndexOfPhoto();
			if (index > removedIndex) {
				photo.setIndexOfPhoto(index - 1);
			}
		}

		// Writing the bundle back and calling setIntent makes later getIntent calls, including the
		// extras copied in openImageUpload, see the shortened selection.
		intent.putExtra("PHOTOS", pbundle);
		setIntent(intent);

		// release the bitmaps and remove the space
		if (lic.bitmap != null) {
			lic.bitmap.recycle();
			lic.bitmap = null;
		}
		if (lic.fullBitmap != null) {
			lic.fullBitmap.recycle();
			lic.fullBitmap = null;
		}
		customizeProduct.getSpaces().remove(position);
		adapter.notifyDataSetChanged();
		final int quantity = customizeProduct.getTotalQuantity();
		// Quantity 0 means the last photo was just removed.
		if (quantity == 0) {
			Resources resources = getResources();
			if (product.getId() == PublicConstants.ProductIds.MAGNETGRAM
					|| product.getId() == PublicConstants.ProductIds.METAL_MAGNETS) {
				quantityText.setText(resources.getQuantityString(R.plurals.Magnets, quantity, quantity));
			} else if (product.getId() == PublicConstants.ProductIds.THICK_PRINTS) {
				quantityText.setText(resources.getQuantityString(R.plurals.Prints, quantity, quantity));
			} else if (product.getId() == PublicConstants.ProductIds.STICKERBOOKS) {
				quantityText.setText(resources.getQuantityString(R.plurals.Stickers, quantity, quantity));
			} else if (product.getId() == PublicConstants.ProductIds.COASTERS) {
				quantityText.setText(resources.getQuantityString(R.plurals.Coasters, quantity, quantity));
			} else {
				quantityText.setText(resources.getQuantityString(R.plurals.Photos, quantity, quantity));
			}
			
			// When editing a cart item, removing every photo deletes that item from the cart and
			// closes the screen; otherwise the user goes back to photo selection.
			if (editCartPosition != -1) {
				getShoppingCart().removeItem(editCartPosition);
				notifyCartChanged();
				editCartPosition = -1;
				
				setResult(RESULT_OK);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
			} else {
				openImageUpload(false);
			}
		} else {
			updateQuantityText();
		}
	}

	/**
	 * Makes the spaces match the bundle in two passes and then sorts them. Spaces without a
	 * container or photo are never removed. A null bundle removes every photo space and adds none.
	 */
	private void syncPhotosWithBundle(Bundle pbundle) {
		// remove unnecessary LICs
		for (int i = 0; i < customizeProduct.getSpaces().size(); i++) {
			Space s = customizeProduct.getSpaces().get(i);
			LayerImageContainer lic = s.getLayers().get(1).getContainer();
			if (lic != null && lic.photoData != null) {
				// check if the photo present in the photo list
				boolean present = false;
				if (pbundle != null) {
					for (String key : pbundle.keySet()) {
						GenericPhoto photoData = (GenericPhoto) pbundle.getParcelable(key);
						if (lic.photoData.getId() == photoData.getId()) {
							present = true;
							break;
						}
					}
				}
				
				// Removing at i shifts the next space into slot i, so i is stepped back to check
				// it too.
				if (!present) {
					customizeProduct.getSpaces().remove(i);
					i--;
				}
			}
		}

		// add missing LICs and properly set photo data
		if (pbundle != null) {
			for (String key : pbundle.keySet()) {
				GenericPhoto photoData = (GenericPhoto) pbundle.getParcelable(key);
				boolean present = false;

				for (Space s: customizeProduct.getSpaces()) {
					LayerImageContainer lic = s.getLayers().get(1).getContainer();
					if (lic != null && lic.photoData != null) {
						if (lic.photoData.getId() == photoData.getId()) {
							present = true;
							// The bundle's photo object replaces the old one, so index changes
							// made in removePhoto reach the space.
							lic.photoData = photoData;
							break;
						}
					}
				}

				if (!present) {
					// add missing item
					Space s = customizeProduct.getSpaceTemplate().clone();
					Layer l2 = s.getLayers().get(1);
					LayerImageContainer lic = new LayerImageContainer();
					lic.photoData = photoData;
					l2.setContainer(lic);
					customizeProduct.getSpaces().add(s);
				}
			}
		}

		// Spaces without a container or photo sort first, the rest ascend by photo index. Example:
		// indices 2, 0, 1 become 0, 1, 2.
		Collections.sort(customizeProduct.getSpaces(), new Comparator<Space>() {

			@Override
			public int compare(Space o1, Space o2) {
				
				
				Layer l1 = o1.getLayers().get(1);
				Layer l2 = o2.getLayers().get(1);
				
				LayerImageContainer lic1 = l1.getContainer();
				LayerImageContainer lic2 = l2.getContainer();
				
				if (lic1 == null && lic2 == null) {
					return 0;
				}
				
				if (lic1 == null) {
					return -1;
				}
				
				if (lic2 == null) {
					return 1;
				}
				
				if (lic1.photoData == null && lic2.photoData == null) {
					return 0;
				}
				
				if (lic1.photoData == null) {
					return -1;
				}
				
				if (lic2.photoData == null) {
					return 1;
				}

				return lic1.photoData.getIndexOfPhoto() - l2.getContainer().photoData.getIndexOfPhoto();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// An open overlay is closed first; only a second back press asks whether to leave.
		if (overlayView != null && overlayView.isShown()) {
			overlayView.setVisibility(View.GONE);
		} else {
			DialogFactory.confirm(this, getString(R.string.confirm_leaving_design), new ConfirmDialog.Callback() {
				
				@Override
				public void onResult(boolean isYesClicked) {
					if (isYesClicked) {
						// Set before the cleanup runs, so a load still in flight writes no file
						// after tempFiles has been walked.
						cancelled = true;
						deleteThumbnails();
						// Outside preview or edit mode leaving goes back to photo selection; in
						// those modes it is a normal back press.
						if (!previewMode) {
							openImageUpload(false);
						} else {
							ActivityStickerBook.super.onBackPressed();
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						}
					}
				}
			});
		}
	}

	/**
	 * True only for a landscape container and a portrait bitmap. Example: container 300x200 with
	 * bitmap 400x600 gives true; a square container never rotates.
	 */
	private boolean needsRotation(Bitmap bitmap, int containerWidth, int containerHeight) {
		return containerWidth > containerHeight && bitmap.getWidth() < bitmap.getHeight();
	}

	// edits the cart item directly if there is one, otherwise loads the product data in the background
	private void loadContent() {

		if (intentPending) {
			return;
		}

		if (cartItem != null) {
			// An edited cart item already holds its product data, so the design is shown straight
			// away.
			showDesign();
		} else {
			AppUtils.runInBackground(new StickerDataLoader(this));
		}
	}

	/**
	 * Runs on the UI thread, and runs again on every resume that reaches it.
	 */
	final void showDesign() {
		intent = getIntent();
		editCartPosition = intent.getIntExtra("CART_ITEM_POSITION", -1);
		// Either extra turns on preview mode, which changes what confirming a back press does.
		previewMode = intent.getBooleanExtra("EDIT", false) || intent.getBooleanExtra("PREVIEW", false);

		if (cartItem != null) {
			// configure and show
			product = cartItem.getProduct();
			productVariant = cartItem.getProductVariant();
			customizeProduct = cartItem.getCustomizeProduct();

			// A cart item opened without a "PHOTOS" extra gets its bundle rebuilt from the stored
			// parallel name and JSON lists; an entry with bad JSON is skipped.
			if (intent.getBundleExtra("PHOTOS") == null) {
				Bundle bundle = new Bundle();
				for (int i = 0; i < cartItem.getSelectedPhotosNames().size(); i++) {
					JSONObject json;
					try {
						json = new JSONObject(cartItem.getSelectedPhotosJson().get(i));
						GenericPhoto gp = new GenericPhoto(json);
						bundle.putParcelable(cartItem.getSelectedPhotosNames().get(i), gp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				intent.putExtra("PHOTOS", bundle);				
			}
		} else {
			customizeProduct = AppUtils.buildCustomizeProduct(
						product.getId(), 
						productVariant, 
						productBuildOptions, 
						intent.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"),
						intent.getIntExtra("PRODUCT_COASTERS_TYPE", 1));
		}
		
		// Runs after customizeProduct is set in either branch, so both cart items and new designs
		// match the current selection.
		syncPhotosWithBundle(intent.getBundleExtra("PHOTOS"));
		
		updateQuantityText();

		// The header hint is hidden for metal magnets and coasters, and gets its own text and icon
		// for thick prints.
		TextView rtextview = ((TextView) headerView.findViewById(R.id.textview_random));
		if (product.getId() == PublicConstants.ProductIds.METAL_MAGNETS) {
			rtextview.setVisibility(View.GONE);
			headerView.findViewById(R.id.textview_question_mark).setVisibility(View.VISIBLE);
		} else if (product.getId() == PublicConstants.ProductIds.COASTERS) {
			rtextview.setVisibility(View.GONE);
		} else if (product.getId() == PublicConstants.ProductIds.THICK_PRINTS) {
			rtextview.setText(R.string.random_thick_prints);
			rtextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_double_tap, 0, 0, 0);
		}
		
		
		showLoadingDialog();
		AppUtils.runInBackground(new Runnable() {
			
			@Override
			public void run() {
				// Measuring blocks this background thread until the UI thread has laid out the
				// template row.
				if (!templatesMeasured) {
					measureTemplate();
					templatesMeasured = true;
				}
				
				downloadPhotos();
		
				// Hidden once downloads finish, whether they succeeded or not.
				hideLoadingDialog();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Any failed photo replaces the whole list with a toast.
						if (downloadFailed) {
							Toast.makeText(ActivityStickerBook.this, getString(R.string.image_failed_to_download), Toast.LENGTH_LONG).show();
						} else {
							showList();
						}
					}
				});
			}
		});
		
		Analytics.getInstance(this).trackScreen("Customize Product List:" + product.getName());
	}

	/**
	 * Called from a background thread; it blocks until the UI thread has measured the hidden
	 * template row.
	 */
	private void measureTemplate() {
		final CountDownLatch latch = new CountDownLatch(1);

		Space s = customizeProduct.getSpaceTemplate();
		Layer l1 = s.getLayers().get(0);
		final Layer l2 = s.getLayers().get(1);

		final View dv = findViewById(R.id.dummy_list_item);
		// Layer 1 is the photo layer and layer 0 the other layer of the template space.
		final LayoutMeasurer helper = new LayoutMeasurer(dv, l2, l1, null);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The layout request makes a pre-draw pass happen, and that pass delivers the
				// measured sizes.
				dv.requestLayout();

				helper.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					public boolean onPreDraw() {
						containerWidth = helper.itemView.getMeasuredWidth();
						containerHeight = helper.itemView.getMeasuredHeight();
						thumbWidth = helper.layerView.getMeasuredWidth();
						thumbHeight = helper.layerView.getMeasuredHeight();

						// The scale fits the template's photo layer inside the row. Example: row
						// 300x200 with layer 600x500 gives min(0.5, 0.4) = 0.4.
						layoutScale = Math.min((float)containerWidth / l2.getWidth(), (float)containerHeight / l2.getHeight()); 
						
						// apply the measured scale to every space
						for (Space space : customizeProduct.getSpaces()) {
							space.setGlobalScale(layoutScale);
						}

						// A pre-draw pass with zero size does not release the waiting thread; the
						// listener stays for the next pass.
						if (containerWidth != 0 && containerHeight != 0) {
							latch.countDown();
						} else {
							return true;
						}

						// After a nonzero measurement the listener is removed and the template row
						// is hidden.
						helper.itemView.getViewTreeObserver().removeOnPreDrawListener(this);
						AppUtils.setViewsVisible(false, dv);
						return true;
					}
				});
			}
		});

		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the container's matrix, so applyBitmap must have run for this container first; the
	 * result is exactly container-sized.
	 */
	public Bitmap renderThumbnail(Bitmap bitmap, int containerWidth, int containerHeight, LayerImageContainer layerImageContainer) {
		Bitmap thumbnail = Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumbnail);
		canvas.drawBitmap(bitmap, layerImageContainer.matrix, null);
		return thumbnail;
	}

	public void applyBitmap(LayerImageContainer lic, CachedBitmap image) {

		Bitmap bitmap = image.getBitmap();

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		lic.photoData.setWidth(width);
		lic.photoData.setHeight(height);

		// set bitmap scale
		lic.bitmapManagerScale = image.getSampleSize();

		boolean needsRotation = needsRotation(bitmap, containerWidth, containerHeight);

		// center, scale and rotate the image so that it fills the container
		lic.matrix = new Matrix();

		// set position
		int dx = containerWidth / 2 - width / 2;
		int dy = containerHeight / 2 - height / 2;

		lic.matrix.postTranslate(dx, dy);

		// set scale
		float scale = 1.0f;
		if (needsRotation) {
			// The scale covers the container and may crop. When rotating, width and height are
			// swapped. Example: container 300x200 with bitmap 400x600 gives max(300/600, 200/400)
			// = 0.5, so after turning 90 degrees the image is 300x200.
			scale = Math.max((float)containerWidth / height, (float)containerHeight / width);
		} else {
			scale = Math.max((float)containerWidth / width, (float)containerHeight / height);
		}
		lic.matrix.postScale(scale, scale, containerWidth / 2.0f, containerHeight / 2.0f);

		// set rotation
		if (needsRotation) {
			lic.matrix.postRotate(90, containerWidth / 2.0f, containerHeight / 2.0f);
		}

		// photo is ready to be rendered
		lic.isMatrixInitialized = true;
		lic.isPopulated = true;
	}

	public void openImageUpload(boolean addMorePhotos) {
		// With photo sources turned off there is nowhere to pick photos, so the screen just
		// closes.
		if (PIO.getConfig().isPhotosourcesDisabled()) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		} else {
			Intent intent = new Intent(this, ActivityImageUpload.class);
			// Flags so an ActivityImageUpload already on the task is brought forward instead of
			// creating a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Copies every current extra, including the edited "PHOTOS" bundle, so the photo
			// picker starts from the same selection.
			intent.putExtras(getIntent());
			intent.putExtra("ADD_MORE_PHOTOS", addMorePhotos);
			intent.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());
			startActivityForResult(intent, 49153);
			// When adding more photos this activity stays on the back stack; otherwise it closes.
			if (!addMorePhotos) {
				finish();
			}
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		
		}
	}

	@Override
	protected void onDestroy() {
		if (photoDownloader != null) {
			// Stops any downloads that are still running when the activity goes away.
			photoDownloader.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the intent so the next showDesign reads the new extras.
		setIntent(intent);
		intentPending = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (lifecycleTask != null) {
			lifecycleTask.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume; a null value means a new design instead of a cart edit.
		cartItem = CartHolder.editingItem;
		loadContent();
	}

	public void addMorePhotos() {
		openImageUpload(true);
	}

	public void onClickPlus(View v) {
		// The button's parent is the row; subtracting the header count turns the list position
		// into a space index.
		int position = listView.getPositionForView((View) v.getParent()) - listView.getHeaderViewsCount();
		Space s = customizeProduct.getSpaces().get(position);

		int productId = product.getId();
		// Products counted per piece have no upper limit on quantity.
		if (productId == PublicConstants.ProductIds.METAL_MAGNETS
				|| productId == PublicConstants.ProductIds.PRINTS
				|| productId == PublicConstants.ProductIds.PROFESSIONAL_PRINTS) {
			s.incrementQuantity();
			updateQuantityText();
			adapter.notifyDataSetChanged();
		} else {
			int quantity = customizeProduct.getTotalQuantity();
			// Other products stop at maxImages. Example: maxImages 9 with a total of 9 shows the
			// toast instead of incrementing.
			if (quantity < productVariant.getMaxImages()) {
				s.incrementQuantity();
				updateQuantityText();
				adapter.notifyDataSetChanged();
			} else {
				String errorMessage;
				if (productId == PublicConstants.ProductIds.THICK_PRINTS || productId == PublicConstants.ProductIds.MAGNETGRAM) {
					StringBuilder builder = new StringBuilder(String.valueOf(product.getName())).append(" ");
					errorMessage = builder.append(getString(R.string.max_image_count_exceed_thickprints, productVariant.getMaxImages())).toString();
				} else {
					StringBuilder builder = new StringBuilder(String.valueOf(product.getName())).append(" ");
					errorMessage = builder.append(getString(R.string.max_image_count_exceed, productVariant.getMaxImages())).toString();
				}
				Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				return;
			}
		}
	}

	public void onClickOrder(View v) {

		// Metal magnets are ordered as they are, with no check against maxImages.
		if (product.getId() == PublicConstants.ProductIds.METAL_MAGNETS) {
			addToCart();
		} else {
			int quantity = customizeProduct.getTotalQuantity();
			// With fewer photos than the variant allows, the user either adds more or duplicates;
			// with photo sources turned off, duplicates are filled in automatically.
			if (quantity < productVariant.getMaxImages()) {
				boolean addImagesEnabled = !PIO.getConfig().isPhotosourcesDisabled();
				if (addImagesEnabled) {
					if (overlayView != null) {
						TextView text = (TextView) overlayView.findViewById(R.id.textview_title);
						text.setText(getString(R.string.selected_images, quantity, productVariant.getMaxImages()));

						TextView duplicate = (TextView) overlayView.findViewById(R.id.textview_duplicate);

						if (product.getId() == PublicConstants.ProductIds.THICK_PRINTS) {
							duplicate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_magnetgram, 0, 0);
						} else if (product.getId() == PublicConstants.ProductIds.COASTERS) {
							duplicate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_magnetgram_4, 0, 0);
						} else if (product.getId() == PublicConstants.ProductIds.MINIBOOKS) {
							duplicate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_duplicate_minibook, 0, 0);
						} else if (product.getId() == PublicConstants.ProductIds.MAGNETGRAM) {
							// For magnetgram only 4, 6 and 9 images change the icon; any other
							// count leaves the current icon in place.
							if (productVariant.getMaxImages() == 4) {
								duplicate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_magnetgram_4, 0, 0);
							} else if (productVariant.getMaxImages() == 6) {
								duplicate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_magnetgram_6, 0, 0);
							} else if (productVariant.getMaxImages() == 9) {
								duplicate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_magnetgram_9, 0, 0);
							}
						} else if (product.getId() == PublicConstants.ProductIds.STICKERBOOKS) {
							duplicate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_duplicate, 0, 0);
						} else {
							duplicate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_duplicate_tiny_book, 0, 0);
						}
						overlayView.setVisibility(View.VISIBLE);						
					}
				} else {
					fillWithDuplicates();
					addToCart();
				}
			} else {
				addToCart();
			}
		}
	}
	
	public void onClickAddMoreImages(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Customization Screen Buttons", "Customize Screen - Add More Images", "Customize Screen - Add More Images", 0L));
		if (overlayView != null) {
			overlayView.setVisibility(View.GONE);
		}
		addMorePhotos();
	}

	public void onClickDuplicate(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Customization Screen Buttons", "Customize Screen - Duplicate Images", "Customize Screen - Duplicate Images", 0L));
		if (overlayView != null) {
			overlayView.setVisibility(View.GONE);
		}
		// Fills the remaining slots before ordering, so the cart gets exactly maxImages items.
		fillWithDuplicates();
		addToCart();
	}

	public void onClickMinus(View v) {
		// Kept final so the confirm callback removes the row that was tapped.
		final int position = listView.getPositionForView((View) v.getParent()) - listView.getHeaderViewsCount();
		Space s = customizeProduct.getSpaces().get(position);
		
		// Above 1 the quantity just drops; at 1 a confirmation removes the whole photo through
		// removePhoto.
		if (s.getQuantity() > 1) {
			s.decrementQuantity();
			
			updateQuantityText();
			adapter.notifyDataSetChanged();
		} else {
			String message;
			final int productId = product.getId();
			if (productId == PublicConstants.ProductIds.PRINTS || productId == PublicConstants.ProductIds.PROFESSIONAL_PRINTS) {
				message = getString(R.string.remove_print_from_order);
			} else {
				message = getString(R.string.remove_item_question);
			}
			
			DialogFactory.confirm(this, message, new ConfirmDialog.Callback() {
				
				@Override
				public void onResult(boolean isYesClicked) {
					if (isYesClicked) {
						removePhoto(position);
					}
				}
			});
			
		}
	}
	
	public void onClickBack(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Customization Screen Buttons", "Customize Screen - Crop - Cancel", "Customize Screen - Crop - Cancel", 0L));
		onBackPressed();
	}

	@Override
	public void onClickHelp(View v) {
		// Without the product (still loading, or its fetch failed) no help is shown.
		if (product == null) {
			return;
		}
		String title = null;
		String message = null;
		// Only metal magnets have help text; any other product passes null title and message to
		// the dialog.
		if (product.getId() == PublicConstants.ProductIds.METAL_MAGNETS) {
			title = getString(R.string.metal_magnet_title);
			message = getString(R.string.help_metal_magnets);
		}
		DialogFactory.showDialog(this, message, title);
	}
	
}
