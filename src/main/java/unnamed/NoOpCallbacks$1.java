package unnamed;

public final class NoOpCallbacks$1
    implements ResponseCallbacks.Listener {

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
