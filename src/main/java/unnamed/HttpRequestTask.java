package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Each method sends one command: "cmd" names it and "params" lists, comma separated, the keys that
 * follow, so the list and the put calls must change together.
 */
public final class HttpRequestTask {

    private Context context;

    public HttpRequestTask(Context context) {
        this.context = context;
    }
	public final void getEventList(int page, int pageSize, final ApiCallback callback) {
		RequestParams params = new RequestParams();

		params.put("cmd", "getListEvent");
		params.put("params", "page,pagesize");
		params.put("page", page+"");
		params.put("pagesize", pageSize +"");
		
		// The trailing {} creates an anonymous ApiRequest subclass; the same callback is handed to
		// both the listener and execute.
		new ApiRequest(params, new JsonResponseListener() {
            @Override
            public final void onResponse(JSONObject result) {
                // An exception thrown inside onSuccess is caught and reported as onError, so both
                // may run for one response.
                try {

					callback.onSuccess(result);

                } catch (Exception e) {
                	callback.onError();
                }
            }
        }){}.execute(callback);


	}
	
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
        }){}.execute(callback);
	}
	public final void confirmInstall(String userId, String password, int eventId, final ApiCallback callback){
		RequestParams params = new RequestParams();
		
		params.put("cmd", "confirmInstall");
		params.put("params", "UserId,Password,AdvId");
		// Appending "" to a String changes nothing except turning null into the text "null".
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
        }){}.execute(callback);
	}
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
        }){}.execute(callback);
	}
	
	public final void getWatchHistory( String username, String token, int page, int pageSize, final ApiCallback callback){
		RequestParams params = new RequestParams();

		params.put("cmd", "getHistoryWatched");
		// These key names differ in case from getEventList ("Page", "Pagesize") and must match the
		// put calls below exactly.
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
        }){}.execute(callback);
	}

	public final void getHistoryTransaction(String userId, int page, int pageSize, final ApiCallback callback){
		RequestParams params = new RequestParams();

		params.put("cmd", "getHistoryTransaction");
		params.put("params", "UserId,Page,Pagesize");
		params.put("UserId", userId+"");
		params.put("Page", page+"");
		params.put("Pagesize", pageSize+"");

		new ApiRequest(params, new HttpRequestTask$1(this, callback)){}.execute(callback);
	}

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

		new ApiRequest(params, new HttpRequestTask$1(this, callback)){}.execute(callback);
	}
}
