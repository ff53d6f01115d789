package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NoOpCallbacks$2
    implements Response.ErrorListener {

    final NoOpCallbacks owner;

    public NoOpCallbacks$2(NoOpCallbacks noopcallbacks) {
        owner = noopcallbacks;
    }

    /**
     * Swallows the Volley error, so a failed request leaves no trace here.
     */
    @Override
    public final void onErrorResponse(VolleyError volleyerror) {
    }
}
