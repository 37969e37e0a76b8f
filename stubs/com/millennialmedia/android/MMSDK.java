// Stand-in for the Millennial Media SDK's MMSDK (an ad service, not served here).
package com.millennialmedia.android;

public class MMSDK {
	private static final int DEFAULT_AD_ID = 0x4d4d0001;

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
