/*
 * Builds one API call per public method. Each method fills a RequestParams with a cmd name, a
 * params entry that lists the argument keys, and those keys with string values. It then creates an
 * ApiRequest with a JsonResponseListener and calls execute with the same ApiCallback. Every
 * listener shown here forwards the JSONObject to callback.onSuccess and turns any exception thrown
 * there into callback.onError. Five methods use anonymous listeners, while getHistoryTransaction
 * and checkAnswerSurvey use named nested request and callback classes that behave the same way. No
 * method reads or changes instance state, so one instance can serve many calls.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class HttpRequestTask {

    private Context context;

    public HttpRequestTask(Context context) {
        this.context = context;
    }
	/**
	 * Requests one page of events. For example, page 2 and pageSize 10 are sent as the strings "2"
	 * and "10" under the lowercase keys page and pagesize.
	 */
	public final void getEventList(int page, int pageSize, final ApiCallback callback) {
		RequestParams params = new RequestParams();

		params.put("cmd", "getListEvent");
		// The params value lists, comma-separated, the keys put below, spelled exactly as they
		// are, including case.
		params.put("params", "page,pagesize");
		params.put("page", page+"");
		params.put("pagesize", pageSize +"");
		
		// The same callback is handed to both the listener and execute.
		new ApiRequest(params, new JsonResponseListener() {
            // Runs when a JSON response arrives. If onSuccess throws, the exception is caught and
            // onError follows, so the callback can see both calls for one response.
            @Override
            public final void onResponse(JSONObject result) {
                try {

					callback.onSuccess(result);

                } catch (Exception e) {
                	callback.onError();
                }
            }
        }).execute(callback);


	}
	
	/**
	 * Logs in by sending the username argument under the PhoneNumber key and the password under
	 * Password, both as given.
	 */
	public final void login(String username, String password, final ApiCallback callback){
		RequestParams params = new RequestParams();

		params.put("cmd", "loginIClever");
		params.put("params", "PhoneNumber,Password");
		params.put("PhoneNumber", username);
		params.put("Password", password);

		new ApiRequest(params, new JsonResponseListener() {
            @Override
            public final void onResponse(JSONObject result) {
                try {

					callback.onSuccess(result);

                } catch (Exception e) {
                	callback.onError();
                }
            }
        }).execute(callback);
	}
	/**
	 * Reports an install for an event. The int eventId becomes a decimal string under AdvId (15
	 * becomes "15"), and userId+"" turns a null userId into the text "null".
	 */
	public final void confirmInstall(String userId, String password, int eventId, final ApiCallback callback){
		RequestParams params = new RequestParams();
		
		params.put("cmd", "confirmInstall");
		params.put("params", "UserId,Password,AdvId");
		params.put("UserId", userId+"");
		params.put("Password", password);
		params.put("AdvId", eventId+"");

		new ApiRequest(params, new JsonResponseListener() {
            @Override
            public final void onResponse(JSONObject result) {
                try {

					callback.onSuccess(result);

                } catch (Exception e) {
                	callback.onError();
                }
            }
        }).execute(callback);
	}
	/**
	 * Submits an answer for an event. eventId and choice are already strings, so appending "" only
	 * changes a null into "null"; userId, imei and password are passed to put as they are.
	 */
	public final void checkAnswerAdv( String userId, String imei, String password, 
			String eventId, String choice, final ApiCallback callback){
		RequestParams params = new RequestParams();

		params.put("cmd", "CheckAnswerAdv");
		params.put("params", "UserId,Imei,Password,AdvId,AnswerCorrect");
		params.put("UserId", userId);
		params.put("Imei", imei);
		params.put("Password", password);
		params.put("AdvId", eventId+"");
		params.put("AnswerCorrect", choice+"");

		new ApiRequest(params, new JsonResponseListener() {
            @Override
            public final void onResponse(JSONObject result) {
                try {

					callback.onSuccess(result);

                } catch (Exception e) {
                	callback.onError();
                }
            }
        }).execute(callback);
	}
	
	/**
	 * Fetches watch history. The username argument goes under UserId and the token argument under
	 * Imei, with page and pageSize sent as decimal strings under the capitalized keys Page and
	 * Pagesize.
	 */
	public final void getWatchHistory( String username, String token, int page, int pageSize, final ApiCallback callback){
		RequestParams params = new RequestParams();

		params.put("cmd", "getHistoryWatched");
		params.put("params", "UserId,Imei,Page,Pagesize");
		params.put("UserId", username+"");
		params.put("Imei", token);
		params.put("Page", page+"");
		params.put("Pagesize", pageSize+"");

		new ApiRequest(params, new JsonResponseListener() {
            @Override
            public final void onResponse(JSONObject result) {
                try {

					callback.onSuccess(result);

                } catch (Exception e) {
                	callback.onError();
                }
            }
        }).execute(callback);
	}

	/**
	 * Fetches transaction history through the named TransactionHistoryRequest and
	 * TransactionHistoryCallback, which forward to the callback the same way as the anonymous
	 * listeners above.
	 */
	public final void getHistoryTransaction(String userId, int page, int pageSize, final ApiCallback callback){
		RequestParams params = new RequestParams();

		params.put("cmd", "getHistoryTransaction");
		params.put("params", "UserId,Page,Pagesize");
		params.put("UserId", userId+"");
		params.put("Page", page+"");
		params.put("Pagesize", pageSize+"");

		// Passing this gives each nested object a back-reference to the task; the same callback is
		// wrapped by the listener and also handed to execute.
		new TransactionHistoryRequest(this, params, new TransactionHistoryCallback(this, callback)).execute(callback);
	}

	/**
	 * Submits survey answers as one string under Answers, sent as passed, and advId+"" only
	 * changes a null advId into "null".
	 */
	public final void checkAnswerSurvey(String userId, String imei, String password,
			String advId, String answers, final ApiCallback callback){
		RequestParams params = new RequestParams();

		params.put("cmd", "CheckAnswerSurvey");
		params.put("params", "UserId,Imei,Password,AdvId,Answers");
		params.put("UserId", userId);
		params.put("Imei", imei);
		params.put("Password", password);
		params.put("AdvId", advId+"");
		params.put("Answers", answers);

		new SurveyAnswerRequest(this, params, new SurveyAnswerCallback(this, callback)).execute(callback);
	}

	/**
	 * Forwards the response to onSuccess and converts an exception thrown there into onError; the
	 * other callback classes below follow this same pattern.
	 */
	public static final class ConfigCallback extends JsonResponseListener {

		/**
		 * Back-reference to the HttpRequestTask that built this listener, set once in the
		 * constructor.
		 */
		final HttpRequestTask task;
		/**
		 * Receives exactly the JSONObject passed to onResponse, with no copying or filtering.
		 */
		private final ApiCallback callback;

		public ConfigCallback(HttpRequestTask task, ApiCallback callback) {
			super();
			this.task = task;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONObject result) {
			try {

				callback.onSuccess(result);

			} catch (Exception e) {
				// A null callback fails in both calls: the NullPointerException from onSuccess is
				// caught, then onError throws another one that leaves onResponse.
				callback.onError();
			}
		}
	}

	/**
	 * ApiRequest subclass that only adds a back-reference to the creating task; the other request
	 * classes below have the same shape.
	 */
	public static final class ConfigRequest extends ApiRequest {

		final HttpRequestTask task;

		public ConfigRequest(HttpRequestTask task, RequestParams params, JsonResponseListener listener) {
			super(params, listener);
			this.task = task;
		}
	}

	/**
	 * Forwards as ConfigCallback does. onError runs only when onSuccess throws an Exception, since
	 * an Error thrown there is not caught and leaves onResponse.
	 */
	public static final class RewardCallback extends JsonResponseListener {

		final HttpRequestTask task;
		private final ApiCallback callback;

		public RewardCallback(HttpRequestTask task, ApiCallback callback) {
			super();
			this.task = task;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONObject result) {
			try {

				callback.onSuccess(result);

			} catch (Exception e) {
				callback.onError();
			}
		}
	}

	public static final class RewardRequest extends ApiRequest {

		final HttpRequestTask task;

		public RewardRequest(HttpRequestTask task, RequestParams params, JsonResponseListener listener) {
			super(params, listener);
			this.task = task;
		}
	}

	/**
	 * Same forwarding as ConfigCallback, with onSuccess first and onError only on an exception.
	 */
	public static final class VerifyCallback extends JsonResponseListener {

		final HttpRequestTask task;
		private final ApiCallback callback;

		public VerifyCallback(HttpRequestTask task, ApiCallback callback) {
			super();
			this.task = task;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONObject result) {
			try {

				callback.onSuccess(result);

			} catch (Exception e) {
				callback.onError();
			}
		}
	}

	public static final class VerifyRequest extends ApiRequest {

		final HttpRequestTask task;

		public VerifyRequest(HttpRequestTask task, RequestParams params, JsonResponseListener listener) {
			super(params, listener);
			this.task = task;
		}
	}

	public static final class AreaListCallback extends JsonResponseListener {

		final HttpRequestTask task;
		private final ApiCallback callback;

		public AreaListCallback(HttpRequestTask task, ApiCallback callback) {
			super();
			this.task = task;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONObject result) {
			try {

				callback.onSuccess(result);

			} catch (Exception e) {
				callback.onError();
			}
		}
	}

	public static final class AreaListRequest extends ApiRequest {

		final HttpRequestTask task;

		public AreaListRequest(HttpRequestTask task, RequestParams params, JsonResponseListener listener) {
			super(params, listener);
			this.task = task;
		}
	}

	public static final class ChangeInfoCallback extends JsonResponseListener {

		final HttpRequestTask task;
		private final ApiCallback callback;

		public ChangeInfoCallback(HttpRequestTask task, ApiCallback callback) {
			super();
			this.task = task;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONObject result) {
			try {

				callback.onSuccess(result);

			} catch (Exception e) {
				callback.onError();
			}
		}
	}

	public static final class ChangeInfoRequest extends ApiRequest {

		final HttpRequestTask task;

		public ChangeInfoRequest(HttpRequestTask task, RequestParams params, JsonResponseListener listener) {
			super(params, listener);
			this.task = task;
		}
	}

	public static final class AdListCallback extends JsonResponseListener {

		final HttpRequestTask task;
		private final ApiCallback callback;

		public AdListCallback(HttpRequestTask task, ApiCallback callback) {
			super();
			this.task = task;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONObject result) {
			try {

				callback.onSuccess(result);

			} catch (Exception e) {
				callback.onError();
			}
		}
	}

	public static final class AdListRequest extends ApiRequest {

		final HttpRequestTask task;

		public AdListRequest(HttpRequestTask task, RequestParams params, JsonResponseListener listener) {
			super(params, listener);
			this.task = task;
		}
	}

	public static final class BannerCallback extends JsonResponseListener {

		final HttpRequestTask task;
		private final ApiCallback callback;

		public BannerCallback(HttpRequestTask task, ApiCallback callback) {
			super();
			this.task = task;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONObject result) {
			try {

				callback.onSuccess(result);

			} catch (Exception e) {
				callback.onError();
			}
		}
	}

	public static final class BannerRequest extends ApiRequest {

		final HttpRequestTask task;

		public BannerRequest(HttpRequestTask task, RequestParams params, JsonResponseListener listener) {
			super(params, listener);
			this.task = task;
		}
	}

	public static final class LikeFanpageCallback extends JsonResponseListener {

		final HttpRequestTask task;
		private final ApiCallback callback;

		public LikeFanpageCallback(HttpRequestTask task, ApiCallback callback) {
			super();
			this.task = task;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONObject result) {
			try {

				callback.onSuccess(result);

			} catch (Exception e) {
				callback.onError();
			}
		}
	}

	public static final class InviteCallback extends JsonResponseListener {

		final HttpRequestTask task;
		private final ApiCallback callback;

		public InviteCallback(HttpRequestTask task, ApiCallback callback) {
			super();
			this.task = task;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONObject result) {
			try {

				callback.onSuccess(result);

			} catch (Exception e) {
				callback.onError();
			}
		}
	}

	public static final class InviteRequest extends ApiRequest {

		final HttpRequestTask task;

		public InviteRequest(HttpRequestTask task, RequestParams params, JsonResponseListener listener) {
			super(params, listener);
			this.task = task;
		}
	}

	public static final class CheckInstallCallback extends JsonResponseListener {

		final HttpRequestTask task;
		private final ApiCallback callback;

		public CheckInstallCallback(HttpRequestTask task, ApiCallback callback) {
			super();
			this.task = task;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONObject result) {
			try {

				callback.onSuccess(result);

			} catch (Exception e) {
				callback.onError();
			}
		}
	}

	public static final class CheckInstallRequest extends ApiRequest {

		final HttpRequestTask task;

		public CheckInstallRequest(HttpRequestTask task, RequestParams params, JsonResponseListener listener) {
			super(params, listener);
			this.task = task;
		}
	}

	/**
	 * Same forwarding as ConfigCallback, with one onSuccess call per response and onError only if
	 * it throws.
	 */
	public static final class CallbackWrapper extends JsonResponseListener {

		final HttpRequestTask task;
		private final ApiCallback callback;

		public CallbackWrapper(HttpRequestTask task, ApiCallback callback) {
			super();
			this.task = task;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONObject result) {
			try {

				callback.onSuccess(result);

			} catch (Exception e) {
				callback.onError();
			}
		}
	}

	/**
	 * Request class with the same shape as ConfigRequest, holding only the task back-reference.
	 */
	public static final class RequestExecutor extends ApiRequest {

		final HttpRequestTask task;

		public RequestExecutor(HttpRequestTask task, RequestParams params, JsonResponseListener listener) {
			super(params, listener);
			this.task = task;
		}
	}

	/**
	 * Request class with the same shape as ConfigRequest.
	 */
	public static final class LikeFanpageRequest extends ApiRequest {

		final HttpRequestTask task;

		public LikeFanpageRequest(HttpRequestTask task, RequestParams params, JsonResponseListener listener) {
			super(params, listener);
			this.task = task;
		}
	}

	/**
	 * Wrapped around the caller's callback by getHistoryTransaction, and forwards results like
	 * ConfigCallback.
	 */
	public static final class TransactionHistoryCallback extends JsonResponseListener {

		final HttpRequestTask task;
		private final ApiCallback callback;

		public TransactionHistoryCallback(HttpRequestTask task, ApiCallback callback) {
			super();
			this.task = task;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONObject result) {
			try {

				callback.onSuccess(result);

			} catch (Exception e) {
				callback.onError();
			}
		}
	}

	/**
	 * Built by getHistoryTransaction with this task, its params and a TransactionHistoryCallback,
	 * then executed with the same callback.
	 */
	public static final class TransactionHistoryRequest extends ApiRequest {

		final HttpRequestTask task;

		public TransactionHistoryRequest(HttpRequestTask task, RequestParams params, JsonResponseListener listener) {
			super(params, listener);
			this.task = task;
		}
	}

	/**
	 * Wrapped around the caller's callback by checkAnswerSurvey, and forwards results like
	 * ConfigCallback.
	 */
	public static final class SurveyAnswerCallback extends JsonResponseListener {

		final HttpRequestTask task;
		private final ApiCallback callback;

		public SurveyAnswerCallback(HttpRequestTask task, ApiCallback callback) {
			super();
			this.task = task;
			this.callback = callback;
		}

		@Override
		public final void onResponse(JSONObject result) {
			try {

				callback.onSuccess(result);

			} catch (Exception e) {
				callback.onError();
			}
		}
	}

	/**
	 * Built by checkAnswerSurvey and executed with the same callback that its listener wraps.
	 */
	public static final class SurveyAnswerRequest extends ApiRequest {

		final HttpRequestTask task;

		public SurveyAnswerRequest(HttpRequestTask task, RequestParams params, JsonResponseListener listener) {
			super(params, listener);
			this.task = task;
		}
	}
}
