package unnamed;

/**
 * The promo dialog as the server sends it.
 */
public final class TrialInfo {
	/**
	 * Filled by TrialParser; a field is "" when its key is missing.
	 */
	public String status;
	public String type;
	public String title;
	public String content;
	public String showTry;
	public String link;
}
