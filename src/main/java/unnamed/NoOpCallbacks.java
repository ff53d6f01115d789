/*
 * Supplies Volley listeners whose handler bodies are empty, so a request given them drops its
 * response and its VolleyError without logging or retry. Each listener stores the owner passed to
 * it.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Holds no state; its listeners discard both responses and errors.
 */
public final class NoOpCallbacks {

    /**
     * Implements the raw Response.Listener, so onResponse takes Object and accepts any response
     * type without a cast.
     */
    public static final class ErrorSuccessListener
        implements Response.Listener {

        final NoOpCallbacks owner;

        public ErrorSuccessListener(NoOpCallbacks owner) {
            this.owner = owner;
        }

        @Override
        public final void onResponse(Object response) {
        }
    }

    public static final class ErrorFailureListener
        implements Response.ErrorListener {

        final NoOpCallbacks owner;

        public ErrorFailureListener(NoOpCallbacks owner) {
            this.owner = owner;
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
        }
    }
}
