package unnamed;

import org.json.JSONObject;

public final class HttpRequestTask$12 extends JsonResponseListener {

  final HttpRequestTask task;
  private final ApiCallback callback;

  public HttpRequestTask$12(HttpRequestTask httprequesttask, ApiCallback apicallback) {
    super();
    task = httprequesttask;
    callback = apicallback;
  }

  /**
   * Forwards the response to the callback; any exception from onSuccess is caught and reported
   * through onError.
   */
  @Override
  public final void onResponse(JSONObject result) {
      try {

        callback.onSuccess(result);

      } catch (Exception e) {
        callback.onError();
      }
  }
}
