/*
 * Stand-in for the WeChat SDK (sign-in, billing and sharing; that package is not served here).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
