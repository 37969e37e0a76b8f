// Stand-in for the Millennial Media SDK's MMException (an ad service, not served here): why a request failed.
package com.millennialmedia.android;

public class MMException extends Exception {
	public MMException(String message) {
		super(message);
	}
}
