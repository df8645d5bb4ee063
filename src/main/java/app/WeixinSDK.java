/*
 * Wraps the WeChat Android SDK for a Cocos2d-x game, covering login, opening an official-account
 * profile, sharing web pages or images, and payment. Callers must run regToWX first to create the
 * IWXAPI handle on the singleton, because every other entry point dereferences it. Requests are
 * built on the UI thread or on a worker thread. Results come back through didLogin and
 * didRecharge, which move onto the GL thread before calling into Lua or native code. The Lua login
 * callback handle is parked in the singleton between login and didLogin.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class WeixinSDK{
	
	private static WeixinSDK instance;
	/**
	 * Lua function handle saved by login and consumed once by didLogin; 0 means no login is
	 * waiting for a result.
	 */
	private int loginCallback = 0;
	public IWXAPI iwxapi;
	/**
	 * Edge length in pixels of the square thumbnail attached to every shared message.
	 */
	int WX_THUMB_SIZE = 150;
	
	/**
	 * Synchronized so that first calls racing from the UI, worker and GL threads all receive the
	 * same instance.
	 */
	public synchronized static WeixinSDK getInstance() {  
        if (null == instance){  
             instance = new WeixinSDK();  
        }  
        return instance;  
   }
		
	public void regToWX(Context context){
		Log.e("regToWX", "regToWX");
		// Creates the handle that every later method here reads, so this must run before login,
		// sharing or payment.
		iwxapi = WXAPIFactory.createWXAPI(context, ConfigClass.appId, false);
        iwxapi.registerApp(ConfigClass.appId);
	}
	
	private String buildTransaction(final String type) {
	    // Appends the current milliseconds to the type tag, so "img" at 1234 ms becomes "img1234";
	    // a null type gives just "1234".
	    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	public static void login(final int callback){
		((AppActivity) AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("WX login", "WX login");
				WeixinSDK sdk = WeixinSDK.getInstance();
				if(sdk.iwxapi.isWXAppInstalled()){
					// The handle is stored only when the auth request is actually sent; without
					// WeChat installed, a toast is shown instead.
					sdk.loginCallback = callback;
					final SendAuth.Req req =  new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "none";
					sdk.iwxapi.sendReq(req);
				}else{
					Toast.makeText(AppActivity.getContext(), "没有安装微信", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	public static void didLogin(final JSONObject ret) {
		Log.e("didLogin", "didLogin");
		final WeixinSDK sdk = WeixinSDK.getInstance();
		// Copying and clearing the handle before posting means a repeated didLogin finds 0 and the
		// Lua callback fires at most once.
		if (sdk.loginCallback != 0) {
			final int callback = sdk.loginCallback;
			sdk.loginCallback = 0;
			((AppActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
				@Override
				public void run() {

					JSONObject obj = new JSONObject();

					try {
						// A null ret reports result 1; otherwise the result is 0 with the token
						// fields, and any missing field defaults to "" or 0.
						if (ret == null) {
							obj.put("result", 1);
						} else {
							obj.put("result", 0);
							obj.put("access_token", ret.optString("access_token", ""));
							// Turns the relative lifetime into an absolute Unix time in seconds,
							// so expires_in 7200 at now 1000000 s gives 1007200.
							obj.put("expires_in", ret.optInt("expires_in", 0) + System.currentTimeMillis()/1000);
							obj.put("refresh_token", ret.optString("refresh_token", ""));
							obj.put("openid", ret.optString("openid", ""));
						}
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, obj.toString());
						// The handle is released right after its single use.
						Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
					} catch (JSONException e) {
						sdk.loginCallback = 0;
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public static void guanzhuGZH(){
		((AppActivity) AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WeixinSDK sdk = WeixinSDK.getInstance();
                if(sdk.iwxapi.isWXAppInstalled()){
                	  
                	  JumpToBizProfile.Req req = new JumpToBizProfile.Req();
                	  req.toUserName = ConfigClass.gzhID; // 公众号原始ID
                	  req.profileType = 0;
                	  req.extMsg = "";
                	  sdk.iwxapi.sendReq(req);
                	  
                }else{
                	Toast.makeText(AppActivity.getContext(), "没有安装微信", Toast.LENGTH_LONG).show();
                }
			}
		});
		
	}

    /**
     * friend selects the timeline scene over a chat session; bWeb decides whether strimageUrl is a
     * URL to download or a local file path.
     */
    public static void shareImage(final boolean friend, final String iconUrl, final String strimageUrl, final boolean bWeb) {

        Log.e("WX share", " " + iconUrl + ", " + strimageUrl);
        // Downloads are not allowed on the UI thread, so the share is built on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeixinSDK sdk = WeixinSDK.getInstance();
                if (sdk.iwxapi.isWXAppInstalled()) {

                    try {
                        WXImageObject imgObj;
                        if (bWeb) {
                            // The remote image is decoded in memory and embedded as bitmap data in
                            // the image object.
                            InputStream in = new URL(strimageUrl).openStream();
                            Bitmap ShareBmp = BitmapFactory.decodeStream(in);
                            in.close();
                            imgObj = new WXImageObject(ShareBmp);
                        } else {

                            File file = new File(strimageUrl);
                            if (!file.exists()) {
                                // A missing local file ends the thread with no toast or log.
                                return;
                            }

                            // make the local image readable by WeChat
                            try {
                                // Waits for chmod to finish before the path is handed over; any
                                // failure is only logged and the share still goes ahead.
                                Process p = Runtime.getRuntime().exec(new String[] { "chmod", "644", strimageUrl });
                                p.waitFor();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            imgObj = new WXImageObject();
                            // Local images are passed to WeChat by path rather than as bitmap
                            // data.
                            imgObj.setImagePath(strimageUrl);
                        }

                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;

                        InputStream in = new URL(iconUrl).openStream();
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        in.close();
                        // The icon is always downloaded, even for local images, and is squashed to
                        // 150x150 regardless of its aspect ratio before the original bitmap is
                        // recycled.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, sdk.WX_THUMB_SIZE, sdk.WX_THUMB_SIZE, true);
                        bmp.recycle();
                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true, 100);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = sdk.buildTransaction("img");
                        req.message = msg;
                        req.scene = friend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        sdk.iwxapi.sendReq(req);

                    } catch (Exception e) {
                        // Catches any failure in downloading, decoding or sending; if decodeStream
                        // returns null, the NullPointerException from createScaledBitmap also ends
                        // up here.
                        showToast("图片下载异常");
                        e.printStackTrace();
                    }
                } else {
                    showToast("没有安装微信");
                }
            }
        }).start();
    }
	
	public static void share(final boolean friend,final String iconUrl,
			final String MySharedTitle,final String MySharedDescription,final String MySharedUrl){
		Log.e("WX share"," " + friend );
		// Network access happens here on a worker thread, and feedback is posted back through
		// showToast.
		new Thread(new Runnable() {
			@Override
			public void run() {
				WeixinSDK sdk = WeixinSDK.getInstance();
				if(sdk.iwxapi.isWXAppInstalled()){
					try {
						InputStream in = new URL(iconUrl).openStream();
						Bitmap bmp = BitmapFactory.decodeStream(in);
						in.close();
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, sdk.WX_THUMB_SIZE, sdk.WX_THUMB_SIZE, true);
						bmp.recycle();
						WXWebpageObject webpage = new WXWebpageObject();
					    webpage.webpageUrl = MySharedUrl;
					    WXMediaMessage msg = new WXMediaMessage(webpage);
					    // For timeline shares the description is folded into the title, so title
					    // "A" with description "B" becomes "A\nB"; the description is still set
					    // separately as well.
					    if(friend){
					    	msg.title = MySharedTitle + "\n" + MySharedDescription;
					    }else{
					    	msg.title = MySharedTitle;
					    }
					    msg.description = MySharedDescription;
					    msg.thumbData = Util.bmpToByteArray(thumbBmp, true, 100);
					         
					    SendMessageToWX.Req req = new SendMessageToWX.Req();
					    req.transaction = sdk.buildTransaction("webpage");
					    req.message = msg;
					    if(friend){
					    	req.scene =  SendMessageToWX.Req.WXSceneTimeline;
					    }else{
					    	req.scene =  SendMessageToWX.Req.WXSceneSession;
					    }
					    sdk.iwxapi.sendReq(req);
					         
					} catch (Exception e) {
					    showToast("图片下载异常");
					    e.printStackTrace();
					}
				}else{
					showToast("没有安装微信");
				}
			}
		}).start();
	}
	
	/**
	 * Posts the toast to the UI thread so worker threads can call it safely.
	 */
	private static void showToast(final String text){
		((AppActivity) AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppActivity.getContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public static boolean recharge(final String appid, final String noncestr, final String spackage,final String partnerid,
			final String sign, final String timestamp,final String prepayId){
		Log.e("wx", "recharge");
		final WeixinSDK sdk = WeixinSDK.getInstance();
    	// The install check runs on the calling thread so the result can be returned
    	// synchronously; true means only that the payment request was queued, not that it
    	// succeeded.
    	final boolean bInstalled = sdk.iwxapi.isWXAppInstalled();
    	((AppActivity) AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(bInstalled){
			    	// Fields are copied unchanged from the caller, so the server-side signing must
			    	// already match these exact values.
			    	final PayReq req =  new PayReq();
			    	req.appId = appid;
			    	req.partnerId = partnerid;
			    	req.prepayId = prepayId;
			    	req.nonceStr = noncestr;
			    	req.timeStamp = timestamp;
			    	req.packageValue = spackage;
			    	req.sign = sign;
			    	sdk.iwxapi.sendReq(req);
		    	}else{
		    		Toast.makeText(AppActivity.getContext(), "没有安装微信", Toast.LENGTH_LONG).show();
		    	}
			}
		});
    	return bInstalled;
    }
	
	public static void didRecharge(final BaseResp ret){
		// ret must be non-null; its errCode is passed unchanged to native code on the GL thread.
		Log.e("weixin recharge", "" + ret.errCode);
		((AppActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JaveToC.payCallback(ret.errCode);
			}
		});
	}
	
}
