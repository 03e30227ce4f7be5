// Stand-in for the Venus share SDK (com.xmxu.venus): the result of a share.
package com.xmxu.venus.core.support;

public enum ShareResult {
	SHAREING, SUCCESS, FAILED
}
