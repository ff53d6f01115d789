// Stand-in for the Facebook SDK 3 FacebookOperationCanceledException (Facebook is not available here).
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {
}
