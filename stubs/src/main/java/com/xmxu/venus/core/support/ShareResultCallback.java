// Stand-in for the Venus share SDK (com.xmxu.venus): the callback the app implements.
package com.xmxu.venus.core.support;

public interface ShareResultCallback {
	void callback(ShareResult result, String message);
}
