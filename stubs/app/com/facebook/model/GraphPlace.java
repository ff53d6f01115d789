// Stand-in for the Facebook SDK 3 GraphPlace (Facebook is not available here).
package com.facebook.model;

public interface GraphPlace extends GraphObject {
}
