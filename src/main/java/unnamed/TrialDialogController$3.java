package unnamed;

/**
 * All request behaviour comes from ApiRequest; this only keeps the controller.
 */
public final class TrialDialogController$3 extends ApiRequest {
	final TrialDialogController controller;

	public TrialDialogController$3(TrialDialogController controller, RequestParams requestParams, JsonResponseListener resultsHandler) {
		super(requestParams, resultsHandler);
		this.controller = controller;
	}
}
