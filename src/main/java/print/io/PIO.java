package print.io;

import android.app.AlertDialog.Builder;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.parse.Parse;
import com.parse.ParseInstallation;

import java.io.IOException;

import print.io.beans.OrderInfo;
import print.io.beans.cart.ShoppingCart;

import unnamed.AppUtils;
import unnamed.CartStore;
import unnamed.ConfigStore;
import unnamed.Logger;
import unnamed.OrderStore;
import unnamed.SdkProperties;
import unnamed.SdkSession;
import unnamed.StringUtils;

/**
 * PIO SDK is used to start Print.IO ordering process.
 * 
 */
public class PIO {

	private static final Logger LOGGER = new Logger(PIO.class);
	private static PIOConfig config;

	/**
	 * Lazily reloads the persisted config after the process is recreated, when the static field
	 * has been cleared.
	 */
	protected static PIOConfig getOrRestoreConfig(final Context context) {
		if (config == null) {
			restoreConfig(context);
		}
		return config;
	}

	/**
	 * Returns the first problem found instead of throwing it, so setConfig can log before it
	 * throws; a null return means the config is valid.
	 */
	private static PIOException validateConfig(final PIOConfig config) {
		if (StringUtils.isEmpty(config.getRecipeID())) {
			return new PIOException("Application must set recipe ID.");
		}
		if (StringUtils.isEmpty(config.getApiUrl())) {
			return new PIOException("API URL must be set.");
		}
		// Country and currency codes are optional; only their length is checked, 2 and 3
		// characters, not their content.
		if (StringUtils.isNotEmpty(config.getCountryCode())
				&& config.getCountryCode().length() != 2) {
			return new PIOException("Country code must be 2 letters.");
		}
		if (StringUtils.isNotEmpty(config.getCurrencyCode())
				&& config.getCurrencyCode().length() != 3) {
			return new PIOException("Currency code must be 3 letters.");
		}
		// This case only logs a warning and does not fail validation, because the SDK can still
		// run without images.
		if (config.isPhotosourcesDisabled()
				&& AppUtils.isEmpty(config.getImageUris())) {
			LOGGER.warn(
					"Photosources are disabled and no images were passed to the SDK.");
		}
		return null;
	}

	private static boolean checkSdkVersion(final Context context) {
		// Android versions below 4.0 get a dialog and the SDK does not start; the caller gets
		// false instead of an exception.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Builder builder = new Builder(context);
			builder.setMessage(
					"We are sorry but your phone does not support Print.IO SDK, please update to Android 4.0 or above");

			builder.setNeutralButton("OK", new OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialogInterface,
						final int i) {
					dialogInterface.dismiss();
				}
			});
			builder.show();
			return false;
		}

		return true;
	}

	private static void saveConfig(final Context context) {
		boolean saved = ConfigStore.save(context, config);
		LOGGER.info("PIO config stored: " + (saved ? "successfully" : "unsuccessfully"));
	}

	/**
	 * Product IDs must be rebuilt here too, because they are static and are lost along with the
	 * config when the process dies.
	 */
	private static void restoreConfig(final Context context) {
		PIOConfig restored = ConfigStore.load(context);
		if (restored != null) {
			config = restored;
			boolean liveEnvironment =
					restored.isLiveApplication() || restored.isLiveTestingApplication();
			Constants.ProductIdSetup.setProductIdsForEnvironment(liveEnvironment);
			Constants.ProductIdSetup.initSupportedProducts();
		}
		// If nothing is stored, config keeps its previous value, which may still be null.
		LOGGER.info("PIO config restored: " + ((config != null) ? "successfully" : "unsuccessfully"));
	}

	public static PIOConfig getConfig() {
		return config;
	}

	/**
	 * Returns the {@link OrderInfo} for the last order.
	 */
	public static OrderInfo getLastOrder(final Context context) {
		return OrderStore.getLastOrder(context);
	}

	/**
	 * Returns the current shopping cart.
	 */
	public static ShoppingCart getShoppingCart(final Context context) {
		return CartStore.getShoppingCart(context);
	}

	/**
	 * Initializes Parse and stores the application's version code on the
	 * current installation.
	 *
	 * @param application
	 *			public {@link Application}
	 * @param applicationId
	 *			Parse application ID
	 * @param clientKey
	 *			Parse client key
	 */
	public static void initializeParse(final Application application,
			final String applicationId, final String clientKey) {
		Parse.initialize(application, applicationId, clientKey);

		ParseInstallation pi = ParseInstallation.getCurrentInstallation();
		try {
			pi.put("version", application.getPackageManager()
					.getPackageInfo(application.getPackageName(), 0).versionCode);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		pi.saveInBackground();
	}

	/**
	 * Provides the {@link PIOConfig} to the SDK. The {@link PIOConfig} is
	 * saved and restored by PIO itself.
	 * 
	 * @param config
	 *			{@link PIOConfig} to be used by the SDK
	 * @throws PIOException
	 *			if provided {@link PIOConfig} is null or not valid
	 * @see PIOConfig
	 * @see #getConfig()
	 * @see #getOrRestoreConfig(Context)
	 */
	public static void setConfig(final Context context, final PIOConfig config)
			throws PIOException {
		if (config == null) {
			throw new PIOException(
					"Failed to set PIO SDK Config. PIOConfig can not be null.");
		}

		PIOException invalidConfigException =
				PIO.validateConfig(config);

		if (invalidConfigException != null) {
			LOGGER.error(
					"Failed to set PIO SDK Config. PIOConfig is not valid.");
			throw invalidConfigException;
		}

		// Assigned only after validation passes, so an invalid config never replaces a working
		// one.
		PIO.config = config;
		// Persisted so that getOrRestoreConfig can recover the config after the process restarts.
		PIO.saveConfig(context);
	}

	/**
	 * Starts the SDK. Starts {@link PIOActivity}.
	 * 
	 * @throws PIOException
	 * <li>if context is null
	 * <li>if PIO SDK Properties file can not be read
	 * @see #setConfig(Context, PIOConfig)
	 * @see #getConfig()
	 * @see #getOrRestoreConfig(Context)
	 */
	public static void start(final Context context) throws PIOException {
		if (context == null) {
			throw new PIOException(
					"Failed to start PIO SDK. Context can not be null.");
		}

		if (!checkSdkVersion(context)) {
			return;
		}

		try {
			SdkProperties.load(context);
		} catch (IOException e) {
			LOGGER.error(
					"Failed to load PIO SDK properties.");
			throw new PIOException(e);
		}

		// Requires setConfig to have been called first; if getConfig() is null, this line throws a
		// NullPointerException.
		boolean liveEnvironment =
				getConfig().isLiveApplication() || getConfig().isLiveTestingApplication();
		// Product IDs are set before the session and the activity start, because the screens read
		// them.
		Constants.ProductIdSetup.setProductIdsForEnvironment(liveEnvironment);
		Constants.ProductIdSetup.initSupportedProducts();

		SdkSession.init();

		Intent intent = new Intent(context, PIOActivity.class);
		context.startActivity(intent);
		LOGGER.info("PIO SDK is starting...");
	}
}
