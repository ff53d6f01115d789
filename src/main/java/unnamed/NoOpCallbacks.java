package unnamed;

/**
 * Holds no state; its numbered listeners discard both responses and errors.
 */
public final class NoOpCallbacks {
}
