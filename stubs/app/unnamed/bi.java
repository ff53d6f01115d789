// Stand-in for the Facebook SDK 3 GraphUser (Facebook is not available here).
package unnamed;

public interface bi extends bf {

	/** The user's first name. */
	String c();
}
