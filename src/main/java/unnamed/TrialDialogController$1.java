/*
 * On success, starts a CountdownDialogTimer on the controller with the response's string form.
 * Errors and completion do nothing.
 */
package unnamed;

public final class TrialDialogController$1 implements ApiCallback {
	final TrialDialogController controller;

	public TrialDialogController$1(TrialDialogController controller) {
		this.controller = controller;
	}

	@Override
	public final void onSuccess(Object object) {
		try {
			// Any exception while building or starting the timer, including a null response, is
			// only printed.
			this.controller.new CountdownDialogTimer(15000, 15000, object.toString()).start();

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public final void onError() {}

	@Override
	public final void onFinish() {}
}
