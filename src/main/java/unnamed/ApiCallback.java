package unnamed;

/**
 * What a request tells its caller: onStart before it is sent, onSuccess with the reply, onError on
 * any failure, onFinish last.
 */
public interface ApiCallback {
	/**
	 * Every hook does nothing by default, so a caller overrides only the ones it needs.
	 */
	default void onStart() {}

	default void onSuccess(Object result) {}

	default void onError() {}

	default void onFinish() {}
}
