/*
 * Receives a request's reply once it has parsed as a JSON object.
 */
package unnamed;

import org.json.JSONObject;

public abstract class JsonResponseListener {
	public abstract void onResponse(JSONObject result);
}
