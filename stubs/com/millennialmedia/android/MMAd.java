// Stand-in for the Millennial Media SDK's MMAd (an ad service, not served here): an ad that requests report on.
package com.millennialmedia.android;

public interface MMAd {
}
