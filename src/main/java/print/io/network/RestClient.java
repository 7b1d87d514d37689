/*
 * Builds and runs the SDK's HTTP calls over HttpURLConnection. Each public API method only
 * assembles a path and query and hands them to apiRequest. Nothing is sent until the caller runs
 * the returned Runnable. apiUrl joins each path to the configured base and adds recipeId; query
 * and withParams build query strings, open prepares connections and read drains bodies as UTF-8.
 * uploadImage and oAuthRequest block the calling thread, while asyncGet does its work in the
 * background and answers on the main looper.
 */
package print.io.network;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import print.io.PIO;
import print.io.beans.OrderInfo;
import print.io.beans.productvariants.Order;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.PriceEstimateResponse;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.UserInfoResponse;
import print.io.beans.response.VersionResponse;
import print.io.beans.restresult.FileUploadResult;
import print.io.beans.restresult.FileUploadResult.FileUploadStatusCode;

import unnamed.AppUtils;
import unnamed.AuthFlow;
import unnamed.ResponseCallback;
import unnamed.HttpMethods;
import unnamed.OAuthCredentials;
import unnamed.ResultCallback;

/**
 * HTTP of the SDK. The print API (PIO.getConfig().getApiUrl(), endpoints in notes/API.md) answers
 * JSON that is parsed with Gson into the response beans; its requests are Runnables that answer
 * their ResponseCallback in the thread that runs them. The recipe ID goes with every API request.
 */
public class RestClient {

	/** Instagram's API, called by absolute URL; served by the local services server. */
	private static final String INSTAGRAM_API = "https://api.instagram.com";

	public static Runnable getActiveVersion(Context context, ResponseCallback<VersionResponse> callback) {
		return apiRequest(HttpMethods.Method.GET, "version?" + query("packageName", context.getPackageName()), null,
				VersionResponse.class, callback);
	}

	public static Runnable getUserInfo(Context context, String languageCode, ResponseCallback<UserInfoResponse> callback) {
		return apiRequest(HttpMethods.Method.GET, "userinfo?" + query("languageCode", languageCode), null, UserInfoResponse.class, callback);
	}

	public static Runnable getAllCountries(Context context, String languageCode, ResponseCallback<CountriesResponse> callback) {
		return apiRequest(HttpMethods.Method.GET, "countries?" + query("languageCode", languageCode), null, CountriesResponse.class, callback);
	}

	public static Runnable getAllCurrencies(Context context, String languageCode, ResponseCallback<CurrenciesResponse> callback) {
		return apiRequest(HttpMethods.Method.GET, "currencies?" + query("languageCode", languageCode), null, CurrenciesResponse.class, callback);
	}

	/**
	 * A null country or currency code is dropped by query, so the server sees only the parameters
	 * that are set; with only languageCode "en" the path is products?languageCode=en.
	 */
	public static Runnable getProducts(String countryCode, String currencyCode, String languageCode,
			ResponseCallback<ProductsResponse> callback) {
		return apiRequest(HttpMethods.Method.GET, "products?" + query("countryCode", countryCode, "currencyCode", currencyCode,
				"languageCode", languageCode), null, ProductsResponse.class, callback);
	}

	public static Runnable getProductVariants(int productId, String countryCode, String currencyCode, String languageCode,
			ResponseCallback<ProductVariantsResponse> callback) {
		// productId is turned into a String because query takes only Strings; being non-null it is
		// always sent, unlike the codes after it.
		return apiRequest(HttpMethods.Method.GET, "productvariants?" + query("productId", String.valueOf(productId),
				"countryCode", countryCode, "currencyCode", currencyCode, "languageCode", languageCode), null,
				ProductVariantsResponse.class, callback);
	}

	public static Runnable getProductBuildInfo(String sku, String languageCode, ResponseCallback<ProductBuildInfoResponse> callback) {
		return apiRequest(HttpMethods.Method.GET, "buildinfo?" + query("sku", sku, "languageCode", languageCode), null,
				ProductBuildInfoResponse.class, callback);
	}

