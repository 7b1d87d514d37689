/*
 * Shows the product catalogue either as a featured-first list or as a grid of all products, with a
 * category drop-down, a text search mode and a shipping-country label. onResume calls
 * loadProducts, which fetches the products once through a LifecycleHelper, filters them, derives
 * the categories and then draws the current view; later resumes only redraw until clearProducts
 * resets dataLoaded. The flags showingFeatured and searchActive decide which adapter the shared
 * ListView or the GridView shows, and selectedCategoryId is pushed into both cached adapters. Back
 * presses unwind search first, then the drop-down, then a non-default view, and only then leave.
 */
package print.io;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import print.io.beans.Product;
import print.io.beans.ProductCategory;
import print.io.beans.response.ProductsResponse;

import unnamed.ProductGridAdapter;
import unnamed.Analytics;
import unnamed.ApiRequests;
import unnamed.AppUtils;
import unnamed.SdkProperties;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;
import unnamed.Logger;
import unnamed.DialogApiCallback;
import unnamed.SearchProductsAdapter;

public class ActivityFeaturedProducts extends ActivitySideMenu {

    private static final Logger log = new Logger(ActivityFeaturedProducts.class);

    /**
     * Holds one TextView per category, built lazily by setDropDownVisible and emptied after each
     * successful fetch.
     */
    private LinearLayout dropDownMenu;
    /**
     * Made visible only while the drop-down is open, and hidden again with it.
     */
    private View outsideDropDownMenu;
    private LinearLayout countryDropDownLayout;
    private TextView countryDropDownText;
    private ImageView toggleImage;
    private EditText searchEdit;
    /**
     * The list serves both the featured adapter and, in search mode, the SearchProductsAdapter;
     * the grid only ever shows all products.
     */
    private ListView productList;
    private GridView productGrid;

    /**
     * Each adapter is built the first time its view is shown and reused until a new fetch sets it
     * back to null.
     */
    private ProductGridAdapter featuredAdapter;
    private ProductGridAdapter allProductsAdapter;

    /**
     * true selects the featured list and false the all-products grid; onCreate sets it from the
     * config and the SHOW_ALL_PRODUCTS extra.
     */
    private boolean showingFeatured = true;
    private boolean searchActive = false;

    /**
     * Set by the getProducts callback after filterSupportedProducts; categories is derived from it
     * in onComplete.
     */
    private List<Product> products;
    private List<ProductCategory> categories;
    /**
     * Category id 9 is the id given to the "All" entry that buildCategories() appends, so this
     * starts with no category filter.
     */
    private int selectedCategoryId = 9;

    private View.OnClickListener categoryClickListener;
    /**
     * The current product fetch; it is cancelled before a new one starts and in onPause.
     */
    private LifecycleHelper fetchTask;

    /**
     * Once true, loadProducts only redraws; clearProducts sets it back to false so the next resume
     * fetches again.
     */
    private boolean dataLoaded;

    public ActivityFeaturedProducts() {
        setSideMenuActive(true);
    }

