package unnamed;

import java.util.LinkedHashMap;

/**
 * Form fields of an ApiRequest, sent in the order they were put.
 */
public class RequestParams {
	final LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		fields.put(key, value);
	}
}
