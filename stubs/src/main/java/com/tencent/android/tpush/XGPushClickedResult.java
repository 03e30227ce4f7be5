// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a notification click.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
