/*
 * Checks that starting AppActivity makes it the engine's current context and registers WeChat, so
 * WeixinSDK's IWXAPI is set.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import app.GameTest;
import app.WeixinSDK;

public class AppActivityTest extends GameTest {

	@Test
	public void startsAndRegistersWeChat() {
		assertSame(activity, AppActivity.getContext());
		assertNotNull(WeixinSDK.getInstance().iwxapi);
	}
}
