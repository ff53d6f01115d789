package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bluesea.entity.BlueseaApplication;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

import vn.syvavia.iclever.R;

/**
 * A Volley request. Built from RequestParams it POSTs them as form fields to the server address
 * setting and hands a JSON reply to its JsonResponseListener; built from a url it is a plain
 * request whose text reply goes to a Response.Listener.
 */
public class ApiRequest extends Request<String> {
	private RequestParams params;
	private JsonResponseListener jsonListener;
	private Response.Listener listener;
	private ApiCallback callback;

	public ApiRequest(RequestParams params, JsonResponseListener jsonListener) {
		// No error listener is passed, so for this form failures reach only the callback.
		super(Method.POST, BlueseaApplication.getInstance().getString(R.string.server_api_url), null);
		this.params = params;
		this.jsonListener = jsonListener;
		// Every command goes to the same address, so a cached reply would answer the wrong one.
		setShouldCache(false);
	}

	public ApiRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	/**
	 * onStart runs on the calling thread before the request is queued; the callback must not be
	 * null.
	 */
	public void execute(ApiCallback callback) {
		this.callback = callback;
		callback.onStart();
		BlueseaApplication.getInstance().getRequestQueue().add(this);
	}

	@Override
	protected Map<String, String> getParams() {
		// Only the RequestParams form has fields; the url form sends no body.
		return params == null ? null : params.fields;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String text;
		try {
			// Uses the charset named in Content-Type, or UTF-8 when it names none.
			text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			text = new String(response.data);
		}
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (listener != null) {
			listener.onResponse(response);
		}
		// Url-built requests have no JSON listener and end here.
		if (jsonListener == null) {
			return;
		}
		JSONObject json;
		try {
			// A reply that is not a JSON object goes to onError instead of the listener; onFinish
			// follows either way.
			json = new JSONObject(response);
		} catch (Exception e) {
			json = null;
		}
		if (json != null) {
			jsonListener.onResponse(json);
		} else if (callback != null) {
			callback.onError();
		}
		if (callback != null) {
			callback.onFinish();
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		// Passes the error to the url form's error listener, if there is one.
		super.deliverError(error);
		// The callback is null unless the request was started through execute.
		if (callback != null) {
			callback.onError();
			callback.onFinish();
		}
	}
}