	public static Runnable estimatePrice(Order order, ResponseCallback<PriceEstimateResponse> callback) {
		// Gson serializes the whole Order, coupon code and shipping method included, and
		// apiRequest sends it as the application/json body.
		return apiRequest(HttpMethods.Method.POST, "priceestimate", new Gson().toJson(order), PriceEstimateResponse.class, callback);
	}

	/** Places a paid order; the answer {"orderId": ...} gives the order's id. */
	public static Runnable placeOrder(Order order, ResponseCallback<OrderInfo> callback) {
		return apiRequest(HttpMethods.Method.POST, "orders", new Gson().toJson(order), OrderInfo.class, callback);
	}

	/**
	 * Uploads an image file (blocking); the answer {"url": ...} gives the URL the image got.
	 */
	public static FileUploadResult uploadImage(String imagePath, Context context) {
		File file = new File(imagePath);
		// A missing file is reported without opening a connection, so callers can tell it apart
		// from a network or server failure.
		if (!file.exists()) {
			return new FileUploadResult(FileUploadStatusCode.UPLOAD_FAILED_FILE_DOES_NOT_EXIST, null);
		}
		try {
			// Passing a content type makes open enable output, which getOutputStream needs; the
			// file name travels in the query and the raw bytes in the body.
			HttpURLConnection connection = open(HttpMethods.Method.POST,
					apiUrl("upload?" + query("fileName", file.getName())), "application/octet-stream");
			OutputStream out = connection.getOutputStream();
			InputStream in = new FileInputStream(file);
			// Both streams are closed in finally, so a failed copy still releases the file and
			// ends the request body.
			try {
				AppUtils.copyStream(in, out);
			} finally {
				in.close();
				out.close();
			}
			// Only a 2xx status counts as success; any other status falls through to
			// UPLOAD_FAILED, as do the I/O and JSON errors caught below.
			if (connection.getResponseCode() / 100 == 2) {
				// FileUploadResult doubles as the Gson target for the {"url": ...} answer; only
				// its url is read, and the status is set here instead.
				String url = new Gson().fromJson(read(connection.getInputStream()), FileUploadResult.class).getUrl();
				return new FileUploadResult(FileUploadStatusCode.UPLOAD_SUCCESSFUL, url);
			}
		} catch (IOException | JsonParseException e) {
			e.printStackTrace();
		}
		return new FileUploadResult(FileUploadStatusCode.UPLOAD_FAILED, null);
	}

