/*
 * Keeps every SDK setting as a private field behind a getter and a setter. Each setter only
 * assigns its argument, with no check, conversion or copy, so a list passed in stays shared with
 * the caller and later edits to it show through the getter. Fields start at Java defaults (false,
 * 0, null), except jumpToScreen, productIdFromApp and coastersType, which start at -1. Three enums
 * name the photo sources and the two sets of side-menu buttons. In the checkout code, createOrder
 * reads promoCode and couponApplied through PIO.getConfig().
 */
package print.io;

import java.util.List;

/**
 * Settings a host app builds with the setters and hands to {@link PIO#setConfig}. Saved and
 * restored by the SDK (unnamed.ConfigStore), so it holds plain values only.
 */
public class PIOConfig {

	/** Photo sources the user can pick images from. */
	public enum PhotoSource {
		/**
		 * Ordinals follow declaration order, so inserting a constant anywhere but the end
		 * renumbers the ones after it; the same holds for the two enums below.
		 */
		PHONE, INSTAGRAM, FACEBOOK, DROPBOX, PICASA, FLICKR, PHOTOBUCKET, PRESELECTED
	}

	/** Buttons at the top of the side menu. */
	public enum SideMenuButton {
		PRODUCTS, FEATURED_PRODUCTS, SEARCH_BAR, EXIT, HELP, EMAIL_SUPPORT, VIEW_CART, SHARE_WITH_IMAGE
	}

	/** Info buttons at the bottom of the side menu. */
	public enum SideMenuInfoButton {
		PAST_ORDERS, HOW_IT_WORKS, ABOUT, RATE_APP, LIKE_US_FB, SHARE_APP, PRICING_CHART
	}

	/**
	 * The fields follow the order of the getter and setter pairs below, grouped as backend,
	 * locale, photos, start-up routing, side menu, look, links, splash, product list, cart and
	 * coupon.
	 */
	private String recipeID;
	private String apiUrl;
	/**
	 * The two live flags are separate booleans; nothing here stops them from both being true.
	 */
	private boolean liveApplication;
	private boolean liveTestingApplication;
	/**
	 * The country and currency codes are stored exactly as given, with no length, case or validity
	 * check, so the letter forms the getters describe are up to the caller. Both start null.
	 */
	private String countryCode;
	private String currencyCode;
	private boolean changeableCountry;
	private boolean changeableCurrency;
	private boolean countryOnFeaturedProducts;
	/**
	 * Starts null and stays null rather than becoming an empty list; the same holds for imageUris
	 * and both side-menu button lists.
	 */
	private List<PhotoSource> photoSources;
	private PhotoSource defaultPhotoSource;
	private boolean photosourcesDisabled;
	private boolean photoSourcesHiddenInSideMenu;
	private List<String> imageUris;
	/**
	 * Starts at -1, and the setter takes any int, so 0 is not a neutral value here.
	 */
	private int jumpToScreen = -1;
	/**
	 * Starts at 0, with no flag bits set.
	 */
	private int jumpToScreenFlags;
	/**
	 * -1 means no preset product. productSkuFromApp below starts null, independently of this
	 * field.
	 */
	private int productIdFromApp = -1;
	private String productSkuFromApp;
	private int coastersType = -1;
	private boolean skipProductDetails;
	private boolean stepByStep;
	private boolean sideMenuEnabled;
	private boolean rightSideMenu;
	private List<SideMenuButton> sideMenuButtonsTop;
	private List<SideMenuInfoButton> sideMenuInfoButtons;
	private boolean versionHiddenInSideMenu;
	private boolean menuIconGear;
	private boolean sdkAppearsFromRight;
	private boolean hideStatusBar;
	/**
	 * 0 is both the default and the "use the theme" value, so fully transparent black (ARGB
	 * 0x00000000) cannot be chosen as a header colour.
	 */
	private int headerColor;
	/**
	 * 0 is the default and the "none" value. Android never gives a resource the id 0, so it cannot
	 * clash with a real drawable.
	 */
	private int applicationIconId;
	private boolean threeButtonsBarStyle;
	private boolean showHelp;
	private String helpUrl;
	private String supportEmail;
	private String facebookAppId;
	private String facebookPageUrl;
	private String googlePlayAppUrl;
	private String googlePlayRateUrl;
	private String hostAppActivity;
	private String bugSenseKey;
	private boolean splashScreenEnabled;
	/**
	 * Starts at 0 and is in milliseconds, so a three-second splash is 3000.
	 */
	private int splashScreenTimeout;
	/**
	 * The product-list and cart booleans all start false, and each is turned on only by its own
	 * setter.
	 */
	private boolean showFeaturedProductsByDefault;
	private boolean hideComingSoonProducts;
	private boolean hideCategorySearchBar;
	private boolean shownAddMoreProductsInShoppingCart;
	private boolean removePlusFromAddMoreProductsButton;
	private boolean editButtonHiddenInShoppingCart;
	private boolean closeWidgetFromShoppingCart;
	/**
	 * promoCode and couponApplied are set separately, and setPromoCode leaves the flag as it was.
	 * If the code is replaced while the flag is still true, createOrder sends the new code as
	 * accepted unless couponApplied is reset as well.
	 */
	private String promoCode;
	private boolean couponApplied;

