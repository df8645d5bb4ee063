/*
 * Runs an Alipay payment off the main thread and reports the outcome to native code. recharge
 * starts a worker thread that builds a PayTask on the app activity and blocks on pay for the
 * result string. After a one-second pause it hands that string to the singleton's didRecharge,
 * which switches to the GL thread, extracts the resultStatus value and calls JaveToC.payCallback
 * with 0 or 1.
 */
package app;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import org.cocos2dx.cpp.AppActivity;

public class AliSDK {

	private static AliSDK instance;
	
	public static synchronized AliSDK getInstance() {
		if (null == instance) {
			instance = new AliSDK();
		}
		return instance;
	}
	
	/**
	 * Returns true as soon as the thread starts, before any payment result exists; the real
	 * outcome arrives later through payCallback.
	 */
	public static boolean recharge(final String json) {
		Log.e("baobaogame",json);
		final AliSDK sdk = getInstance();
	    Thread payThread = new Thread() {
	      @Override
	      public void run() {
	        PayTask alipay = new PayTask((AppActivity)AppActivity.getContext());
	        Log.e("baobaogame","task");	        
	        String result = alipay.pay(json,false);
	        try {
	            Thread.sleep(1000);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	        sdk.didRecharge(result);
	      }
	    }; 	 
	    payThread.start();     
		return true;
	}
	public void didRecharge(final String ret) {
		((AppActivity)AppActivity.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				// Only status "9000" yields 0; every other status, including an empty one, leaves
				// 1.
				int result = 1;
				Log.e("baobaogame",ret+" "+getResultStatus(ret));
				if (TextUtils.equals(getResultStatus(ret), "9000")) {
					result = 0;
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(getResultStatus(ret), "4000")) {
						Toast.makeText(AppActivity.getContext(), "没有安装支付宝", Toast.LENGTH_LONG)
								.show();
					}
				}
				Log.e("baobaogame","callback: "+getResultStatus(ret));
				JaveToC.payCallback(result);
			}
		});
	}

	/**
	 * Splits on ';' and returns the value of the first field starting with resultStatus, or ""
	 * when the input is empty or has no such field.
	 */
	private String getResultStatus(String rawResult) {
		if (!TextUtils.isEmpty(rawResult)) {
			String[] resultParams = rawResult.split(";");
			for (String resultParam : resultParams) {
				if (resultParam.startsWith("resultStatus")) {
					return getValue(resultParam, "resultStatus");
				}
			}
			return "";
		}
		return "";
	}

	/**
	 * For "resultStatus={9000}" the prefix is 14 characters long, so the substring runs from 14 to
	 * the last '}', giving "9000".
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

}
