/*
 * Runs WeixinSDK's WeChat flows through WXAPIFactory's round trip: each sendReq is recorded in
 * WXAPIFactory.sent and starts the matching wxapi entry activity, which the test builds so that
 * its onResp runs. Login is checked by what reaches Lua through Cocos2dxLuaJavaBridge, sharing and
 * payment by the native calls ShadowJaveToC recorded, and the sent request by its fields.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ly.baobaogame.quzhou.wxapi.WXEntryActivity;
import com.ly.baobaogame.quzhou.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WeixinSDKTest extends GameTest {

	/**
	 * Points the token exchange at the local server, starts a login for Lua function 7 and builds
	 * WXEntryActivity from the started intent. A non-null code replaces the generated one, so the
	 * empty code can make the exchange fail. Exactly two bridge calls are expected: the call to
	 * function 7 with the result JSON, then its release.
	 */
	private JSONObject login(String code) throws Exception {
		ConfigClass.tokenUrl = server.url("/sns/oauth2/access_token");
		WeixinSDK.login(7);
		Intent answer = nextStarted();
		if (code != null) {
			answer.putExtra("code", code);
		}
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		await(() -> Cocos2dxLuaJavaBridge.calls.size() == 2);
		assertEquals("release 7", Cocos2dxLuaJavaBridge.calls.get(1));
		// Strips the "call 7 " prefix, so "call 7 {...}" yields the JSON handed to Lua.
		return new JSONObject(Cocos2dxLuaJavaBridge.calls.get(0).substring("call 7 ".length()));
	}

	@Test
	public void loginHandsTokenToLua() throws Exception {
		JSONObject result = login(null);
		assertEquals(0, result.getInt("result"));
		assertTrue(result.getString("access_token").startsWith("access"));
		// expires_in is compared with the current epoch seconds, so Lua receives an absolute
		// expiry that must fall between 7100 and 7200 seconds from now.
		long expires = result.getLong("expires_in") - System.currentTimeMillis() / 1000;
		assertTrue(expires > 7100 && expires <= 7200);
	}

	@Test
	public void refusedLoginCodeHandsLuaResultOne() throws Exception {
		// An empty code must give result 1 and no token.
		JSONObject result = login("");
		assertEquals(1, result.getInt("result"));
		assertFalse(result.has("access_token"));
	}

	@Test
	public void sharesWebPage() throws Exception {
		// The icon is served so the share can download a thumbnail, whose bytes are checked below.
		serve("icon.png");
		// true selects the timeline scene, and the title and description are expected joined by a
		// newline.
		WeixinSDK.share(true, server.url("/icon.png"), "Title", "Come and play", "http://example.org/room/1");
		deliver(WXEntryActivity.class);
		await(() -> ShadowJaveToC.calls.contains("shareSuccess"));
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("Title\nCome and play", req.message.title);
		assertEquals("http://example.org/room/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertTrue(req.message.thumbData.length > 0);
	}

	@Test
	public void sharesLocalImage() throws Exception {
		String path = serve("shot.png").getPath();
		serve("icon.png");
		// false selects the chat-session scene, and the local file path is passed on as the image
		// path.
		WeixinSDK.shareImage(false, server.url("/icon.png"), path, false);
		deliver(WXEntryActivity.class);
		await(() -> ShadowJaveToC.calls.contains("shareSuccess"));
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(path, ((WXImageObject) req.message.mediaObject).imagePath);
	}

	@Test
	public void followsOfficialAccount() {
		// Following the account sends a JumpToBizProfile request; no activity starts, because only
		// sign-in, share and payment requests get an answer.
		WeixinSDK.guanzhuGZH();
		assertEquals(ConfigClass.gzhID, ((JumpToBizProfile.Req) WXAPIFactory.sent.get(0)).toUserName);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void payCallsBackWeChatAnswer() throws Exception {
		// The first payment answers with the default -2; after payErrCode is set to 0 the second
		// answers 0, and both callbacks must arrive in that order.
		assertTrue(WeixinSDK.recharge("app", "nonce", "Sign=WXPay", "partner", "sign", "1480000000", "prepay"));
		deliver(WXPayEntryActivity.class);
		WXAPIFactory.payErrCode = 0;
		assertTrue(WeixinSDK.recharge("app", "nonce", "Sign=WXPay", "partner", "sign", "1480000000", "prepay"));
		deliver(WXPayEntryActivity.class);
		await(() -> ShadowJaveToC.calls.size() == 2);
		assertEquals("[payCallback -2, payCallback 0]", ShadowJaveToC.calls.toString());
	}

	@Test
	public void withoutWeChatToastsAndRefusesPay() {
		// With WeChat absent, recharge returns false, shows a toast and sends no request.
		WXAPIFactory.appInstalled = false;
		assertFalse(WeixinSDK.recharge("app", "nonce", "Sign=WXPay", "partner", "sign", "1480000000", "prepay"));
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
		assertTrue(WXAPIFactory.sent.isEmpty());
	}
}
