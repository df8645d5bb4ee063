/*
 * Main game activity; after the engine's onCreate it registers with WeChat, so WeixinSDK's IWXAPI
 * exists for later calls.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import app.WeixinSDK;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeixinSDK.getInstance().regToWX(this);
	}
}
