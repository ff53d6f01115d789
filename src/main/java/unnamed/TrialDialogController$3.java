package unnamed;

/**
 * All request behaviour comes from AsyncApiRequest; this only keeps the controller.
 */
public final class TrialDialogController$3 extends AsyncApiRequest {
	final TrialDialogController controller;

	public TrialDialogController$3(TrialDialogController controller, RequestParams requestParams, JsonResponseHandler resultsHandler) {
		super(requestParams, resultsHandler);
		this.controller = controller;
	}
}
