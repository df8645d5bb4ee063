/*
 * Stand-in for the WeChat SDK and the WeChat app's part of the round trip (sign-in, billing and
 * sharing; that package is not served here). sendReq records each request and answers as WeChat
 * does, by starting the app's wxapi entry activity with the answer in the intent; handleIntent
 * reads it back and calls onResp. WeChat counts as installed, and a payment as unpaid (-2), unless
 * a test's own call changes appInstalled or payErrCode.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
	public static boolean appInstalled = true;
	public static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
	public static final List<BaseReq> sent = new CopyOnWriteArrayList<BaseReq>();

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return appInstalled;
			}

			public boolean sendReq(BaseReq req) {
				sent.add(req);
				Intent answer = new Intent();
				String entry = ".wxapi.WXEntryActivity";
				if (req instanceof SendAuth.Req) {
					answer.putExtra("type", "auth").putExtra("errCode", 0)
							.putExtra("code", UUID.randomUUID().toString().replace("-", ""));
				} else if (req instanceof SendMessageToWX.Req) {
					answer.putExtra("type", "message").putExtra("errCode", 0);
				} else if (req instanceof PayReq) {
					answer.putExtra("type", "pay").putExtra("errCode", payErrCode);
					entry = ".wxapi.WXPayEntryActivity";
				} else {
					return true;
				}
				answer.setClassName(context, context.getPackageName() + entry);
				context.startActivity(answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				String type = intent.getStringExtra("type");
				BaseResp resp;
				if ("auth".equals(type)) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("code");
					resp = auth;
				} else if ("message".equals(type)) {
					resp = new SendMessageToWX.Resp();
				} else if ("pay".equals(type)) {
					resp = new PayResp();
				} else {
					return false;
				}
				resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_COMM);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
