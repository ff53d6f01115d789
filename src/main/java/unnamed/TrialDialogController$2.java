package unnamed;

import org.json.JSONObject;

public final class TrialDialogController$2 extends JsonResponseListener {
	final TrialDialogController controller;
	private final ApiCallback callback;

	public TrialDialogController$2(TrialDialogController controller, ApiCallback callback) {
		super();
		this.controller = controller;
		this.callback = callback;
	}

	@Override
	public final void onResponse(JSONObject jSONObject) {
		try {
			this.callback.onSuccess(jSONObject);

		}catch(Exception e){
			//noinspection ResultOfMethodCallIgnored
			e.getMessage();
			// Any exception thrown by the success handler is passed on as onError, so one
			// response can reach both callbacks.
			this.callback.onError();
		}
	}
}