	/**
	 * GETs a photo-service URL (params go into the query) in the background and answers on the UI
	 * thread with the body, or with false and the error.
	 */
	public static void asyncGet(final String url, final Bundle params, final ResultCallback callback) {
		// The Handler is bound to the main looper, not the caller's, so onResult runs on the UI
		// thread whichever thread calls asyncGet.
		final Handler handler = new Handler(Looper.getMainLooper());
		AppUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				boolean success;
				String result;
				try {
					HttpURLConnection connection = open(HttpMethods.Method.GET, withParams(url, params), null);
					success = connection.getResponseCode() / 100 == 2;
					// On a non-2xx status the error body is read instead; getErrorStream can be
					// null, and read then yields null as the result.
					result = read(success ? connection.getInputStream() : connection.getErrorStream());
				} catch (IOException e) {
					success = false;
					result = e.getMessage();
				}
				// Copied into finals because the posted Runnable can only capture effectively
				// final locals, and success and result are assigned in two branches.
				final boolean answerSuccess = success;
				final String answer = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(answerSuccess, answer);
					}
				});
			}
		});
	}

	/**
	 * Makes a request signed with an OAuth access token (blocking) and returns the answer's body.
	 */
	public static InputStream oAuthRequest(HttpMethods.Method method, String url, Bundle params, OAuthCredentials auth)
			throws IOException {
		// Built directly rather than through open because no body is sent; the URL still goes
		// through withParams, so Instagram URLs are rerouted here too.
		HttpURLConnection connection = (HttpURLConnection) new URL(withParams(url, params)).openConnection();
		connection.setRequestMethod(method.name());
		connection.setRequestProperty("Authorization", "Bearer " + auth.getToken());
		// A non-2xx status throws, so callers get a stream only for a successful answer, and they
		// must close it themselves.
		if (connection.getResponseCode() / 100 != 2) {
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
		}
		return connection.getInputStream();
	}

	/**
	 * The callback gets four values: whether the server answered, whether the status was 2xx, the
	 * status code, and the parsed response.
	 */
	private static <T> Runnable apiRequest(final HttpMethods.Method method, final String path, final String json,
			final Class<T> type, final ResponseCallback<T> callback) {
		return new Runnable() {
			@Override
			public void run() {
				int code;
				T response = null;
				try {
					HttpURLConnection connection = open(method, apiUrl(path), json != null ? "application/json" : null);
					if (json != null) {
						OutputStream out = connection.getOutputStream();
						out.write(json.getBytes("UTF-8"));
						out.close();
					}
					code = connection.getResponseCode();
					if (code / 100 == 2) {
						response = new Gson().fromJson(read(connection.getInputStream()), type);
					}
				} catch (IOException | JsonParseException e) {
					// An I/O or parse failure answers (false, false, 0, null) and returns, so the
					// callback fires once per run.
					callback.onResult(false, false, 0, null);
					return;
				}
				// Reached for any HTTP status; on a non-2xx code the response stays null, so
				// callers check the second flag before using it.
				callback.onResult(true, code / 100 == 2, code, response);
			}
		};
	}

	private static String apiUrl(String path) {
		String url = PIO.getConfig().getApiUrl();
		// Adds a slash when the base lacks one and picks & or ? by whether the path already has a
		// query: "orders" becomes base/orders?recipeId=…, and "countries?languageCode=en" becomes
		// base/countries?languageCode=en&recipeId=….
		return (url.endsWith("/") ? url : url + "/") + path + (path.contains("?") ? "&" : "?")
				+ query("recipeId", PIO.getConfig().getRecipeID());
	}

	/** Joins name/value pairs into a query string, leaving out null values. */
	private static String query(String... pairs) {
		StringBuilder query = new StringBuilder();
		// pairs must alternate name and value, so an odd count overruns at pairs[i + 1]. Only
		// values are encoded by Uri.encode; names go in as written. With every value null the
		// result is empty.
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				query.append(query.length() > 0 ? "&" : "").append(pairs[i]).append('=').append(Uri.encode(pairs[i + 1]));
			}
		}
		return query.toString();
	}

	private static String withParams(String url, Bundle params) {
		// Instagram API URLs are rerouted to the services server under /instagram with the same
		// path: INSTAGRAM_API + "/users/self" becomes getServicesUrl() + "/instagram/users/self".
		if (url.startsWith(INSTAGRAM_API)) {
			url = AuthFlow.getServicesUrl() + "/instagram" + url.substring(INSTAGRAM_API.length());
		}
		if (params == null || params.isEmpty()) {
			return url;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (String key : params.keySet()) {
			// Uri.Builder encodes each key and value; String.valueOf turns a null bundle value
			// into the text "null".
			builder.appendQueryParameter(key, String.valueOf(params.get(key)));
		}
		return builder.build().toString();
	}

	private static HttpURLConnection open(HttpMethods.Method method, String url, String contentType) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// The enum constant's name is used as the HTTP verb, so HttpMethods.Method constants must
		// be spelled as verbs such as GET and POST.
		connection.setRequestMethod(method.name());
		if (contentType != null) {
			// Output is enabled only when a content type is given, so only such connections can
			// supply a request body through getOutputStream.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
		}
		return connection;
	}

	private static String read(InputStream in) throws IOException {
		// A null stream, such as an absent error body, gives null instead of throwing.
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			AppUtils.copyStream(in, out);
		} finally {
			in.close();
		}
		// The collected bytes are decoded as UTF-8 after the input has been closed in finally.
		return out.toString("UTF-8");
	}
}
