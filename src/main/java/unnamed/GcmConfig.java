package unnamed;

/**
 * Static and mutable, so read it only after the config reply has set it.
 */
public final class GcmConfig {
	/**
	 * The push sender id; getConfig's applicationInfo.sender_id replaces it.
	 */
	public static String senderId = "";
}
