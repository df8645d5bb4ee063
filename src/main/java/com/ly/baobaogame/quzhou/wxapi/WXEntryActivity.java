/*
 * Receives WeChat's answers to sign-in and sharing requests. onCreate hands the launching intent
 * to WeixinSDK's IWXAPI, which dispatches to onResp, and then finishes. A successful sign-in
 * carries a code that getAccessToken exchanges on a background thread for a token JSON given to
 * WeixinSDK.didLogin; a failed sign-in gives didLogin null at once. A successful share queues
 * JaveToC.shareSuccess on the GL thread.
 */
package com.ly.baobaogame.quzhou.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

import app.ConfigClass;
import app.JaveToC;
import app.WeixinSDK;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeixinSDK.getInstance().iwxapi.handleIntent(getIntent(), this);
		// Finishing right away is safe for sign-in because the token thread carries on
		// independently.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("WXEntryActivity", "onResp " + resp.errCode);
		if (resp instanceof SendAuth.Resp) {
			// Any non-OK errCode, including a user cancel, reports null; failed share answers are
			// not reported at all.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				getAccessToken(((SendAuth.Resp) resp).code);
			} else {
				WeixinSDK.didLogin(null);
			}
		} else if (resp instanceof SendMessageToWX.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			((AppActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
				public void run() {
					JaveToC.shareSuccess();
				}
			});
		}
	}

	private void getAccessToken(final String code) {
		new Thread() {
			public void run() {
				JSONObject ret = null;
				try {
					// The query carries the app id, the secret key and the code, each URL-encoded.
					URL url = new URL(ConfigClass.tokenUrl + "?appid=" + URLEncoder.encode(ConfigClass.appId, "UTF-8")
							+ "&secret=" + URLEncoder.encode(ConfigClass.appKey, "UTF-8")
							+ "&code=" + URLEncoder.encode(code, "UTF-8") + "&grant_type=authorization_code");
					InputStream in = url.openStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					for (int len; (len = in.read(buffer)) != -1;) {
						out.write(buffer, 0, len);
					}
					in.close();
					JSONObject json = new JSONObject(out.toString("UTF-8"));
					// An error reply without access_token leaves ret null, the same outcome as any
					// exception.
					if (json.has("access_token")) {
						ret = json;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				WeixinSDK.didLogin(ret);
			}
		}.start();
	}
}
