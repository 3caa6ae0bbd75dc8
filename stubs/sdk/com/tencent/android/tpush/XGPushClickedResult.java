/*
 * Stand-in for the XG push SDK: the stand-in shows no notifications of its own, so this holds
 * nothing.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
