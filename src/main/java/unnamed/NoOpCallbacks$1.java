package unnamed;

import com.android.volley.Response;

public final class NoOpCallbacks$1
    implements Response.Listener {

    final NoOpCallbacks owner;

    public NoOpCallbacks$1(NoOpCallbacks noopcallbacks) {
        owner = noopcallbacks;
    }

    /**
     * Discards the response object; nothing is passed on to any caller.
     */
    @Override
    public final void onResponse(Object obj) {
    }
}
