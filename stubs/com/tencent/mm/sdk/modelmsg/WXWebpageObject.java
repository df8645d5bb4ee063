/*
 * Stand-in for the WeChat SDK (sign-in, billing and sharing; that package is not served here).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
