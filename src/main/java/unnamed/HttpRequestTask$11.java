package unnamed;

/**
 * Only passes params and listener to ApiRequest and keeps the owning task.
 */
public final class HttpRequestTask$11 extends ApiRequest {

  final HttpRequestTask task;

  public HttpRequestTask$11(HttpRequestTask httprequesttask, RequestParams params, JsonResponseListener jsonresponselistener) {
    super(params, jsonresponselistener);
    task = httprequesttask;
  }
}