    /**
     * Labels the country bar with the shipping-to text plus the upper-cased country name, drawing
     * a caret only when the country may be changed; with no selected country the label is left as
     * it is.
     */
    private void showShippingCountry() {
        if (getSelectedCountry() != null) {
            countryDropDownText.setText(
                    getResources().getString(R.string.shipping_to_drop_down) +
                    " " + getSelectedCountry().getName().toUpperCase(Locale.getDefault()));
            countryDropDownText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    PIO.getConfig().isChangeableCountry() ? R.drawable.icon_caret_white : 0, 0);
        }
    }

    /**
     * Empties the shopping cart once SHOPPING_CART_VALIDITY_DURATION has passed since
     * SHOPPING_CART_CHANGE_DATE; e.g. saved at 1000 ms with a validity of 500 ms, a check at 1600
     * ms clears it because 1600 > 1500. A missing date defaults to the current time, so a cart
     * with no stored date is normally kept.
     */
    private void updateFlickrButton() {
        long saveDate = getPrefs().getLong("SHOPPING_CART_CHANGE_DATE",
                Calendar.getInstance().getTimeInMillis());
        if (Calendar.getInstance().getTimeInMillis() > saveDate + SdkProperties.getLong("SHOPPING_CART_VALIDITY_DURATION")) {
            getShoppingCart().getItems().clear();
            notifyCartChanged();
            updateCartBadge();
        }
    }

    /**
     * Plays the bundled help_first video in ActivityAnimatedHelp. Its request code is matched in
     * onActivityResult, where RESULT_OK turns PLAY_VIDEO off so refreshProductsView stops
     * replaying it.
     */
    private void playHelpVideo() {
        Intent intent = new Intent(this, ActivityAnimatedHelp.class);
        intent.putExtra("VIDEO_URL",
                "android.resource://" + getPackageName() + "/" +  R.raw.help_first);
        startActivityForResult(intent, 56797);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Does nothing when the list already holds a ProductGridAdapter and the grid is hidden, so
     * repeated calls neither swap adapters nor track the screen again. Otherwise, for example when
     * the grid was showing, it installs the cached featured adapter on the list and hides the
     * grid.
     */
    private void showFeaturedList() {
        if (productList.getAdapter() == null || !(productList.getAdapter() instanceof ProductGridAdapter) || productGrid.isShown()) {
            Analytics.getInstance(this).trackScreen("Featured Products");

            // The adapter gets the products reordered by featuredFirst and the category chosen so
            // far; later category changes reach it through categoryClickListener.
            if (featuredAdapter == null) {
                featuredAdapter = new ProductGridAdapter(this, featuredFirst(products), getSelectedCurrency());
                featuredAdapter.setCategory(selectedCategoryId);
            }
            productList.setAdapter(featuredAdapter);
            productGrid.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
            toggleImage.setImageResource(R.drawable.icon_show_all_products);
        }
    }

    /**
     * Switches to the all-products grid unless it is already showing; mirrors showFeaturedList.
     */
    private void showAllProductsGrid() {
        if (productGrid.getAdapter() == null || !(productGrid.getAdapter() instanceof ProductGridAdapter) || productList.isShown()) {
            Analytics.getInstance(this).trackScreen("All Products");

            // Unlike the featured adapter, this one gets the products in their fetched order.
            if (allProductsAdapter == null) {
                allProductsAdapter = new ProductGridAdapter(this, products, getSelectedCurrency());
                allProductsAdapter.setCategory(selectedCategoryId);
            }
            productGrid.setAdapter(allProductsAdapter);
            productList.setVisibility(View.GONE);
            productGrid.setVisibility(View.VISIBLE);
            toggleImage.setImageResource(R.drawable.icon_show_featured_products);
        }
    }

    private void openProduct(Product product) {
        PIO.getConfig().setProductIdFromApp(-1);

        Intent intent = new Intent();
        intent.putExtra("PRODUCT_ID", product.getId());
        PIOActivity.routeToProductScreen(this, intent);
    }

    /**
     * Entering search hides the category filter and the toggle, installs a SearchProductsAdapter
     * over all products (an empty filter first shows every entry), moves grid users onto the list,
     * closes the drop-down and opens the keyboard on the search field. Leaving restores the
     * controls, clears the text, hides the keyboard and redraws the featured or all-products view.
     */
    private void setSearchMode(boolean activate) {
        searchActive = activate;
        if (activate) {
            findViewById(R.id.relativelayout_product_categories_filter).setVisibility(View.GONE);
            findViewById(R.id.imageview_toggle_featured_all_products).setVisibility(View.GONE);
            // Checked so that a repeat call, such as the one from refreshProductsView, does not
            // replace an installed search adapter and its current filter.
            if (productList.getAdapter() == null || !(productList.getAdapter() instanceof SearchProductsAdapter)) {
                productList.setAdapter(new SearchProductsAdapter(this, products, 0xff222222));
                productList.setDividerHeight(2);
                ((SearchProductsAdapter) productList.getAdapter()).getFilter().filter("");
            }
            // The featured view already uses the list, so only the grid view needs swapping.
            if (!showingFeatured) {
                productGrid.setVisibility(View.GONE);
                productList.setVisibility(View.VISIBLE);
            }
            searchEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.imageview_close).setVisibility(View.VISIBLE);
            setDropDownVisible(false);
            searchEdit.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, 0);
        } else {
            findViewById(R.id.imageview_toggle_featured_all_products).setVisibility(View.VISIBLE);
            findViewById(R.id.relativelayout_product_categories_filter).setVisibility(View.VISIBLE);
            searchEdit.setVisibility(View.GONE);
            searchEdit.setText("");
            findViewById(R.id.imageview_close).setVisibility(View.GONE);
            AppUtils.hideKeyboard(this, new View[] { searchEdit });
            // Search sets the list divider to 2 and the featured list uses 5; in the all-products
            // view the list is hidden, so its divider is left alone.
            if (showingFeatured) {
                productList.setDividerHeight(5);
            }
            showFeaturedOrAllProducts();
        }
    }

    /**
     * Builds the drop-down categories from each product's first category only, drops repeats
     * through a HashSet, sorts by ascending id and appends the All entry last. For first
     * categories with ids 3, 1, 3 the result is [1, 3, All]. Null products give null, and products
     * without categories add nothing.
     */
    private static List<ProductCategory> buildCategories(Context context, List<Product> products) {
        List<ProductCategory> categoryList = null;

        if (products != null) {
            HashSet<ProductCategory> set = new HashSet<ProductCategory>();
            for (int i = 0; i < products.size(); i++) {
                List<ProductCategory> categories = products.get(i).getCategories();

                if (!categories.isEmpty()) {
                    set.add(new ProductCategory(
                            categories.get(0).getId(),
                            categories.get(0).getName()));
                }
            }
            categoryList = new ArrayList<ProductCategory>(set);
            Collections.sort(categoryList, new Comparator<ProductCategory>() {

                public int compareById(ProductCategory first, ProductCategory second) {
                    return first.getId() >= second.getId() ? 1 : -1;
                }

                @Override
                public int compare(ProductCategory first, ProductCategory second) {
                    return compareById(first, second);
                }
            });
            categoryList.add(new ProductCategory(9, context.getResources().getString(R.string.all)));
        }
        return categoryList;
    }

    /**
     * Rows are built only when the child count differs from the category count. After a fetch
     * (removeAllViews) that means a full rebuild. Each row's tag carries the category id, which
     * categoryClickListener reads back as an Integer.
     */
    private void setDropDownVisible(boolean visible) {
        if (visible) {
            if (categories != null && dropDownMenu.getChildCount() != categories.size()) {
                for (int i = 0; i < categories.size(); i++) {
                    TextView textView = new TextView(this);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    textView.setClickable(true);
                    if (i == 0) {
                        textView.setPadding(10, 0, 10, 10);
                    } else {
                        textView.setPadding(10, 10, 10, 10);
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    textView.setTextColor(0xff222222);
                    textView.setBackgroundResource(R.drawable.bg_selector_white);
                    textView.setOnClickListener(categoryClickListener);
                    textView.setTag(categories.get(i).getId());
                    textView.setText(categories.get(i).getName());

                    dropDownMenu.addView(textView);
                }
            }

            AppUtils.fadeIn(this, dropDownMenu);
            outsideDropDownMenu.setVisibility(View.VISIBLE);
        } else {
            AppUtils.fadeOut(this, dropDownMenu);
            outsideDropDownMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new list with the featured products first and the rest after them, each group in
     * its original order; e.g. [A, B*, C, D*] with * marking featured gives [B*, D*, A, C]. A null
     * input gives null.
     */
    private static List<Product> featuredFirst(List<Product> products) {
        List<Product> prods = null;
        if (products != null) {
            prods = new ArrayList<Product>(products.size());
            List<Product> otherprods = new ArrayList<Product>();
            for (int i = 0; i < products.size(); i++) {
                Product prod = products.get(i);
                if (prod.isFeatured()) {
                    prods.add(prod);
                } else {
                    otherprods.add(prod);
                }
            }
            prods.addAll(otherprods);
        }
        return prods;
    }

    /**
     * Removes, in place from the list it is given, each product that should not be offered, and
     * returns that same list. With hideComingSoon set, coming-soon products and products whose id
     * is not in Constants.SUPPORTED_PRODUCTS are removed. Without it, unsupported products are
     * removed unless they are coming soon, so coming-soon items stay listed.
     */
    private static List<Product> filterSupportedProducts(List<Product> products) {
        if (products != null) {
            boolean hideComingSoon = PIO.getConfig().isHideComingSoonProducts();
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                if (hideComingSoon && product.isComingSoon()) {
                    products.remove(i);
                    // Stepping back after a removal makes the next pass look at the element that
                    // slid into index i.
                    i--;
                } else if (!Constants.SUPPORTED_PRODUCTS.contains(product.getId()) && (hideComingSoon || !product.isComingSoon())) {
                    products.remove(i);
                    i--;
                }
            }
        }
        return products;
    }

    /**
     * Redraws at once when the data is already loaded; otherwise runs the fetch inside a Runnable
     * passed to AppUtils.runInBackground.
     */
    private void loadProducts() {
        if (dataLoaded) {
            refreshProductsView();
        } else {
            AppUtils.runInBackground(new Runnable() {
                @SuppressWarnings("unchecked")
                public void run() {
                    showLoadingDialog();
                    // An earlier fetch is cancelled before a new helper replaces it.
                    if (fetchTask != null) {
                        fetchTask.cancel();
                    }
                    waitForLocaleLoad();
                    // An expired cart may be emptied here, before the catalogue is shown.
                    updateFlickrButton();
                    resetCoupon();

                    // onComplete reads products, which the getProducts callback registered below
                    // assigns; the helper is started only after that request is registered.
                    fetchTask = new LifecycleHelper(ActivityFeaturedProducts.this) {

                        @Override
                        public void onComplete() {
                            // products is set by the response callback. Null or empty here means
                            // the fetch failed or returned nothing usable.
                            if (AppUtils.isEmpty(products)) {
                                DialogFactory.showErrorDialog(ActivityFeaturedProducts.this);
                                log.error("Something was not fetched by batch API call.");
                            } else {
                                log.info("Data fetched successfully.");

                                // dataLoaded makes later resumes skip the fetch. The cached
                                // adapters, the views' adapters and the drop-down rows are then
                                // dropped so the next draw rebuilds them from the new products and
                                // categories.
                                dataLoaded = true;
                                setProducts(products);
                                categories = buildCategories(ActivityFeaturedProducts.this, products);
                                productList.setAdapter(null);
                                productGrid.setAdapter(null);
                                featuredAdapter = null;
                                allProductsAdapter = null;
                                dropDownMenu.removeAllViews();
                                showShippingCountry();

                                refreshProductsView();
                            }
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    };

                    // The response's list is filtered in place before it is stored in products.
                    ApiRequests.getProducts(fetchTask, ActivityFeaturedProducts.this, new DialogApiCallback<ProductsResponse>() {

                        @Override
                        public void onResponse(ProductsResponse response) {
                            products = filterSupportedProducts(response.getProducts());
                        }
                    });

                    fetchTask.start();
                    hideLoadingDialog();
                }
            });
        }
    }

    /**
     * While searching it re-enters search mode instead of the product view, then plays the help
     * video whenever the PLAY_VIDEO preference is true.
     */
    private void refreshProductsView() {
        if (searchActive) {
            setSearchMode(true);
        } else {
            showFeaturedOrAllProducts();
        }

        if (getPrefs().getBoolean("PLAY_VIDEO", false)) {
            playHelpVideo();
        }
    }

    private void showFeaturedOrAllProducts() {
        if (showingFeatured) {
            showFeaturedList();
        } else {
            showAllProductsGrid();
        }
    }

    /**
     * Resetting dataLoaded makes the next loadProducts fetch again instead of only redrawing.
     */
    @Override
    protected void clearProducts() {
        super.clearProducts();
        dataLoaded = false;
    }

    public boolean isShowingFeaturedProducts() {
        return showingFeatured;
    }

    /**
     * The help-video result turns PLAY_VIDEO off only on RESULT_OK, so a video closed any other
     * way plays again when refreshProductsView next runs. The other request code with RESULT_OK
     * opens the shopping cart with CLEAR_TOP and SINGLE_TOP, which reuses a cart activity already
     * in the back stack.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 56797) {
            if (resultCode == RESULT_OK) {
                getPrefs().edit().putBoolean("PLAY_VIDEO", false).commit();
            }
        } else if (requestCode == 49153 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, ActivityShoppingCart.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Back closes search first, then an open drop-down, and only after that considers leaving.
     */
    @Override
    public void onBackPressed() {
        if (searchActive) {
            setSearchMode(false);
        } else if (dropDownMenu.isShown()) {
            setDropDownVisible(false);
        } else {
            // The test below is true exactly when showingFeatured differs from the default; e.g.
            // with featured as the default and the grid showing, the first back press toggles to
            // featured and the second leaves.
            boolean showFeatured = PIO.getConfig().isShowFeaturedProductsByDefault();
            // If necessary, switch back to the default view (featured/all)
            // before exiting.
            if (!(showFeatured && showingFeatured) && !(!showFeatured && !showingFeatured)) {
                onClickToggleFeaturedAllProducts(null);
            } else {
                super.onBackPressed();
            }
        }
    }

    public void onClickClose(View view) {
        if (searchActive) {
            setSearchMode(false);
        }
    }

    public void onClickDropDownMenu(View view) {
        setDropDownVisible(!dropDownMenu.isShown());
    }

    @Override
    public void onClickHelp(View view) {
        playHelpVideo();
    }

    public void onClickOutsideDropDownMenu(View view) {
        setDropDownVisible(false);
    }

    public void onClickSearch(View view) {
        if (!searchActive) {
            setSearchMode(true);
        }
    }

    /**
     * Flips the mode and redraws; onBackPressed and onNewIntent also call it with a null view.
     */
    public void onClickToggleFeaturedAllProducts(View view) {
        showingFeatured = !showingFeatured;
        showFeaturedOrAllProducts();
    }

    /**
     * Looks up the views, picks the starting mode and wires the listeners; products are loaded not
     * here but in onResume, which runs after it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_products);
        outsideDropDownMenu = findViewById(R.id.outside_drop_down_menu);
        dropDownMenu = (LinearLayout) findViewById(R.id.drop_down_menu);
        countryDropDownLayout = (LinearLayout) findViewById(R.id.layout_country_drop_down);
        countryDropDownText = (TextView) findViewById(R.id.textview_country_drop_down);
        toggleImage = (ImageView) findViewById(R.id.imageview_toggle_featured_all_products);
        searchEdit = (EditText) findViewById(R.id.edittext_search);

        showingFeatured = PIO.getConfig().isShowFeaturedProductsByDefault();

        // The extra names the all-products view, so true selects the grid and false the featured
        // list; without the extra the config default stands.
        if (getIntent().hasExtra("SHOW_ALL_PRODUCTS")) {
            showingFeatured = !getIntent().getBooleanExtra("SHOW_ALL_PRODUCTS", false);
        }
        
        // The back button and logo appear only with the three-button bar; the logo is set only
        // when an icon id is configured and the view exists.
        if (PIO.getConfig().isThreeButtonsBarStyle()) {
            View backButton = findViewById(R.id.layout_back_button);
            backButton.setOnClickListener(this);
            backButton.setVisibility(View.VISIBLE);

            if (PIO.getConfig().getApplicationIconId() != 0) {
                ImageView logo = (ImageView) findViewById(R.id.imageview_top_left_logo);
                if (logo != null) {
                    logo.setImageResource(PIO.getConfig().getApplicationIconId());
                }
            }
        }

        // Only one menu button is shown, on the side the config chooses.
        if (PIO.getConfig().isSideMenuEnabled()) {
            if (PIO.getConfig().isRightSideMenu()) {
                View menuButton = findViewById(R.id.imageview_menu_right);
                menuButton.setOnClickListener(this);
                menuButton.setVisibility(View.VISIBLE);
            } else {
                View menuButton = findViewById(R.id.imageview_menu);
                menuButton.setOnClickListener(this);
                menuButton.setVisibility(View.VISIBLE);
            }
        }

        if (PIO.getConfig().isCountryOnFeaturedProducts()) {
            showShippingCountry();
            countryDropDownLayout.setVisibility(View.VISIBLE);
        } else {
            countryDropDownLayout.setVisibility(View.GONE);
        }

        // The bar accepts taps only when the country may be changed, matching the caret drawn in
        // showShippingCountry.
        countryDropDownLayout.setClickable(PIO.getConfig().isChangeableCountry());

        if (PIO.getConfig().isHideCategorySearchBar()) {
            findViewById(R.id.layout_categories).setVisibility(View.GONE);
        }

        productList = (ListView) findViewById(R.id.listview_product);
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from whichever adapter is installed, featured or search, so the
                // position indexes that adapter's list.
                openProduct((Product) productList.getAdapter().getItem(position));

                // Clearing the search text after opening a product re-runs the filter with an
                // empty query through the TextWatcher below.
                if (productList.getAdapter() instanceof SearchProductsAdapter) {
                    searchEdit.setText("");
                }
            }
        });
        productGrid = (GridView) findViewById(R.id.gridview_product);
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openProduct((Product) productGrid.getAdapter().getItem(position));
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            public void afterTextChanged(Editable s) {
                // Filtering happens only while the list holds the search adapter.
                if (productList.getAdapter() != null && productList.getAdapter() instanceof SearchProductsAdapter) {
                    ((SearchProductsAdapter) productList.getAdapter()).getFilter().filter(s);
                }
            }
        });

        categoryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both existing adapters are updated; an adapter built later takes
                // selectedCategoryId when it is created.
                selectedCategoryId = (Integer) view.getTag();
                if (featuredAdapter != null) {
                    featuredAdapter.setCategory(selectedCategoryId);
                }
                if (allProductsAdapter != null) {
                    allProductsAdapter.setCategory(selectedCategoryId);
                }

                setDropDownVisible(false);
            }
        };

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-connects the activity with the new intent.
        setIntent(intent);
        // The view is toggled only when it differs from the current one.
        boolean showFeatured = !getIntent().getBooleanExtra("SHOW_ALL_PRODUCTS", false);
        if (showingFeatured != showFeatured) {
            onClickToggleFeaturedAllProducts(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancelling here triggers onCancel, which finishes the activity if a load was still
        // running.
        if (fetchTask != null) {
            fetchTask.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; after the first successful fetch this only redraws.
        loadProducts();
    }
}
