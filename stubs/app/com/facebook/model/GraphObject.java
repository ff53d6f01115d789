// Stand-in for the Facebook SDK 3 GraphObject (Facebook is not available here).
package com.facebook.model;

public interface GraphObject {

	/** This object viewed as a graph object of another type. */
	<T extends GraphObject> T cast(Class<T> graphObjectClass);
}
