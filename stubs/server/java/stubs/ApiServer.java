// Stand-in for the print API server (not to be had) and for the photo services' APIs: a small working
// replacement serving what print.io.network.RestClient calls under /api/ and
// what the photo-service clients call under /services/, plus the images
// they point at. Answers are built from the data files in stubs/server/data (system property
// pio.server.data): catalogue.json, img/ and photos/ (each sub-folder of photos/ is an album);
// help.html is the help page, at /api/help. Under /parse/ it stands in for Parse's server, for the
// installations only: saved with POST classes/_Installation, updated with PUT classes/_Installation/<id>
// and read back with GET classes/_Installation, kept in memory as the orders are.
// Run: java stubs.ApiServer [port] (default 8642); tests: ApiServer.start(0) and read the port.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A single handler routes every request by path prefix after decoding the query string into a map,
 * and an IllegalArgumentException thrown below it, such as for an unknown SKU, product or country,
 * becomes a 400 answer with hadError. Catalogue prices are in USD, and convert() scales them by
 * the chosen currency's rate; a missing or unknown currency code falls back to the first listed
 * currency. Orders, uploads and installations are kept in fields and a temporary folder for the
 * life of the process, and their ids count up from fixed starting values. Links are written with a
 * {base} placeholder that send() replaces with the request's Host header, so they point back at
 * whichever address the client used.
 */