	/** Recipe ID of the host application; required. */
	public String getRecipeID() {
		return recipeID;
	}

	/**
	 * Stored as given; a null or empty ID is not rejected here.
	 */
	public void setRecipeID(String recipeID) {
		this.recipeID = recipeID;
	}

	/** Base URL of the print API, for example http://localhost:8642/api/; required. */
	public String getApiUrl() {
		return apiUrl;
	}

	/**
	 * Stored verbatim; no trailing slash is added or removed.
	 */
	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	/** Live backend (product IDs of the live environment, version check, Facebook app events). */
	public boolean isLiveApplication() {
		return liveApplication;
	}

	public void setLiveApplication(boolean liveApplication) {
		this.liveApplication = liveApplication;
	}

	/** Live product IDs while testing. */
	public boolean isLiveTestingApplication() {
		return liveTestingApplication;
	}

	public void setLiveTestingApplication(boolean liveTestingApplication) {
		this.liveTestingApplication = liveTestingApplication;
	}

	/** Two-letter shipping country code; optional. */
	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/** Three-letter currency code; optional. */
	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public boolean isChangeableCountry() {
		return changeableCountry;
	}

	public void setChangeableCountry(boolean changeableCountry) {
		this.changeableCountry = changeableCountry;
	}

	public boolean isChangeableCurrency() {
		return changeableCurrency;
	}

	public void setChangeableCurrency(boolean changeableCurrency) {
		this.changeableCurrency = changeableCurrency;
	}

	public boolean isCountryOnFeaturedProducts() {
		return countryOnFeaturedProducts;
	}

	public void setCountryOnFeaturedProducts(boolean countryOnFeaturedProducts) {
		this.countryOnFeaturedProducts = countryOnFeaturedProducts;
	}

	/** Photo sources offered, in order; at most six are shown. */
	public List<PhotoSource> getPhotoSources() {
		// Returns the stored list itself, not a copy, so changes made through it change the
		// config.
		return photoSources;
	}

	public void setPhotoSources(List<PhotoSource> photoSources) {
		this.photoSources = photoSources;
	}

	/** Source opened first on the photo screen. */
	public PhotoSource getDefaultPhotoSource() {
		return defaultPhotoSource;
	}

	public void setDefaultPhotoSource(PhotoSource defaultPhotoSource) {
		this.defaultPhotoSource = defaultPhotoSource;
	}

	/** Images come only from {@link #getImageUris()}. */
	public boolean isPhotosourcesDisabled() {
		return photosourcesDisabled;
	}

	public void setPhotosourcesDisabled(boolean photosourcesDisabled) {
		this.photosourcesDisabled = photosourcesDisabled;
	}

	public boolean isPhotoSourcesHiddenInSideMenu() {
		return photoSourcesHiddenInSideMenu;
	}

	public void setPhotoSourcesHiddenInSideMenu(boolean photoSourcesHiddenInSideMenu) {
		this.photoSourcesHiddenInSideMenu = photoSourcesHiddenInSideMenu;
	}

	/** Images handed in by the host app. */
	public List<String> getImageUris() {
		// Returns the same reference that was set, so a caller that edits it edits the config.
		return imageUris;
	}

	public void setImageUris(List<String> imageUris) {
		this.imageUris = imageUris;
	}

	/** -1: start normally; any other value opens the cart first. */
	public int getJumpToScreen() {
		return jumpToScreen;
	}

	public void setJumpToScreen(int jumpToScreen) {
		this.jumpToScreen = jumpToScreen;
	}

	/** Bit 1: back from the cart goes to featured products. */
	public int getJumpToScreenFlags() {
		return jumpToScreenFlags;
	}

