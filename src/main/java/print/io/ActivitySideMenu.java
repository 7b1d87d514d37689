/*
 * Base activity that builds a sliding side menu from PIOConfig, links and unlinks photo-service
 * accounts, settles the shopper's country and currency, searches products and shows a shared
 * loading dialog. onCreate inflates the menu buttons the config lists. onResume reloads config,
 * binds the search fields, redraws the photo-source buttons and starts a background thread that
 * reads the saved country and currency, asks the server only when neither config nor preferences
 * supply one, and stores the match through selectCountry and selectCurrency. Those two methods
 * clear the product cache and the products list whenever the code changes, so a subclass that
 * feeds setProducts must feed it again. Loading-dialog requests from any thread meet in one
 * counter guarded by the activity's monitor, and the resumed flag decides whether the dialog
 * changes now or is reconciled in onResume. A subclass must call setSideMenuActive(true) before
 * this onCreate runs for the menu to be built at all.
 */
package print.io;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.Session.NewPermissionsRequest;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import print.io.PIOConfig.PhotoSource;
import print.io.PIOConfig.SideMenuButton;
import print.io.PIOConfig.SideMenuInfoButton;
import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.beans.Product;
import print.io.beans.cart.ShoppingCart;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.UserInfoResponse;
import print.io.imageloader.MyImageView;
import print.io.network.RestClient;
import print.io.social.Dropbox;
import print.io.social.Flickr;
import print.io.social.Instagram;

import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.AppUtils;
import unnamed.CartHolder;
import unnamed.CartStore;
import unnamed.DialogFactory;
import unnamed.ResponseCallback;
import unnamed.FacebookClient;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.LocaleHelper;
import unnamed.Logger;
import unnamed.ResultCallback;
import unnamed.PhotobucketClient;
import unnamed.PicasaClient;
import unnamed.ProductCache;
import unnamed.SearchProductsAdapter;
import unnamed.StringUtils;
import unnamed.ValueHolder;

public class ActivitySideMenu extends SlidingFragmentActivity implements OnClickListener {

	/**
	 * Set in onCreate and used there to add the configured button layouts into the menu's
	 * containers.
	 */
	protected LayoutInflater inflater;
	/**
	 * Read at the start of onCreate and read again on every onResume, so config changes made while
	 * the activity was paused take effect on return.
	 */
	private PIOConfig config;
	/**
	 * Created only in setupPhotoSourceButton, when a Facebook session is already open; every
	 * lifecycle forward below checks it for null because most activities never create it.
	 */
	protected UiLifecycleHelper facebookLifecycleHelper;

	private final Logger logger = new Logger(this.getClass(), ActivitySideMenu.class);
	private LoadingDialog progressDialog;
	private Currency currency;
	private Country country;
	/**
	 * Handle of the most recent locale load; onResume replaces it each time, and waitForLocaleLoad
	 * joins whichever thread it holds.
	 */
	private Thread localeLoadThread;

	/**
	 * Bound in onResume only when the menu is active, so it stays null on screens without the
	 * menu; onPause and onClickClearText test it before use.
	 */
	private EditText sideSearchField;
	private ListView resultsList;
	private ImageView searchIcon;
	/**
	 * Results-view field that takes over typing once the first character is entered in
	 * sideSearchField.
	 */
	private EditText listSearchField;
	/**
	 * Searched by the side menu; null until a subclass calls setProducts and null again after any
	 * country or currency change, and searching does nothing while it is null.
	 */
	private List<Product> products;

	/**
	 * A quarter of the screen width, computed once in onCreate and passed to the image loader as
	 * the size for the country flag.
	 */
	private int flagSize;

	private SlidingMenu.OnClosedListener closedListener;
	/**
	 * Defaults to false; onCreate, onResume, setupPhotoSourceButtons and
	 * updateCurrencyAndFlagViews all skip menu work unless it is true and config enables the side
	 * menu.
	 */
	private boolean sideMenuActive;
	/**
	 * True from onCreate or onResume until onPause, finish or onBackPressed; a loading-dialog
	 * request from a background thread is posted to the UI thread only while this is true and
	 * otherwise only counted.
	 */
	private boolean resumed = false;
	/**
	 * Both tasks are created at the end of onCreate and post showProgressDialog and
	 * hideProgressDialog from background threads.
	 */
	private Runnable showProgressTask;
	private Runnable hideProgressTask;
	/**
	 * Number of show requests not yet matched by a hide; for example two loads call show and one
	 * calls hide, leaving 1, so the dialog stays up until the second hide brings it to 0.
	 */
	private AtomicInteger progressCount = new AtomicInteger(0);

	/**
	 * Flips the Flickr link: when linked, tokens are cleared and the button redrawn at once;
	 * otherwise sign-in starts and the button is redrawn only in the callback on success, while a
	 * failure shows the callback's own message. Each branch records its analytics event first.
	 */
	private void toggleFlickr() {
		if (Flickr.isLinked(this)) {
			Analytics.getInstance(this).track(
					new AnalyticsEvent("Side Menu Buttons", "Side Menu - Photosource - Flickr - Logout", "Side Menu - Photosource - Flickr - Logout", 0));
			Flickr.clearTokens(this);
			updateFlickrButton();
		} else {
			Analytics.getInstance(this).track(
					new AnalyticsEvent("Side Menu Buttons", "Side Menu - Photosource - Flickr - Login", "Side Menu - Photosource - Flickr - Login", 0));
			Flickr.start(this, new ResultCallback() {

				@Override
				public void onResult(boolean success, String message) {
					if (success) {
						updateFlickrButton();
						AppUtils.showOkDialog(ActivitySideMenu.this, getString(R.string.success_login_flickr), null, null);
					} else {
						AppUtils.showOkDialog(ActivitySideMenu.this, message, null, null);
					}
				}
			});
		}
	}