public class ApiServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** A size like "8x10 in", "2x2 inch" or "2x3 ft": its cmValue is computed. */
	private static final Pattern SIZE = Pattern.compile("([\\d.]+)x([\\d.]+) (in|inch|ft)");
	private static final int INSTAGRAM_PAGE = 4;
	private static final DateTimeFormatter PARSE_DATE =
			DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

	private final File data;
	private final File photos;
	private final JsonObject catalogue;
	private final File uploads;
	private final Map<String, JsonObject> orders = new HashMap<>();
	private int nextOrderId = 1001;
	private int nextUploadId = 1;
	private final Map<String, JsonObject> installations = new LinkedHashMap<>();
	private int nextInstallationId = 1;

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
		System.out.println("API replacement server listening on http://localhost:" + server.getAddress().getPort()
				+ "/api/ (photo services: /services)");
	}

	/** Starts the server on localhost (port 0: a free port) and returns it; stop it with stop(0). */
	public static HttpServer start(int port) throws IOException {
		ApiServer api = new ApiServer(new File(System.getProperty("pio.server.data", "stubs/server/data")));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", api::handle);
		server.start();
		return server;
	}

	private ApiServer(File data) throws IOException {
		this.data = data;
		photos = new File(data, "photos");
		try (FileReader reader = new FileReader(new File(data, "catalogue.json"), StandardCharsets.UTF_8)) {
			catalogue = GSON.fromJson(reader, JsonObject.class);
		}
		uploads = Files.createTempDirectory("pio-uploads").toFile();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, String> query = new HashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			if (path.startsWith("/api/")) {
				api(ex, path.substring(5), query);
			} else if (path.startsWith("/services/")) {
				services(ex, path.substring(10), query);
			} else if (path.startsWith("/parse/")) {
				parse(ex, path.substring(7));
			} else if (path.startsWith("/img/") || path.startsWith("/photos/")) {
				file(ex, new File(data, path));
			} else {
				send(ex, 404, obj("message", "Not found: " + path));
			}
		} catch (IllegalArgumentException e) {
			send(ex, 400, obj("hadError", true, "message", e.getMessage()));
		}
	}

	// ---- print API ----

	private void api(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		JsonObject currency = currency(q.get("currencyCode"));
		if (path.equals("version")) {
			send(ex, 200, catalogue.get("version"));
		} else if (path.equals("userinfo")) {
			send(ex, 200, catalogue.get("userInfo"));
		} else if (path.equals("currencies")) {
			send(ex, 200, obj("currencies", catalogue.get("currencies")));
		} else if (path.equals("countries")) {
			JsonArray countries = new JsonArray();
			for (JsonElement e : catalogue.getAsJsonArray("countries")) {
				JsonObject country = e.getAsJsonObject().deepCopy();
				country.add("currency", currency(country.get("currency").getAsString()));
				countries.add(country);
			}
			send(ex, 200, obj("countries", countries));
		} else if (path.equals("products")) {
			JsonArray products = new JsonArray();
			for (JsonElement e : catalogue.getAsJsonArray("products")) {
				JsonObject p = e.getAsJsonObject();
				JsonArray categories = new JsonArray();
				for (JsonElement id : p.getAsJsonArray("categories")) {
					categories.add(obj("id", id, "name", catalogue.getAsJsonObject("categories").get(id.getAsString())));
				}
				double from = Double.MAX_VALUE;
				for (JsonElement v : p.getAsJsonArray("variants")) {
					from = Math.min(from, v.getAsJsonObject().get("price").getAsDouble());
				}
				products.add(obj("id", p.get("id"), "name", p.get("name"), "description", p.get("description"),
						"gridImage", p.get("gridImage"), "priceInfo", price(convert(from, currency), currency),
						"categories", categories, "featured", p.has("featured") && p.get("featured").getAsBoolean(),
						"comingSoon", p.has("comingSoon") && p.get("comingSoon").getAsBoolean()));
			}
			send(ex, 200, obj("products", products));
		} else if (path.equals("productvariants")) {
			JsonObject product = product(q.get("productId"));
			JsonArray variants = new JsonArray();
			Map<String, JsonArray> values = new LinkedHashMap<>();
			for (JsonElement e : product.getAsJsonArray("variants")) {
				JsonObject v = e.getAsJsonObject();
				JsonArray options = new JsonArray();
				for (Map.Entry<String, JsonElement> o : v.getAsJsonObject("options").entrySet()) {
					JsonObject option = option(o.getKey(), o.getValue().getAsString());
					options.add(option);
					JsonArray known = values.computeIfAbsent(o.getKey(), k -> new JsonArray());
					if (!known.contains(option)) {
						known.add(option);
					}
				}
				variants.add(obj("sku", v.get("sku"), "maxImages", v.has("maxImages") ? v.get("maxImages") : 1,
						"priceInfo", price(convert(v.get("price").getAsDouble(), currency), currency), "options", options));
			}
			JsonArray productOptions = new JsonArray();
			values.forEach((name, list) -> productOptions.add(obj("name", name, "values", list)));
			send(ex, 200, obj("productVariants", variants, "productOptions", productOptions));
		} else if (path.equals("buildinfo")) {
			send(ex, 200, obj("options", buildOptions(q.get("sku"))));
		} else if (path.equals("priceestimate")) {
			send(ex, 200, estimate(body(ex)));
		} else if (path.equals("orders") && ex.getRequestMethod().equals("POST")) {
			JsonObject order = body(ex);
			JsonObject estimate = estimate(order);
			String id = String.valueOf(nextOrderId++);
			order.addProperty("orderId", id);
			orders.put(id, order);
			send(ex, 200, obj("orderId", id, "total", estimate.get("total")));
		} else if (path.startsWith("orders/") && orders.containsKey(path.substring(7))) {
			send(ex, 200, orders.get(path.substring(7)));
		} else if (path.equals("upload")) {
			String name = (nextUploadId++) + "-" + q.getOrDefault("fileName", "image.jpg").replaceAll("[^\\w.-]", "_");
			Files.copy(ex.getRequestBody(), new File(uploads, name).toPath());
			send(ex, 200, obj("url", "{base}/api/uploads/" + name));
		} else if (path.equals("help")) {
			file(ex, new File(data, "help.html"));
		} else if (path.startsWith("uploads/")) {
			file(ex, new File(uploads, path.substring(8)));
		} else {
			send(ex, 404, obj("message", "Not found: /api/" + path));
		}
	}

	private JsonObject currency(String code) {
		for (JsonElement e : catalogue.getAsJsonArray("currencies")) {
			if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
				return e.getAsJsonObject();
			}
		}
		return catalogue.getAsJsonArray("currencies").get(0).getAsJsonObject();
	}

	private JsonObject country(String code) {
		for (JsonElement e : catalogue.getAsJsonArray("countries")) {
			if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("Unknown country: " + code);
	}

	/** A USD amount in the currency, rounded to cents. */
	private static double convert(double usd, JsonObject currency) {
		return Math.round(usd * currency.get("rate").getAsDouble() * 100) / 100.0;
	}

	private static JsonObject price(double amount, JsonObject currency) {
		return obj("price", amount, "formattedPrice",
				currency.get("format").getAsString().replace("{1}", String.format(Locale.US, "%.2f", amount)));
	}

	private JsonObject product(String id) {
		for (JsonElement e : catalogue.getAsJsonArray("products")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("Unknown product: " + id);
	}

	/** The product and the variant of a SKU. */
	private JsonObject[] variant(String sku) {
		for (JsonElement p : catalogue.getAsJsonArray("products")) {
			for (JsonElement v : p.getAsJsonObject().getAsJsonArray("variants")) {
				if (v.getAsJsonObject().get("sku").getAsString().equals(sku)) {
					return new JsonObject[] { p.getAsJsonObject(), v.getAsJsonObject() };
				}
			}
		}
		throw new IllegalArgumentException("Unknown SKU: " + sku);
	}

	private JsonObject option(String name, String value) {
		JsonObject option = obj("optionId", "opt-" + slug(name), "valueId", "val-" + slug(value), "name", name, "value", value);
		Matcher size = SIZE.matcher(value);
		if (size.matches()) {
			double cm = size.group(3).equals("ft") ? 30.48 : 2.54;
			option.addProperty("cmValue", Math.round(Double.parseDouble(size.group(1)) * cm) + "x"
					+ Math.round(Double.parseDouble(size.group(2)) * cm) + " cm");
		}
		JsonObject names = catalogue.getAsJsonObject("optionValues").getAsJsonObject(name);
		if (names != null && names.has(value)) {
			names.getAsJsonObject(value).entrySet().forEach(extra -> option.add(extra.getKey(), extra.getValue()));
		}
		return option;
	}

	private static String slug(String text) {
		return text.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-");
	}

	/** One build option per layout of the SKU: its spaces (print pixels) with a background and the photo windows. */
	private JsonArray buildOptions(String sku) {
		JsonObject[] pv = variant(sku);
		JsonArray px = setting(pv, "px").getAsJsonArray();
		int width = px.get(0).getAsInt();
		int height = px.get(1).getAsInt();
		JsonElement count = setting(pv, "spaces");
		JsonArray options = new JsonArray();
		for (JsonElement name : setting(pv, "layouts").getAsJsonArray()) {
			JsonObject layout = catalogue.getAsJsonObject("layouts").getAsJsonObject(name.getAsString());
			JsonArray layers = new JsonArray();
			layers.add(obj("type", "BACKGROUND", "x", 0, "y", 0, "width", width, "height", height));
			for (JsonElement r : layout.getAsJsonArray("rects")) {
				JsonArray rect = r.getAsJsonArray();
				layers.add(obj("type", "IMAGE", "x", Math.round(rect.get(0).getAsDouble() * width),
						"y", Math.round(rect.get(1).getAsDouble() * height), "width", Math.round(rect.get(2).getAsDouble() * width),
						"height", Math.round(rect.get(3).getAsDouble() * height)));
			}
			JsonArray spaces = new JsonArray();
			for (int i = 0; i < (count == null ? 1 : count.getAsInt()); i++) {
				spaces.add(obj("printWidth", width, "printHeight", height, "layers", layers));
			}
			options.add(obj("name", layout.get("name"), "imageUrl", layout.get("imageUrl"), "spaces", spaces));
		}
		return options;
	}

	/** A variant's own setting, else its product's. */
	private static JsonElement setting(JsonObject[] pv, String key) {
		return pv[1].has(key) ? pv[1].get(key) : pv[0].get(key);
	}

	/**
	 * Prices an Order: its items (SKU price x quantity, in its currency) less its coupon's discount
	 * (coupons apply to the items only), plus the shipping of the ship-to country.
	 */
	private JsonObject estimate(JsonObject order) {
		JsonObject currency = currency(order.has("payment") ? order.getAsJsonObject("payment").get("currencyCode").getAsString() : null);
		String code = order.has("couponCode") ? order.get("couponCode").getAsString().trim() : "";
		JsonObject coupon = null;
		for (JsonElement c : catalogue.getAsJsonArray("coupons")) {
			if (c.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
				coupon = c.getAsJsonObject();
			}
		}
		double subtotal = 0;
		double eligible = 0;
		for (JsonElement e : order.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject[] pv = variant(item.get("sku").getAsString());
			double amount = convert(pv[1].get("price").getAsDouble(), currency) * item.get("quantity").getAsInt();
			subtotal += amount;
			if (coupon != null && (!coupon.has("productIds") || coupon.getAsJsonArray("productIds").contains(pv[0].get("id")))) {
				eligible += amount;
			}
		}
		double savings = 0;
		if (coupon != null) {
			savings = coupon.has("amount") ? Math.min(convert(coupon.get("amount").getAsDouble(), currency), eligible)
					: Math.round(eligible * coupon.get("percent").getAsDouble()) / 100.0;
		}
		String countryCode = order.has("shipToAddress") && order.getAsJsonObject("shipToAddress").has("countryCode")
				? order.getAsJsonObject("shipToAddress").get("countryCode").getAsString() : null;
		double shipping = convert(country(countryCode).get("shipping").getAsDouble(), currency);
		JsonObject answer = obj("hadError", !code.isEmpty() && coupon == null, "hadCouponApply", savings > 0,
				"subtotal", price(Math.round(subtotal * 100) / 100.0, currency), "shipping", price(shipping, currency),
				"total", price(Math.round((subtotal - savings + shipping) * 100) / 100.0, currency));
		if (savings > 0) {
			answer.add("couponSavings", price(savings, currency));
		} else if (!code.isEmpty()) {
			answer.addProperty("message", coupon == null ? "Coupon code " + code + " is not valid."
					: "Coupon code " + code + " does not apply to these items.");
		}
		return answer;
	}

	// ---- photo services ----

	private void services(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		String[] parts = path.split("/");
		List<File> all = new ArrayList<>();
		for (File album : list(photos)) {
			all.addAll(list(album));
		}
		if (path.startsWith("facebook/") && parts.length == 3) {
			File album = new File(photos, parts[1]);
			List<Object> data = new ArrayList<>();
			if (parts[2].equals("albums")) {
				for (File a : list(photos)) {
					data.add(obj("id", a.getName(), "name", a.getName(), "picture", url(list(a).get(0))));
				}
			} else if (parts[2].equals("photos") && album.isDirectory()) {
				for (File f : list(album)) {
					int[] size = size(f);
					data.add(obj("id", f.getName(), "source", url(f), "picture", url(f), "width", size[0], "height", size[1]));
				}
			} else if (parts[2].equals("friends")) {
				send(ex, 200, obj("data", catalogue.get("friends")));
				return;
			} else {
				// The Graph API answers an unsupported request with HTTP 400, but this stub puts
				// the same error object in a 200 response.
				send(ex, 200, obj("error", obj("code", 100, "message", "Unsupported get request: " + parts[1] + "/" + parts[2])));
				return;
			}
			send(ex, 200, obj("data", data));
		} else if (path.equals("instagram/v1/users/self/media/recent")) {
			// The access_token is only copied into next_url and is never checked, whereas
			// Instagram's API rejects a request that lacks a valid token.
			int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
			List<Object> data = new ArrayList<>();
			for (File f : all.subList(Math.min(offset, all.size()), Math.min(offset + INSTAGRAM_PAGE, all.size()))) {
				int[] size = size(f);
				data.add(obj("type", "image", "images", obj("standard_resolution", obj("url", url(f), "width", size[0], "height", size[1]),
						"thumbnail", obj("url", url(f)))));
			}
			String next = offset + INSTAGRAM_PAGE >= all.size() ? null : "{base}/services/" + path + "?access_token="
					+ URLEncoder.encode(q.getOrDefault("access_token", ""), "UTF-8") + "&offset=" + (offset + INSTAGRAM_PAGE);
			send(ex, 200, obj("meta", obj("code", 200), "pagination", obj("next_url", next), "data", data));
		} else if (path.equals("flickr/services/rest")) {
			// Search arguments are ignored, and every photo comes back in one page. Flickr's REST
			// API answers in XML unless format=json is asked for, and it wraps JSON in a
			// jsonFlickrApi(...) callback unless nojsoncallback=1 is given; this stub always sends
			// bare JSON.
			if (!"flickr.photos.search".equals(q.get("method"))) {
				send(ex, 200, obj("stat", "fail", "code", 112, "message", "Method \"" + q.get("method") + "\" not found"));
				return;
			}
			List<Object> list = new ArrayList<>();
			for (File f : all) {
				int[] size = size(f);
				list.add(obj("id", String.valueOf(list.size() + 1), "url_o", url(f), "width_o", size[0], "height_o", size[1], "url_q", url(f)));
			}
			send(ex, 200, obj("stat", "ok", "photos", obj("photo", list)));
		} else if (path.startsWith("dropbox/1/metadata/dropbox")) {
			String folder = path.substring("dropbox/1/metadata/dropbox".length());
			File dir = new File(photos, folder);
			if (!dir.exists()) {
				// Dropbox's API gives a missing path HTTP 404, but this stub answers 200 with an
				// error field.
				send(ex, 200, obj("error", "Path not found"));
				return;
			}
			folder = folder.replaceAll("/$", "");
			List<Object> contents = new ArrayList<>();
			for (File f : list(dir)) {
				contents.add(obj("path", folder + "/" + f.getName(), "is_dir", f.isDirectory(), "thumb_exists", f.isFile()));
			}
			send(ex, 200, obj("path", folder.isEmpty() ? "/" : folder, "is_dir", dir.isDirectory(), "contents", contents));
		} else if (path.startsWith("dropbox/1/files/dropbox/") || path.startsWith("dropbox/1/thumbnails/dropbox/")) {
			// The thumbnails route serves the original file unscaled, unlike Dropbox, which
			// returns a resized image.
			file(ex, new File(photos, path.substring(path.indexOf("/dropbox/") + 9)));
		} else if (path.startsWith("picasa/data/feed/api/user/default")) {
			List<Object> entries = new ArrayList<>();
			if (parts.length == 6) {
				for (File a : list(photos)) {
					entries.add(obj("gphoto$id", obj("$t", a.getName()), "title", obj("$t", a.getName()),
							"gphoto$numphotos", obj("$t", list(a).size()), "media$group", thumbnail(list(a).get(0))));
				}
			} else if (parts.length == 8 && new File(photos, parts[7]).isDirectory()) {
				for (File f : list(new File(photos, parts[7]))) {
					int[] size = size(f);
					entries.add(obj("content", obj("src", url(f)), "gphoto$width", obj("$t", size[0]),
							"gphoto$height", obj("$t", size[1]), "media$group", thumbnail(f)));
				}
			} else {
				send(ex, 404, obj("message", "No album found."));
				return;
			}
			send(ex, 200, obj("feed", obj("entry", entries)));
		} else if (path.equals("photobucket/albums")) {
			List<Object> albums = new ArrayList<>();
			for (File a : list(photos)) {
				albums.add(obj("id", a.getName(), "name", a.getName(), "thumb", url(list(a).get(0))));
			}
			send(ex, 200, obj("albums", albums));
		} else if (path.startsWith("photobucket/albums/") && parts.length == 4 && new File(photos, parts[2]).isDirectory()) {
			List<File> files = list(new File(photos, parts[2]));
			int offset = Math.min(Integer.parseInt(q.getOrDefault("offset", "0")), files.size());
			List<Object> page = new ArrayList<>();
			for (File f : files.subList(offset, Math.min(offset + Integer.parseInt(q.getOrDefault("limit", "30")), files.size()))) {
				page.add(obj("url", url(f), "thumb", url(f)));
			}
			send(ex, 200, obj("photos", page));
		} else {
			send(ex, 404, obj("message", "Not found: /services/" + path));
		}
	}

	/** The folder's entries, sorted by name. */
	private static List<File> list(File dir) {
		File[] files = dir.listFiles();
		List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
		list.sort(null);
		return list;
	}

	/** The URL a file under photos/ is served at. */
	private String url(File f) {
		return "{base}/photos/" + photos.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
	}

	private static int[] size(File f) throws IOException {
		BufferedImage image = ImageIO.read(f);
		return new int[] { image.getWidth(), image.getHeight() };
	}

	private JsonObject thumbnail(File f) {
		List<Object> thumbnails = new ArrayList<>();
		thumbnails.add(obj("url", url(f)));
		return obj("media$thumbnail", thumbnails);
	}

	// ---- Parse: installations ----

	private void parse(HttpExchange ex, String path) throws IOException {
		String now = PARSE_DATE.format(Instant.now());
		String method = ex.getRequestMethod();
		String id = path.startsWith("classes/_Installation/") ? path.substring(22) : null;
		if (path.equals("classes/_Installation") && method.equals("POST")) {
			JsonObject installation = body(ex);
			// Parse makes random alphanumeric objectIds, but here they count up as inst1, inst2
			// and so on.
			id = "inst" + nextInstallationId++;
			installation.addProperty("objectId", id);
			installation.addProperty("createdAt", now);
			installations.put(id, installation);
			send(ex, 201, obj("objectId", id, "createdAt", now));
		} else if (id != null && method.equals("PUT") && installations.containsKey(id)) {
			JsonObject installation = installations.get(id);
			body(ex).entrySet().forEach(e -> installation.add(e.getKey(), e.getValue()));
			installation.addProperty("updatedAt", now);
			send(ex, 200, obj("updatedAt", now));
		} else if (path.equals("classes/_Installation") && method.equals("GET")) {
			// Parse lets only a request made with the master key list installations; this stub
			// checks no key and returns every installation.
			send(ex, 200, obj("results", new ArrayList<>(installations.values())));
		} else {
			send(ex, 404, obj("code", 101, "error", "Not found: /parse/" + path));
		}
	}

	// ---- plumbing ----

	/** A JSON object of key/value pairs; null values are left out. */
	private static JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
			}
		}
		return o;
	}

	private static JsonObject body(HttpExchange ex) {
		return GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
	}

	/** Sends JSON; "{base}" in it becomes this server's own http://host:port. */
	private static void send(HttpExchange ex, int status, Object json) throws IOException {
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		byte[] body = GSON.toJson(json).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void file(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			send(ex, 404, obj("message", "Not found: " + file.getName()));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		ex.sendResponseHeaders(200, file.length());
		try (OutputStream out = ex.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}
}
