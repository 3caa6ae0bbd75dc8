/*
 * Stand-in for the Umeng update SDK: the answer of an update check, which holds nothing here.
 */
package com.umeng.update;

public class UpdateResponse {
}