	/**
	 * Finds the button through the id setupPhotoSourceButton gave the Flickr button, so it relies
	 * on that setup having run; the label toggles between logout and login and the icon between
	 * white and transparent.
	 */
	private void updateFlickrButton() {
		TextView flickrButton = (TextView) findViewById(181);

		if (Flickr.isLinked(this)) {
			flickrButton.setText(R.string.logout);
			flickrButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_flickr_white), null, null, null);
		} else {
			flickrButton.setText(R.string.login);
			flickrButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_flickr_transparent), null, null, null);
		}
	}

	/**
	 * Same flow as the Flickr toggle, using the Picasa client's logged-in check, logout and
	 * authorize calls.
	 */
	private void togglePicasa() {
		if (PicasaClient.isLoggedIn(this)) {
			Analytics.getInstance(this).track(
					new AnalyticsEvent("Side Menu Buttons", "Side Menu - Photosource - Picasa - Logout", "Side Menu - Photosource - Picasa - Logout", 0));
			PicasaClient.logout(this);
			updatePicasaButton();
		} else {
			Analytics.getInstance(this).track(
					new AnalyticsEvent("Side Menu Buttons", "Side Menu - Photosource - Picasa - Login", "Side Menu - Photosource - Picasa - Login", 0));
			PicasaClient.authorize(this, new ResultCallback() {

				@Override
				public void onResult(boolean success, String message) {
					if (success) {
						updatePicasaButton();
						AppUtils.showOkDialog(ActivitySideMenu.this, getString(R.string.success_login_picasa), null, null);
					} else {
						AppUtils.showOkDialog(ActivitySideMenu.this, message, null, null);
					}
				}
			});
		}
	}

	/**
	 * Looks up the view by the id setupPhotoSourceButton assigns for PICASA and draws it from the
	 * client's current login state.
	 */
	private void updatePicasaButton() {
		TextView picasaButton = (TextView) findViewById(180);

		if (PicasaClient.isLoggedIn(this)) {
			picasaButton.setText(R.string.logout);
			picasaButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_picasa_white), null, null, null);
		} else {
			picasaButton.setText(R.string.login);
			picasaButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_picasa_transparent), null, null, null);
		}
	}

	/**
	 * Same flow as the Flickr toggle for Dropbox: linked clears tokens and redraws; unlinked
	 * starts the link and redraws only when the callback reports success.
	 */
	private void toggleDropbox() {
		if (Dropbox.isLinked(this)) {
			Analytics.getInstance(this).track(
					new AnalyticsEvent("Side Menu Buttons", "Side Menu - Photosource - Dropbox - Logout", "Side Menu - Photosource - Dropbox - Logout", 0));
			Dropbox.clearTokens(this);
			updateDropboxButton();
		} else {
			Analytics.getInstance(this).track(
					new AnalyticsEvent("Side Menu Buttons", "Side Menu - Photosource - Dropbox - Login", "Side Menu - Photosource - Dropbox - Login", 0));
			Dropbox.start(this, new ResultCallback() {

				@Override
				public void onResult(boolean success, String message) {
					if (success) {
						updateDropboxButton();
						AppUtils.showOkDialog(ActivitySideMenu.this, getString(R.string.success_login_dropbox), null, null);
					} else {
						AppUtils.showOkDialog(ActivitySideMenu.this, message, null, null);
					}
				}
			});
		}
	}

	/**
	 * Uses the DROPBOX id from setupPhotoSourceButton; label and icon follow Dropbox.isLinked at
	 * the moment of the call.
	 */
	private void updateDropboxButton() {
		TextView dropboxButton = (TextView) findViewById(179);

		if (Dropbox.isLinked(this)) {
			dropboxButton.setText(R.string.logout);
			dropboxButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_dropbox_white), null, null, null);
		} else {
			dropboxButton.setText(R.string.login);
			dropboxButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_dropbox_transparent), null, null, null);
		}
	}

	/**
	 * Same flow as the other services, except that the authorize result is handled through
	 * runOnUiThread, so the button and dialog are touched on the UI thread whichever thread runs
	 * the callback.
	 */
	private void togglePhotobucket() {
		if (PhotobucketClient.isLoggedIn(this)) {
			Analytics.getInstance(this).track(
					new AnalyticsEvent("Side Menu Buttons", "Side Menu - Photosource - Photobucket - Logout", "Side Menu - Photosource - Photobucket - Logout", 0));
			PhotobucketClient.logout(this);
			updatePhotobucketButton();
		} else {
			Analytics.getInstance(this).track(
					new AnalyticsEvent("Side Menu Buttons", "Side Menu - Photosource - Photobucket - Login", "Side Menu - Photosource - Photobucket - Login", 0));
			PhotobucketClient.authorize(this, new ResultCallback() {

				@Override
				public void onResult(final boolean success, final String message) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (success) {
								updatePhotobucketButton();
								AppUtils.showOkDialog(ActivitySideMenu.this, getString(R.string.success_login_photobucket), null, null);
							} else {
								AppUtils.showOkDialog(ActivitySideMenu.this, message, null, null);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Uses the PHOTOBUCKET id from setupPhotoSourceButton and draws logout or login from the
	 * client's login state.
	 */
	private void updatePhotobucketButton() {
		TextView photobucketButton = (TextView) findViewById(182);

		if (PhotobucketClient.isLoggedIn(this)) {
			photobucketButton.setText(R.string.logout);
			photobucketButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_photobucket_white), null, null, null);
		} else {
			photobucketButton.setText(R.string.login);
			photobucketButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_photobucket_transparent), null, null,
					null);
		}
	}

	private void toggleFacebook() {
		// Resetting the shared counter gives every new tap one more chance at the photo-permission
		// request made in facebookStatusCallback.
		FacebookClient.permissionRequestCount = 0;
		if (FacebookClient.isLoggedIn()) {
			Analytics.getInstance(this).track(
					new AnalyticsEvent("Side Menu Buttons", "Side Menu - Photosource - Facebook - Logout", "Side Menu - Photosource - Facebook - Logout", 0));
			// Logging out closes and clears the active session; when there is none, a fresh
			// session is made active just so its token information can be cleared, and either way
			// the active session is then unset before the button is redrawn.
			Session session = Session.getActiveSession();
			if (session != null) {
				if (!session.isClosed()) {
					session.close();
					session.closeAndClearTokenInformation();
				}
			} else {
				session = new Session(this);
				Session.setActiveSession(session);
				session.close();
				session.closeAndClearTokenInformation();
			}

			Session.setActiveSession(null);
			updateFacebookButton();
		} else {
			Analytics.getInstance(this).track(
					new AnalyticsEvent("Side Menu Buttons", "Side Menu - Photosource - Facebook - Login", "Side Menu - Photosource - Facebook - Login", 0));
			// Login opens the active session with the login UI allowed; the outcome arrives in
			// facebookStatusCallback, not here.
			Session.openActiveSession(this, true, facebookStatusCallback);
		}
	}

	/**
	 * Runs on each session state change and always ends by redrawing the Facebook button, whether
	 * or not the session opened.
	 */
	StatusCallback facebookStatusCallback = new StatusCallback() {

		@SuppressWarnings("deprecation")
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// ask once more for photo permissions if they were not granted
			if (session.isOpened()) {
				try {
					List<String> permissions = session.getPermissions();
					if (!permissions.contains("user_photos")) {
						// Example: a first open without user_photos finds the counter at 0, raises
						// it to 1 and requests the fuller permission set; if the next callback
						// still lacks user_photos, the counter is 1 and the token is cleared
						// instead, so the request is never repeated in a loop.
						if (FacebookClient.permissionRequestCount < 1) {
							FacebookClient.permissionRequestCount++;
							List<String> permissionsList = new ArrayList<String>();
							permissionsList.add("public_profile");
							permissionsList.add("user_friends");
							permissionsList.add("user_photos");
							permissionsList.add("read_friendlists");
							session.requestNewReadPermissions(new NewPermissionsRequest(ActivitySideMenu.this, permissionsList));
						} else {
							session.closeAndClearTokenInformation();
							Logger.info("Facebook", "Too many failed attempts");
						}
					}
				} catch (FacebookException e) {
					e.printStackTrace();
					// A permission request that throws falls back to toggleFacebook, which logs
					// out when the client reports a login and starts a new login otherwise.
					toggleFacebook();
				}
			}
			updateFacebookButton();
		}

	};

	private void updateFacebookButton() {
		TextView facebookButton = (TextView) findViewById(178);

		if (FacebookClient.isLoggedIn()) {
			facebookButton.setText(R.string.logout);
			facebookButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_facebook_white), null, null, null);
		} else {
			facebookButton.setText(R.string.login);
			facebookButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_facebook_transparent), null, null, null);
		}
	}

	private void toggleInstagram() {
		if (Instagram.isLinked(this)) {
			Analytics.getInstance(this).track(
					new AnalyticsEvent("Side Menu Buttons", "Side Menu - Photosource - Instagram - Logout", "Side Menu - Photosource - Instagram - Logout", 0));
			Instagram.clearToken(this);
			updateInstagramButton();
		} else {
			Analytics.getInstance(this).track(
					new AnalyticsEvent("Side Menu Buttons", "Side Menu - Photosource - Instagram - Login", "Side Menu - Photosource - Instagram - Login", 0));
			Instagram.start(this, new ResultCallback() {

				@Override
				public void onResult(boolean success, String message) {
					if (success) {
						updateInstagramButton();
						AppUtils.showOkDialog(ActivitySideMenu.this, getString(R.string.success_login_instagram), null, null);
					} else {
						AppUtils.showOkDialog(ActivitySideMenu.this, message, null, null);
					}
				}
			});
		}
	}

	private void updateInstagramButton() {
		TextView instagramButton = (TextView) findViewById(177);

		if (Instagram.isLinked(this)) {
			instagramButton.setText(R.string.logout);
			instagramButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_instagram_white), null, null, null);
		} else {
			instagramButton.setText(R.string.login);
			instagramButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_instagram_transparent), null, null, null);
		}
	}

	/**
	 * Reads back the JSON that selectCountry stores under COUNTRY and parses it with
	 * Country.fromJson.
	 */
	private Country loadSavedCountry() {
		String countryJson = getPrefs().getString("COUNTRY", "");
		return Country.fromJson(countryJson);
	}

	/**
	 * Counterpart of loadSavedCountry for the JSON that selectCurrency stores under CURRENCY.
	 */
	private Currency loadSavedCurrency() {
		String currencyJson = getPrefs().getString("CURRENCY", "");
		return Currency.fromJson(currencyJson);
	}

	/**
	 * Gives the view a fixed id for its service so the matching update method can find it later,
	 * draws its current state and binds the toggle. PHONE is not handled here because
	 * setupPhotoSourceButtons removes it before calling.
	 */
	private void setupPhotoSourceButton(TextView view, PhotoSource ps) {
		switch (ps) {
		case INSTAGRAM:
			view.setId(177);
			updateInstagramButton();
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleInstagram();
				}
			});
			break;
		case FACEBOOK:
			// An already open session gets a UiLifecycleHelper so that later lifecycle and
			// activity-result callbacks are forwarded to the SDK; any exception while checking is
			// printed and the button is still set up.
			Session session = Session.getActiveSession();
			if (session != null) {
				try {
					if (session.isOpened()) {
						facebookLifecycleHelper = new UiLifecycleHelper(this, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			view.setId(178);
			updateFacebookButton();
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleFacebook();
				}
			});
			break;
		case DROPBOX:
			view.setId(179);
			updateDropboxButton();
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleDropbox();
				}
			});
			break;
		case PICASA:
			view.setId(180);
			updatePicasaButton();
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					togglePicasa();
				}
			});
			break;
		case FLICKR:
			view.setId(181);
			updateFlickrButton();
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleFlickr();
				}
			});
			break;
		case PHOTOBUCKET:
			view.setId(182);
			updatePhotobucketButton();
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					togglePhotobucket();
				}
			});
			break;
		}
	}

	private void loadLocaleInBackground() {
		// Runs on a background thread and joins a second thread for each network call, so user
		// info, then the country list, then the currency list are fetched strictly in that order.
		// For each value the configured code wins, then the saved one, then the server's. Example:
		// no configured or saved country and the server reports a country code; the code is
		// normalized, no saved country exists, so the list is fetched and the case-insensitive
		// match is passed to selectCountry.
		localeLoadThread = AppUtils.runInBackground(new Runnable() {

			@Override
			public void run() {
				currency = loadSavedCurrency();
				country = loadSavedCountry();
				String desiredCountry = config.getCountryCode();
				String desiredCurrency = config.getCurrencyCode();
				// Lets the callback hand its response back to this thread; it stays null when the
				// call fails, and the desired codes below are then left as they were.
				final ValueHolder<UserInfoResponse> userInfoHolder = new ValueHolder<UserInfoResponse>();
				// User info is fetched only when country or currency has neither a configured code
				// nor a saved value.
				if ((StringUtils.isEmpty(desiredCountry) && country == null) || (StringUtils.isEmpty(desiredCurrency) && currency == null)) {
					// nothing configured or saved, ask the server for the user's locale
					Runnable userInfoTask = RestClient.getUserInfo(ActivitySideMenu.this, getLanguage(), new ResponseCallback<UserInfoResponse>() {

						@Override
						public void onResult(boolean success, boolean valid, int statusCode, UserInfoResponse userInfoResponse) {
							if (success && valid) {
								userInfoHolder.value = userInfoResponse;
							}
						}
					});
					try {
						// Joining makes the request synchronous on this thread; an interruption is
						// only printed and the code goes on with whatever the holder contains.
						AppUtils.runInBackground(userInfoTask).join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// first, try to use country from host
				boolean selectCountry = false;
				// A saved country beats the server's answer, which is used only when config and
				// preferences give no country.
				if (StringUtils.isEmpty(desiredCountry) && country == null) {
					desiredCountry = userInfoHolder.value != null ? StringUtils.normalize(userInfoHolder.value.getCountryCode()) : desiredCountry;
				}
				if (StringUtils.isNotEmpty(desiredCountry)) {
					// A configured code that differs from the saved one, ignoring case, also
					// triggers a fresh lookup; equal codes skip the network entirely.
					if (country == null || !country.getCode().equalsIgnoreCase(desiredCountry)) {
						selectCountry = true;
					}
				}
				if (selectCountry) {
					final ValueHolder<List<Country>> countriesHolder = new ValueHolder<List<Country>>();
					Runnable getAllCountriesTask = RestClient.getAllCountries(ActivitySideMenu.this, getLanguage(),
							new ResponseCallback<CountriesResponse>() {

								@Override
								public void onResult(boolean success, boolean valid, int statusCode, CountriesResponse countriesResponse) {
									if (success && valid) {
										countriesHolder.value = countriesResponse.getCountries();
									}
								}
							});
					try {
						AppUtils.runInBackground(getAllCountriesTask).join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (countriesHolder.value != null) {
						// The first case-insensitive match wins; when none matches or the list
						// failed to load, the current country is kept.
						for (Country country : countriesHolder.value) {
							if (country.getCode().equalsIgnoreCase(desiredCountry)) {
								selectCountry(country);
								break;
							}
						}
					}
				}

				// Same precedence as for the country: the server's currency is used only when
				// config and preferences have none.
				if (StringUtils.isEmpty(desiredCurrency) && currency == null) {
					desiredCurrency = userInfoHolder.value != null ? userInfoHolder.value.getCurrencyCode() : desiredCurrency;
				}
				boolean selectCurrency = false;
				if (StringUtils.isNotEmpty(desiredCurrency)) {
					if (currency == null || !currency.getCode().equalsIgnoreCase(desiredCurrency)) {
						selectCurrency = true;
					}
				}
				if (selectCurrency) {
					final ValueHolder<List<Currency>> currenciesHolder = new ValueHolder<List<Currency>>();
					Runnable getAllCurrenciesTask = RestClient.getAllCurrencies(ActivitySideMenu.this, getLanguage(),
							new ResponseCallback<CurrenciesResponse>() {

								@Override
								public void onResult(boolean success, boolean valid, int statusCode, CurrenciesResponse currenciesResponse) {
									if (success && valid) {
										currenciesHolder.value = currenciesResponse.getCurrencies();
									}
								}
							});
					try {
						AppUtils.runInBackground(getAllCurrenciesTask).join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (currenciesHolder.value != null) {
						// The first case-insensitive match is saved through selectCurrency; no
						// match leaves the current currency in place.
						for (Currency currency : currenciesHolder.value) {
							if (currency.getCode().equalsIgnoreCase(desiredCurrency)) {
								selectCurrency(currency);
								break;
							}
						}
					}
				}

				// Runs whether or not anything changed, so the saved values loaded at the top are
				// shown as well.
				updateCurrencyAndFlagViews();
			}
		});
	}

	/**
	 * Called from the background load, so the view work is posted to the UI thread. The currency
	 * label is the format with its "{1}" placeholder removed; a format such as "€{1}" shows as
	 * "€".
	 */
	private void updateCurrencyAndFlagViews() {
		if (sideMenuActive && config.isSideMenuEnabled()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (currency != null) {
						TextView changeCurrencyTextView = (TextView) findViewById(R.id.text_view_change_currency);
						String currencyValue = currency.getFormat().replace("{1}", "");
						changeCurrencyTextView.setText(currencyValue);
					}
					if (country != null) {
						MyImageView flag = (MyImageView) findViewById(R.id.image_view_country);
						ImageLoader.displayLocal(ActivitySideMenu.this, country.getFlagUrl(), flag, R.drawable.placeholder_flag, flagSize, null);
					}
				}
			});
		}
	}

	/**
	 * Creates the listener once and reuses it on later resumes; on close it hides the keyboard for
	 * both search fields.
	 */
	private SlidingMenu.OnClosedListener getClosedListener() {
		if (closedListener == null) {
			closedListener = new SlidingMenu.OnClosedListener() {

				@Override
				public void onClosed() {
					AppUtils.hideKeyboard(ActivitySideMenu.this, new View[] { sideSearchField, listSearchField });
				}
			};
		}
		return closedListener;
	}

	// SIDE SEARCH BAR

	private TextWatcher sideSearchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// The first character typed in the side field swaps the menu view for the results list.
		// That character is then copied into the list field after its watcher is attached, so
		// filtering starts from it. The adapter is made anew from the current products each time,
		// so a list replaced after a country or currency change is searched. Nothing happens while
		// products is null.
		@Override
		public void afterTextChanged(final Editable s) {
			if (products != null) {
				if (s.length() == 1) {
					findViewById(R.id.scroll_view_side_menu).setVisibility(View.GONE);
					findViewById(R.id.layout_for_listview).setVisibility(View.VISIBLE);
					searchIcon.setImageResource(R.drawable.icon_x);

					resultsList.setAdapter(new SearchProductsAdapter(ActivitySideMenu.this, products, -1));
					listSearchField.setText("");
					// The watcher is attached only after the field is cleared, because
					// listSearchWatcher treats an empty field as a request to leave search mode
					// and would switch straight back to the menu.
					listSearchField.addTextChangedListener(listSearchWatcher);
					listSearchField.append(s.toString());
					listSearchField.requestFocus();
				}
			}
		}
	};

	private OnItemClickListener sideSearchListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is read through the adapter rather than the products list, so the position
			// is resolved by whatever the adapter currently shows.
			Product p = (Product) resultsList.getAdapter().getItem(position);
			if (p != null) {
				// Overwrites config's product id from the app with -1 before opening the details
				// screen for the tapped product.
				config.setProductIdFromApp(-1);
				Intent i = new Intent(ActivitySideMenu.this, ActivityProductDetails.class);
				i.putExtra("PRODUCT_ID", p.getId());
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}
	};

	// LIST SEARCH BAR

	private TextWatcher listSearchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every edit re-filters the adapter; the checks cover text arriving before onResume
			// has bound the list or before any adapter has been set.
			if (resultsList != null) {
				if (resultsList.getAdapter() != null) {
					((SearchProductsAdapter) resultsList.getAdapter()).getFilter().filter(s);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(final Editable s) {
			// Emptying the field leaves search mode. The watcher is removed because
			// sideSearchWatcher attaches it again on the next first character, and leaving it on
			// would attach it twice.
			if (s.length() == 0) {
				searchIcon.setImageResource(R.drawable.icon_search_b);
				listSearchField.removeTextChangedListener(listSearchWatcher);
				findViewById(R.id.scroll_view_side_menu).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_for_listview).setVisibility(View.GONE);
				// Clears the side field so the next character typed there has length 1 and
				// triggers the switch to search again.
				sideSearchField.setText("");
			}
		}
	};

	// LOCALE AND PRODUCTS

	protected boolean selectCountry(Country c) {
		// Change is judged against the saved country, not the field, with an empty code when
		// nothing is saved, so any code counts as new. Example: saved US and c with code us is not
		// a change, yet it is still saved and pushed to config. A null c does nothing and returns
		// false.
		boolean changed = false;
		if (c != null) {
			Country currentSavedCountry = loadSavedCountry();
			String previousCountryCode = currentSavedCountry != null ? currentSavedCountry.getCode() : "";
			changed = !c.getCode().equalsIgnoreCase(previousCountryCode);
			SharedPreferences.Editor editor = getPrefs().edit();
			String countryJson = c.toJson();
			editor.putString("COUNTRY", countryJson).commit();
			config.setCountryCode(c.getCode());
			country = c;
		}
		if (changed) {
			ProductCache.clear();
			// The old country's product data is dropped so nothing fetched under it is shown or
			// searched until a subclass calls setProducts again.
			clearProducts();
		}
		return changed;
	}

	protected boolean selectCurrency(Currency c) {
		// Same rules as selectCountry, compared against the saved currency, and a change also
		// resets the coupon.
		boolean changed = false;
		if (c != null) {
			Currency currentSavedCurrency = loadSavedCurrency();
			String previousCurrencyCode = currentSavedCurrency != null ? currentSavedCurrency.getCode() : "";
			changed = !c.getCode().equalsIgnoreCase(previousCurrencyCode);
			SharedPreferences.Editor editor = getPrefs().edit();
			String currencyJson = c.toJson();
			editor.putString("CURRENCY", currencyJson).commit();
			config.setCurrencyCode(c.getCode());
			currency = c;
		}
		if (changed) {
			ProductCache.clear();
			clearProducts();
			// The coupon is reset only when the currency code actually changes.
			resetCoupon();
		}
		return changed;
	}

	protected void clearProducts() {
		products = null;
	}

	protected void setProducts(List<Product> p) {
		products = p;
	}

	/**
	 * onCreate reads this flag to decide whether to build the menu, so a subclass must set it
	 * before that onCreate runs; onResume and the view-update methods read it too.
	 */
	protected void setSideMenuActive(boolean active) {
		sideMenuActive = active;
	}

	/**
	 * Turns off touch above and behind the content, sliding itself and action-bar sliding, so the
	 * menu cannot be opened by a gesture.
	 */
	protected void lockSlidingMenu() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		getSlidingMenu().setTouchModeBehind(SlidingMenu.TOUCHMODE_NONE);
		getSlidingMenu().setSlidingEnabled(false);
		setSlidingActionBarEnabled(false);
	}

	@Override
	public void finish() {
		// Cleared before finishing so loading-dialog calls from background threads are only
		// counted from now on.
		resumed = false;
		super.finish();
	}

	protected ShoppingCart getShoppingCart() {
		return CartStore.getShoppingCart(this);
	}

	/**
	 * Only the item count is compared with the saved snapshot, so a change that keeps the count
	 * sends no broadcast. Example: snapshot 2 items, cart 3, one CART_CHANGED broadcast. The
	 * snapshot is saved every time, so the next call compares against the present cart.
	 */
	protected void notifyCartChanged() {
		ShoppingCart prevCart = CartStore.getPreviousCart(this);
		ShoppingCart currentCart = getShoppingCart();
		if (prevCart.getItems().size() != currentCart.getItems().size()) {
			Intent i = new Intent("PIO_SDK_EVENTS");
			i.putExtra("TYPE", "CART_CHANGED");
			LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		}
		CartStore.saveSnapshot(this);
	}

	protected void setupPhotoSourceButtons() {
		// Lays out up to six non-phone sources across three rows, using children 0 and 3 of each
		// row; sources past the sixth are not shown. Runs from onCreate and again on each
		// onResume.
		if (sideMenuActive && config.isSideMenuEnabled()) {
			if (!config.isPhotoSourcesHiddenInSideMenu()) {
				List<PhotoSource> ps = config.getPhotoSources();
				if (ps != null && config.getPhotoSources().size() > 0) {
					findViewById(R.id.linearlayout_accounts).setVisibility(View.VISIBLE);
					LinearLayout row1 = (LinearLayout) findViewById(R.id.layout_row_1);
					LinearLayout row2 = (LinearLayout) findViewById(R.id.layout_row_2);
					LinearLayout row3 = (LinearLayout) findViewById(R.id.layout_row_3);
					// Works on a copy so removing PHONE leaves config's own list untouched.
					List<PhotoSource> photoSources = new ArrayList<PhotoSource>(ps);
					photoSources.remove(PhotoSource.PHONE);
					int available = photoSources.size();
					int toDraw = available > 6 ? 6 : available;

					// cases fall through so every button up to the count gets set up
					switch (toDraw) {
					// Example: three sources enter at case 3, so index 2 goes to row 2 child 0 and
					// row 2 becomes visible, then index 1 goes to row 1 child 3 and index 0 to row
					// 1 child 0, and row 1 becomes visible.
					case 0:
						break;
					case 6:
						setupPhotoSourceButton((TextView) row3.getChildAt(3), photoSources.get(5));
					case 5:
						setupPhotoSourceButton((TextView) row3.getChildAt(0), photoSources.get(4));
						row3.setVisibility(View.VISIBLE);
					case 4:
						setupPhotoSourceButton((TextView) row2.getChildAt(3), photoSources.get(3));
					case 3:
						setupPhotoSourceButton((TextView) row2.getChildAt(0), photoSources.get(2));
						row2.setVisibility(View.VISIBLE);
					case 2:
						setupPhotoSourceButton((TextView) row1.getChildAt(3), photoSources.get(1));
					case 1:
						setupPhotoSourceButton((TextView) row1.getChildAt(0), photoSources.get(0));
						row1.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Blocks the calling thread until the latest locale load ends, starting one when none exists;
	 * that load may run up to three network requests in sequence.
	 */
	protected void waitForLocaleLoad() {
		if (localeLoadThread == null) {
			loadLocaleInBackground();
		}
		try {
			localeLoadThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// State

	public void updateCartBadge() {
		// The title-bar badge is hidden at zero and updated only while the cart icon is visible;
		// with items but a hidden icon it is left as it was. The side-menu badge follows the count
		// alone.
		ImageView iv = (ImageView) findViewById(R.id.imageview_cart);
		TextView tv = (TextView) findViewById(R.id.textview_overlay_num_items);
		TextView sideMenuTv = (TextView) findViewById(R.id.textview_overlay_num_items_side_menu);
		int itemCount = getShoppingCart().getItems().size();
		if (iv != null && tv != null) {
			if (itemCount == 0) {
				tv.setVisibility(View.GONE);
			} else {
				if (iv.getVisibility() == View.VISIBLE) {
					tv.setText(Integer.toString(itemCount));
					tv.setVisibility(View.VISIBLE);
				}
			}
		}
		if (sideMenuTv != null) {
			if (itemCount != 0) {
				sideMenuTv.setText(Integer.toString(itemCount));
				sideMenuTv.setVisibility(View.VISIBLE);
			} else {
				sideMenuTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every preference read and write in this class goes through this one store.
	 */
	public SharedPreferences getPrefs() {
		return AppUtils.getPreferences(this);
	}

	/**
	 * Off the UI thread a resumed activity posts the show, while a paused one only counts it and
	 * onResume shows the dialog if the count is above zero. On the UI thread showProgressDialog
	 * runs directly and counts even when paused.
	 */
	public void showLoadingDialog() {
		synchronized (this) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				if (resumed) {
					runOnUiThread(showProgressTask);
				} else {
					progressCount.incrementAndGet();
				}
			} else {
				showProgressDialog();
			}
		}
	}

	/**
	 * Mirror of showLoadingDialog: off the UI thread a paused activity only lowers the count, and
	 * onResume then dismisses the dialog if the count has reached zero.
	 */
	public void hideLoadingDialog() {
		synchronized (this) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				if (resumed) {
					runOnUiThread(hideProgressTask);
				} else {
					progressCount.decrementAndGet();
				}
			} else {
				hideProgressDialog();
			}
		}
	}

	/**
	 * Closes the loading dialog whatever number of loads still count on it (on the UI thread, e.g.
	 * after a photo-service sign-in, before the source loads again).
	 */
	public void dismissDialogs() {
		synchronized (this) {
			// With the count at 0, a later hide drives it to -1, which hideProgressDialog clamps
			// back to 0.
			progressCount.set(0);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Reports the resumed flag, which is true between onCreate or onResume and the next pause,
	 * finish or back press.
	 */
	public boolean isRunning() {
		return resumed;
	}

	// Lifecycle

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results close the menu through toggle only on RESULT_OK; every other request code
		// is passed to the Facebook session and helper so that sign-in results reach the SDK.
		super.onActivityResult(requestCode, resultCode, data);
		// 49156 and 49155 are the country and currency pickers
		if (requestCode == 49156 || requestCode == 49155) {
			if (resultCode == Activity.RESULT_OK) {
				toggle();
			}
		} else {
			Session session = Session.getActiveSession();
			if (session != null) {
				session.onActivityResult(this, requestCode, resultCode, data);
			}
			if (facebookLifecycleHelper != null) {
				facebookLifecycleHelper.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Cleared before the default back handling so dialog requests that arrive during teardown
		// are only counted.
		resumed = false;
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Routes the back button and both menu icons; any other id is ignored.
		int id = v.getId();
		if (id == R.id.layout_back_button) {
			onBackPressed();
		} else if (id == R.id.imageview_menu) {
			onClickMenu(v);
		} else if (id == R.id.imageview_menu_right) {
			onClickMenu(v);
		}
	}

	public void onClickAboutPartner(View v) {
		// Records the analytics event and opens the About screen without closing the menu.
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu Info - About", "Side Menu Info - About", 0));
		startActivity(new Intent(this, ActivityAbout.class));
	}

	public void onClickChangeCountry(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Change Country", "Change Country", 0));
		// The request code ties the result to the picker branch in onActivityResult.
		startActivityForResult(new Intent(this, ActivityCountry.class), 49156);
	}

	public void onClickChangeCurrency(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Change Currency", "Change Currency", 0));
		// Same as the country picker, with the request code that onActivityResult also treats as a
		// picker.
		startActivityForResult(new Intent(this, ActivityCurrency.class), 49155);
	}

	public void onClickChangeLanguage(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Change Language", "Change Language", 0));
		// Only shows the coming-soon message after recording the tap.
		DialogFactory.showMessage(this, getString(R.string.coming_soon));

	}

	public void onClickClearText(View v) {
		// The null check covers screens where onResume never bound the search fields; the list
		// watcher is removed after clearing so it stays attached at most once.
		if (sideSearchField != null) {
			sideSearchField.setText("");
			listSearchField.setText("");
			listSearchField.removeTextChangedListener(listSearchWatcher);
		}
	}

	public void onClickEmailSupport(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu - Email Support", "Side Menu - Email Support", 0));
		// The menu is toggled first, then a mail chooser is opened addressed to config's support
		// address with a fixed subject.
		toggle();
		Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", config.getSupportEmail(), null));
		email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_support));
		startActivity(Intent.createChooser(email, getString(R.string.email_support)));
	}

	public void onClickExitSDK(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu - Exit", "Side Menu - Exit", 0));
		// Records the exit event before leaving; exitHostApp throws when config names no host
		// activity.
		exitHostApp();
	}

	public void onClickFeaturedProducts(View v) {
		// When this already is the featured-products screen it switches its own view only if it is
		// not showing featured products; elsewhere CLEAR_TOP with SINGLE_TOP reuses an instance
		// already on the back stack instead of stacking a new one.
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu - Featured Products", "Side Menu - Featured Products", 0));
		toggle();
		if (this instanceof ActivityFeaturedProducts) {
			boolean showingFeatured = ((ActivityFeaturedProducts) this).isShowingFeaturedProducts();
			if (!showingFeatured) {
				((ActivityFeaturedProducts) this).onClickToggleFeaturedAllProducts(null);
			}
		} else {
			Intent i = new Intent(this, ActivityFeaturedProducts.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
		}
	}

	public void onClickGeneralHelp(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu - Help", "Side Menu - Help", 0));
		toggle();
		startActivity(new Intent(this, ActivityHelp.class));
	}

	public void onClickHelp(View v) {
		DialogFactory.showHelp(this, getString(R.string.help_text));
	}

	public void onClickHowItWorks(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu Info - How it Works", "Side Menu Info - How it Works", 0));
		startActivity(new Intent(this, ActivityHowItWorks.class));
	}

	public void onClickLike(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu Info - Like Us on Facebook", "Side Menu Info - Like Us on Facebook", 0));
		// Opens config's page URL with ACTION_VIEW; unlike onClickRateOurApp it does not catch a
		// missing handler.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getFacebookPageUrl()));
		startActivity(browserIntent);
	}

	public void onClickMenu(View v) {
		// A disabled menu ignores the tap and records no event.
		if (config.isSideMenuEnabled()) {
			Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu Open/Close Button", "Side Menu Open/Close Button", 0));
			toggle();
		}
	}

	public void onClickPastOrders(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu Info - Past Orders", "Side Menu Info - Past Orders", 0));
		DialogFactory.showMessage(this, getString(R.string.coming_soon));
	}

	public void onClickPricingChart(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu Info - Pricing Chart", "Side Menu Info - Pricing Chart", 0));
		DialogFactory.showMessage(this, getString(R.string.coming_soon));
	}

	public void onClickProducts(View v) {
		// Inverse of onClickFeaturedProducts: switches an existing featured-products screen away
		// from featured mode, or starts one with SHOW_ALL_PRODUCTS set.
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu - Products", "Side Menu - Products", 0));
		toggle();
		if (this instanceof ActivityFeaturedProducts) {
			boolean showingFeatured = ((ActivityFeaturedProducts) this).isShowingFeaturedProducts();
			if (showingFeatured) {
				((ActivityFeaturedProducts) this).onClickToggleFeaturedAllProducts(null);
			}
		} else {
			Intent i = new Intent(this, ActivityFeaturedProducts.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("SHOW_ALL_PRODUCTS", true);
			startActivity(i);
		}
	}

	public void onClickRateOurApp(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu Info - Rate App", "Side Menu Info - Rate App", 0));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getGooglePlayRateUrl()));
		// With no app able to open the store URL the exception is printed and nothing else
		// happens.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void onClickShareApp(View v) {
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu Info - Share App", "Side Menu Info - Share App", 0));
		// Plain-text share of the app's share string through a chooser.
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app_text));
		startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_using)));
	}

	public void onClickShoppingCart(View v) {
		// CLEAR_TOP with SINGLE_TOP brings back a cart screen already on the stack rather than
		// adding another.
		Intent i = new Intent(this, ActivityShoppingCart.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void onClickShoppingCartSideMenuButton(View v) {
		// Toggles the menu, then reuses onClickShoppingCart for the navigation and slide
		// animation.
		Analytics.getInstance(this).track(new AnalyticsEvent("Side Menu Buttons", "Side Menu - View Cart", "Side Menu - View Cart", 0));
		toggle();
		onClickShoppingCart(v);
	}

	public void onClickStore(View v) {
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Config and locale are applied, and the theme chosen, before super.onCreate because the
		// window is built from the theme there.
		config = PIO.getOrRestoreConfig(this);
		LocaleHelper.applyLocale(this);
		if (config.isHideStatusBar()) {
			setTheme(R.style.ThemePrintIONoStatusBar);
		} else {
			setTheme(R.style.ThemePrintIO);
		}

		super.onCreate(savedInstanceState);

		// Set here as well as in onResume so dialog requests made during creation are shown rather
		// than only counted.
		resumed = true;
		flagSize = AppUtils.getScreenWidth(this) / 4;
		progressDialog = new LoadingDialog(this);
		progressDialog.setCancelable(true);
		// Cancelling the loading dialog finishes the activity rather than just hiding the dialog.
		progressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		// Saved values are loaded at once so getSelectedCountry and getSelectedCurrency have them
		// before any background load completes.
		currency = loadSavedCurrency();
		country = loadSavedCountry();

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The full menu is built only when the subclass has already set sideMenuActive and config
		// enables the menu; otherwise a dummy layout is used and the menu is locked.
		if (sideMenuActive && config.isSideMenuEnabled()) {
			setBehindContentView(R.layout.side_menu);

			// Top buttons
			List<SideMenuButton> buttons = config.getSideMenuButtonsTop();
			if (buttons != null) {
				LinearLayout ll = (LinearLayout) findViewById(R.id.linearlayout_top_buttons);
				for (SideMenuButton b : buttons) {
					// Each listed button is followed by a separator line; SHARE_WITH_IMAGE adds
					// only a separator, and values not listed in the switch add nothing.
					switch (b) {
					case PRODUCTS:
						inflater.inflate(R.layout.side_menu_button_products, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					case FEATURED_PRODUCTS:
						inflater.inflate(R.layout.side_menu_button_featured_products, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					case SEARCH_BAR:
						inflater.inflate(R.layout.side_menu_button_search, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					case EXIT:
						inflater.inflate(R.layout.side_menu_button_exit_sdk, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					case HELP:
						inflater.inflate(R.layout.side_menu_button_help, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					case EMAIL_SUPPORT:
						inflater.inflate(R.layout.side_menu_button_email_support, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					case VIEW_CART:
						inflater.inflate(R.layout.side_menu_button_view_cart, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					case SHARE_WITH_IMAGE:
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					}
				}
			}
			// Each row can only be tapped when config allows changing that value; when neither can
			// change, the whole options block is hidden.
			findViewById(R.id.layout_change_country).setClickable(config.isChangeableCountry());
			findViewById(R.id.layout_change_currency).setClickable(config.isChangeableCurrency());
			if (!config.isChangeableCountry() && !config.isChangeableCurrency()) {
				findViewById(R.id.layout_side_menu_options).setVisibility(View.GONE);
			}
			setupPhotoSourceButtons();

			// Info Buttons
			List<SideMenuInfoButton> infobuttons = config.getSideMenuInfoButtons();
			if (infobuttons != null) {
				LinearLayout ll = (LinearLayout) findViewById(R.id.linearlayout_info_buttons);
				// The info block is shown only when at least one info button is configured.
				if (infobuttons.size() != 0) {
					ll.setVisibility(View.VISIBLE);
				}
				for (SideMenuInfoButton b : infobuttons) {
					switch (b) {
					case PAST_ORDERS:
						inflater.inflate(R.layout.side_menu_info_button_past_orders, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					case HOW_IT_WORKS:
						inflater.inflate(R.layout.side_menu_info_button_how_it_works, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					case ABOUT:
						inflater.inflate(R.layout.side_menu_info_button_about, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					case RATE_APP:
						inflater.inflate(R.layout.side_menu_info_button_rate_app, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					case LIKE_US_FB:
						inflater.inflate(R.layout.side_menu_info_button_like_us_fb, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					case SHARE_APP:
						inflater.inflate(R.layout.side_menu_info_button_share_app, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					case PRICING_CHART:
						inflater.inflate(R.layout.side_menu_info_button_pricing_chart, ll, true);
						inflater.inflate(R.layout.side_menu_separator_line, ll, true);
						break;
					}
				}
			}
			boolean showVersion = !config.isVersionHiddenInSideMenu();
			AppUtils.setViewsVisible(showVersion, new View[] { findViewById(R.id.linearlayout_version) });

			((TextView) findViewById(R.id.textview_version)).setText(getString(R.string.version, "2.1.2"));

			// The offset comes from preferences, with 100 when none was stored.
			getSlidingMenu().setBehindOffset(getSideBarOffset());
			if (config.isRightSideMenu()) {
				getSlidingMenu().setMode(SlidingMenu.RIGHT);
			}
		} else {
			setBehindContentView(R.layout.side_menu_dummy);
			lockSlidingMenu();
		}

		// Created last, so background calls to showLoadingDialog or hideLoadingDialog are expected
		// only after onCreate has finished.
		showProgressTask = new Runnable() {

			@Override
			public void run() {
				showProgressDialog();
			}
		};
		hideProgressTask = new Runnable() {

			@Override
			public void run() {
				hideProgressDialog();
			}
		};

	}

	@Override
	protected void onDestroy() {
		// The helper exists only when setupPhotoSourceButton found an open Facebook session.
		super.onDestroy();
		if (facebookLifecycleHelper != null) {
			facebookLifecycleHelper.onDestroy();
		}
	}

	@Override
	protected void onPause() {
		logger.debug("onPause @" + Integer.toHexString(hashCode()));
		// Cleared first so background dialog requests during the pause are counted; the side
		// watcher is removed because onResume adds it again on every resume.
		resumed = false;
		super.onPause();
		if (facebookLifecycleHelper != null) {
			facebookLifecycleHelper.onPause();
		}
		if (sideSearchField != null) {
			sideSearchField.removeTextChangedListener(sideSearchWatcher);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the static Facebook flag written in onSaveInstanceState.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			FacebookClient.pendingPublishReauthorization = savedInstanceState.getBoolean("pendingPublishReauthorization", false);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		logger.debug("onResume @" + Integer.toHexString(hashCode()));

		// Config and locale are reloaded each time the activity comes back to the front.
		resumed = true;
		config = PIO.getOrRestoreConfig(this);
		LocaleHelper.applyLocale(this);
		synchronized (this) {
			// Reconciles the dialog with requests counted while paused. Example: a background
			// thread asked to show twice while paused, so the count is 2 and the dialog is shown;
			// had it shown once and hidden once, a dialog left open would be dismissed.
			if (progressCount.get() <= 0 && progressDialog.isShowing()) {
				progressDialog.dismiss();
			} else if (progressCount.get() > 0 && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		if (getIntent().getBooleanExtra("CLOSE_SIDE_MENU", false)) {
			// The extra is removed so the menu is closed only on the first resume after it was
			// set.
			getIntent().removeExtra("CLOSE_SIDE_MENU");
			showContent(false);
		}
		super.onResume();

		View help = findViewById(R.id.layout_help);
		// A header colour of 0 leaves the title bar and help button as styled.
		if (config.getHeaderColor() != 0) {
			View titleBarLayout = findViewById(R.id.layout_titlebar);
			if (titleBarLayout != null) {
				titleBarLayout.setBackgroundColor(config.getHeaderColor());
			}

			// title bar color and help button color should be the same
			if (help != null) {
				int bgColor = config.getHeaderColor();
				// Both gradient stops use the header colour, so the help button gets a flat fill
				// matching the title bar, with rounded corners.
				GradientDrawable gd = new GradientDrawable(Orientation.BOTTOM_TOP, new int[] { bgColor, bgColor });
				gd.setCornerRadius(4.0f);
				// setBackground exists only from Jelly Bean; older versions use the deprecated
				// setBackgroundDrawable.
				if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
					help.setBackground(gd);
				} else {
					help.setBackgroundDrawable(gd);
				}
			}
		}

		if (!config.isShowHelp()) {
			if (help != null) {
				help.setVisibility(View.GONE);
			}
			View helpIcon = findViewById(R.id.imageview_question_mark);
			if (helpIcon != null) {
				helpIcon.setVisibility(View.GONE);
			}
			View infoIcon = findViewById(R.id.imageview_info);
			if (infoIcon != null) {
				infoIcon.setVisibility(View.GONE);
			}
		}

		if (config.isLiveApplication()) {
			// The app-activation event is sent only for a live application.
			AppEventsLogger.activateApp(this, config.getFacebookAppId());
		}

		setupPhotoSourceButtons();

		// Compares the in-memory codes with the saved ones; a currency change also counts as a
		// country change, so either clears the products list.
		boolean selectedCurrencyChanged = currency != null && !currency.getCode().equalsIgnoreCase(loadSavedCurrency().getCode());

		boolean selectedCountryChanged = selectedCurrencyChanged || country != null
				&& !country.getCode().equalsIgnoreCase(loadSavedCountry().getCode());

		if (selectedCountryChanged) {
			clearProducts();
		}
		// A fresh locale load starts on every resume and replaces the handle waitForLocaleLoad
		// joins.
		loadLocaleInBackground();
		// The cart's discount is set from the last price estimate only when that estimate had no
		// error and a coupon was applied.
		if (CartHolder.priceEstimate != null && !CartHolder.priceEstimate.isHadError() && CartHolder.priceEstimate.isHadCouponApply()) {
			getShoppingCart().setDiscountAmount(CartHolder.priceEstimate.getCouponSavings().getPrice());
		}
		updateCartBadge();

		if (sideMenuActive && config.isSideMenuEnabled()) {
			// Views and listeners are bound again on each resume; onPause removed the side
			// watcher, so adding it here keeps a single copy attached.
			resultsList = (ListView) findViewById(R.id.list_view_side_menu);
			resultsList.setOnItemClickListener(sideSearchListener);
			sideSearchField = (EditText) findViewById(R.id.edittext_search_side_menu_button);
			searchIcon = (ImageView) findViewById(R.id.imageview_clear_side_menu_button);
			if (sideSearchField != null) {

				sideSearchField.setOnTouchListener(new OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The touch only records an analytics event and returns false, so the
						// field still takes focus and opens the keyboard.
						switch (event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
							Analytics.getInstance(ActivitySideMenu.this).track(
									new AnalyticsEvent("Side Menu Buttons", "Side Menu - Search Bar", "Side Menu - Search Bar", 0));
							break;
						}
						return false;
					}
				});
				sideSearchField.addTextChangedListener(sideSearchWatcher);
				listSearchField = (EditText) findViewById(R.id.edittext_search1);
				getSlidingMenu().setOnClosedListener(getClosedListener());
			}
		}
		if (facebookLifecycleHelper != null) {
			facebookLifecycleHelper.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the static Facebook flag so onRestoreInstanceState can bring it back after the
		// activity is recreated.
		outState.putBoolean("pendingPublishReauthorization", FacebookClient.pendingPublishReauthorization);
		if (facebookLifecycleHelper != null) {
			facebookLifecycleHelper.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onStop() {
		// Only logs the stop with this instance's hash code.
		logger.debug("onStop @" + Integer.toHexString(hashCode()));
		super.onStop();
	}

	// Internal

	protected void exitHostApp() {
		// The package passed to ComponentName is the text before the last dot of the configured
		// class name; example: com.example.app.MainActivity gives com.example.app. CLEAR_TOP
		// returns to the host activity already on the stack.
		String hostActivity = config.getHostAppActivity();
		if (hostActivity != null) {
			Intent i = new Intent();
			int lastDotIndex = hostActivity.lastIndexOf(".");
			i.setComponent(new ComponentName(hostActivity.substring(0, lastDotIndex), hostActivity));
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else {
			throw new RuntimeException("HostAppActivity not set. "
					+ "Set host app activity using config.setHostAppActivity() method to be able to use EXIT button.");
		}
	}

	protected void resetCoupon() {
		// Called by selectCurrency whenever the currency code changes.
		CartHolder.resetCoupon(this);
	}

	public int getSideBarOffset() {
		// Read in onCreate when the menu is built; 100 is used when no offset was stored.
		return getPrefs().getInt("SIDEBAR_HOR_OFFSET", 100);
	}

	/**
	 * May be null until a country has been saved or loaded.
	 */
	public Country getSelectedCountry() {
		return country;
	}

	protected void setGearMenuIcon() {
		// Both menu icons are checked because a layout may contain either one, or neither.
		ImageView menuIcon = (ImageView) findViewById(R.id.imageview_menu);
		ImageView menuIconright = (ImageView) findViewById(R.id.imageview_menu_right);
		if (menuIcon != null) {
			menuIcon.setImageResource(R.drawable.btn_menu_gear);
		}
		if (menuIconright != null) {
			menuIconright.setImageResource(R.drawable.btn_menu_gear);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The gear icons are set after super.setContentView so the icon views already exist;
		// config is set at the start of onCreate, before any subclass inflates its layout.
		super.setContentView(layoutResID);
		if (config.isMenuIconGear()) {
			setGearMenuIcon();
		}
	}

	/**
	 * May be null until a currency has been saved or loaded.
	 */
	public Currency getSelectedCurrency() {
		return currency;
	}

	/**
	 * Every call counts, even when paused, and the dialog is shown only while resumed; a paused
	 * count is reconciled in onResume.
	 */
	private void showProgressDialog() {
		synchronized (this) {
			if (resumed && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			progressCount.incrementAndGet();
		}
	}

	private void hideProgressDialog() {
		synchronized (this) {
			// The dialog is dismissed only once every show has a matching hide. Example: count 1,
			// one hide brings it to 0 and dismisses; an extra hide brings it to -1, which is reset
			// to 0 and logged.
			if (progressCount.decrementAndGet() <= 0) {
				if (resumed && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (progressCount.get() < 0) {
					progressCount.set(0);
					logger.debug("Proggress dialog is dismissed more times that it was shown.");
				}
			}
		}
	}

	public String getLanguage() {
		// Uses the language saved under LANGUAGE, falling back to the device's default language
		// code; every server request in the locale load passes this value.
		return getPrefs().getString("LANGUAGE", Locale.getDefault().getLanguage());
	}
}
