// Stand-in for the Facebook SDK 3 GraphUser (Facebook is not available here).
package com.facebook.model;

public interface GraphUser extends GraphObject {

	/** The user's first name. */
	String getFirstName();
}