	public void setJumpToScreenFlags(int jumpToScreenFlags) {
		this.jumpToScreenFlags = jumpToScreenFlags;
	}

	/** -1: no product preselected by the host app. */
	public int getProductIdFromApp() {
		// The setter accepts any int; only -1 carries the "no product" meaning.
		return productIdFromApp;
	}

	public void setProductIdFromApp(int productIdFromApp) {
		this.productIdFromApp = productIdFromApp;
	}

	/** Variant SKU preselected by the host app. */
	public String getProductSkuFromApp() {
		return productSkuFromApp;
	}

	public void setProductSkuFromApp(String productSkuFromApp) {
		this.productSkuFromApp = productSkuFromApp;
	}

	/** -1: coasters type not preset. */
	public int getCoastersType() {
		return coastersType;
	}

	public void setCoastersType(int coastersType) {
		this.coastersType = coastersType;
	}

	public boolean isSkipProductDetails() {
		return skipProductDetails;
	}

	public void setSkipProductDetails(boolean skipProductDetails) {
		this.skipProductDetails = skipProductDetails;
	}

	public boolean isStepByStep() {
		return stepByStep;
	}

	public void setStepByStep(boolean stepByStep) {
		this.stepByStep = stepByStep;
	}

	public boolean isSideMenuEnabled() {
		return sideMenuEnabled;
	}

	public void setSideMenuEnabled(boolean sideMenuEnabled) {
		this.sideMenuEnabled = sideMenuEnabled;
	}

	public boolean isRightSideMenu() {
		return rightSideMenu;
	}

	public void setRightSideMenu(boolean rightSideMenu) {
		this.rightSideMenu = rightSideMenu;
	}

	/**
	 * Both button lists come back as the same references that were set, in the caller's order.
	 */
	public List<SideMenuButton> getSideMenuButtonsTop() {
		return sideMenuButtonsTop;
	}

	public void setSideMenuButtonsTop(List<SideMenuButton> sideMenuButtonsTop) {
		this.sideMenuButtonsTop = sideMenuButtonsTop;
	}

	public List<SideMenuInfoButton> getSideMenuInfoButtons() {
		return sideMenuInfoButtons;
	}

	public void setSideMenuInfoButtons(List<SideMenuInfoButton> sideMenuInfoButtons) {
		this.sideMenuInfoButtons = sideMenuInfoButtons;
	}

	public boolean isVersionHiddenInSideMenu() {
		return versionHiddenInSideMenu;
	}

	public void setVersionHiddenInSideMenu(boolean versionHiddenInSideMenu) {
		this.versionHiddenInSideMenu = versionHiddenInSideMenu;
	}

	public boolean isMenuIconGear() {
		return menuIconGear;
	}

	public void setMenuIconGear(boolean menuIconGear) {
		this.menuIconGear = menuIconGear;
	}

	public boolean isSdkAppearsFromRight() {
		return sdkAppearsFromRight;
	}

	public void setSdkAppearsFromRight(boolean sdkAppearsFromRight) {
		this.sdkAppearsFromRight = sdkAppearsFromRight;
	}

	public boolean isHideStatusBar() {
		return hideStatusBar;
	}

	public void setHideStatusBar(boolean hideStatusBar) {
		this.hideStatusBar = hideStatusBar;
	}

	/** 0: the theme's header color. */
	public int getHeaderColor() {
		return headerColor;
	}

	public void setHeaderColor(int headerColor) {
		this.headerColor = headerColor;
	}

	/** Drawable resource of the host app's logo; 0: none. */
	public int getApplicationIconId() {
		return applicationIconId;
	}

	public void setApplicationIconId(int applicationIconId) {
		this.applicationIconId = applicationIconId;
	}

	public boolean isThreeButtonsBarStyle() {
		return threeButtonsBarStyle;
	}

	public void setThreeButtonsBarStyle(boolean threeButtonsBarStyle) {
		this.threeButtonsBarStyle = threeButtonsBarStyle;
	}

	public boolean isShowHelp() {
		return showHelp;
	}

