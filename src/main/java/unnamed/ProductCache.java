package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Product data already fetched (products, variants...), kept by request. Prices depend on the
 * country and currency, so a change of either clears it.
 */
public class ProductCache {

	/**
	 * Only the synchronized methods touch this map, so several threads can share it. get returns
	 * null for a key never stored or already cleared.
	 */
	private static final Map<String, Object> CACHE = new HashMap<String, Object>();

	public static synchronized Object get(String key) {
		return CACHE.get(key);
	}

	public static synchronized void put(String key, Object value) {
		CACHE.put(key, value);
	}

	public static synchronized void clear() {
		CACHE.clear();
	}
}
