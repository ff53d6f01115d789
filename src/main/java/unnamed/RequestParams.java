package unnamed;

import java.util.LinkedHashMap;

/**
 * Form fields of an ApiRequest, sent in the order they were put.
 */
public class RequestParams {
	/**
	 * Putting a key again replaces its value but keeps its first position.
	 */
	final LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();

	/** A null value, such as a phone's missing ANDROID_ID, is left out. */
	public void put(String key, String value) {
		if (value != null)
			fields.put(key, value);
	}
}
