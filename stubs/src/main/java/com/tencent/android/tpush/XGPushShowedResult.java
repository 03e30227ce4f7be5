// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a notification shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
