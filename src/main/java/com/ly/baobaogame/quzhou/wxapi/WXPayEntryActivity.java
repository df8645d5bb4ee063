/*
 * Receives WeChat's payment answer: onCreate hands the launching intent to the shared IWXAPI and
 * finishes, and onResp passes the answer, errCode included, unchanged to WeixinSDK.didRecharge.
 */
package com.ly.baobaogame.quzhou.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import app.WeixinSDK;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeixinSDK.getInstance().iwxapi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		WeixinSDK.didRecharge(resp);
	}
}
