package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class ServerRegistrar {
	/**
	 * Sends the push registration id to the server under the given id; the reply is not used.
	 */
	public static void register(Context context, String regId, String id) {
		RequestParams params = new RequestParams();
		params.put("cmd", "registerPush");
		// Names the fields that follow, comma separated.
		params.put("params", "UserId,RegId");
		// Adding "" turns a null into the text "null", so put never drops it.
		params.put("UserId", id + "");
		params.put("RegId", regId + "");
		new ApiRequest(params, new JsonResponseListener() {
			@Override
			public void onResponse(JSONObject result) {
			}
		}).execute(new ApiCallback() {});
	}
}