	public void setShowHelp(boolean showHelp) {
		this.showHelp = showHelp;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public String getSupportEmail() {
		return supportEmail;
	}

	public void setSupportEmail(String supportEmail) {
		this.supportEmail = supportEmail;
	}

	public String getFacebookAppId() {
		return facebookAppId;
	}

	public void setFacebookAppId(String facebookAppId) {
		this.facebookAppId = facebookAppId;
	}

	public String getFacebookPageUrl() {
		return facebookPageUrl;
	}

	public void setFacebookPageUrl(String facebookPageUrl) {
		this.facebookPageUrl = facebookPageUrl;
	}

	public String getGooglePlayAppUrl() {
		return googlePlayAppUrl;
	}

	public void setGooglePlayAppUrl(String googlePlayAppUrl) {
		this.googlePlayAppUrl = googlePlayAppUrl;
	}

	public String getGooglePlayRateUrl() {
		return googlePlayRateUrl;
	}

	public void setGooglePlayRateUrl(String googlePlayRateUrl) {
		this.googlePlayRateUrl = googlePlayRateUrl;
	}

	/** Fully qualified class name of the host activity the EXIT button returns to. */
	public String getHostAppActivity() {
		// This is a plain string, and nothing here checks that a class by that name exists.
		return hostAppActivity;
	}

	public void setHostAppActivity(String hostAppActivity) {
		this.hostAppActivity = hostAppActivity;
	}

	/** Crash reporting key; null: no crash reporting. */
	public String getBugSenseKey() {
		return bugSenseKey;
	}

	public void setBugSenseKey(String bugSenseKey) {
		this.bugSenseKey = bugSenseKey;
	}

	public boolean isSplashScreenEnabled() {
		return splashScreenEnabled;
	}

	public void setSplashScreenEnabled(boolean splashScreenEnabled) {
		this.splashScreenEnabled = splashScreenEnabled;
	}

	/** Splash screen time in milliseconds. */
	public int getSplashScreenTimeout() {
		return splashScreenTimeout;
	}

	public void setSplashScreenTimeout(int splashScreenTimeout) {
		// There is no lower bound: 0 or a negative value is stored as is.
		this.splashScreenTimeout = splashScreenTimeout;
	}

	public boolean isShowFeaturedProductsByDefault() {
		return showFeaturedProductsByDefault;
	}

	public void setShowFeaturedProductsByDefault(boolean showFeaturedProductsByDefault) {
		this.showFeaturedProductsByDefault = showFeaturedProductsByDefault;
	}

	public boolean isHideComingSoonProducts() {
		return hideComingSoonProducts;
	}

	public void setHideComingSoonProducts(boolean hideComingSoonProducts) {
		this.hideComingSoonProducts = hideComingSoonProducts;
	}

	public boolean isHideCategorySearchBar() {
		return hideCategorySearchBar;
	}

	public void setHideCategorySearchBar(boolean hideCategorySearchBar) {
		this.hideCategorySearchBar = hideCategorySearchBar;
	}

	public boolean isShownAddMoreProductsInShoppingCart() {
		return shownAddMoreProductsInShoppingCart;
	}

	public void setShownAddMoreProductsInShoppingCart(boolean shownAddMoreProductsInShoppingCart) {
		this.shownAddMoreProductsInShoppingCart = shownAddMoreProductsInShoppingCart;
	}

	public boolean isRemovePlusFromAddMoreProductsButton() {
		return removePlusFromAddMoreProductsButton;
	}

	public void setRemovePlusFromAddMoreProductsButton(boolean removePlusFromAddMoreProductsButton) {
		this.removePlusFromAddMoreProductsButton = removePlusFromAddMoreProductsButton;
	}

	public boolean isEditButtonHiddenInShoppingCart() {
		return editButtonHiddenInShoppingCart;
	}

	public void setEditButtonHiddenInShoppingCart(boolean editButtonHiddenInShoppingCart) {
		this.editButtonHiddenInShoppingCart = editButtonHiddenInShoppingCart;
	}

	public boolean isCloseWidgetFromShoppingCart() {
		return closeWidgetFromShoppingCart;
	}

	public void setCloseWidgetFromShoppingCart(boolean closeWidgetFromShoppingCart) {
		this.closeWidgetFromShoppingCart = closeWidgetFromShoppingCart;
	}

	/** Coupon code entered in the cart. */
	public String getPromoCode() {
		// Null until set, and createOrder sends it only while isCouponApplied returns true.
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	/** Whether the server accepted {@link #getPromoCode()}. */
	public boolean isCouponApplied() {
		// Defaults to false, so a new config sends no coupon code with an order even when
		// promoCode is set.
		return couponApplied;
	}

	public void setCouponApplied(boolean couponApplied) {
		this.couponApplied = couponApplied;
	}
}
