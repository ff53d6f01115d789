// Stand-in for the Facebook SDK 3 GraphObject (Facebook is not available here).
package unnamed;

public interface bf {

	/** This object viewed as a graph object of another type. */
	bf e();
}
