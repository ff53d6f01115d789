/*
 * Listener that holds a task and an ApiCallback, but its onResponse body is empty, so a response
 * it receives reaches neither onSuccess nor onError.
 */
package unnamed;

import org.json.JSONObject;

public final class HttpRequestTask$7 extends JsonResponseListener {

  final HttpRequestTask task;
  private final ApiCallback callback;

  public HttpRequestTask$7(HttpRequestTask httprequesttask, ApiCallback apicallback) {
    super();
    task = httprequesttask;
    callback = apicallback;
  }

  @Override
  public final void onResponse(JSONObject result) {
  }
}
