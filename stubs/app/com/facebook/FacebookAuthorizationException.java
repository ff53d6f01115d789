// Stand-in for the Facebook SDK 3 FacebookAuthorizationException (Facebook is not available here).
package com.facebook;

public class FacebookAuthorizationException extends RuntimeException {
}
