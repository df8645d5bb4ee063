/*
 * Static helpers that native code calls to reach Android services, each through the context
 * returned by AppActivity.getContext. Clipboard work is posted to the UI thread and the avatar
 * screen is started from a new thread. The device ID is read from DeviceUuidFactory's static field
 * after construction.
 */
package app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.Toast;

import org.cocos2dx.cpp.AppActivity;

public class LuaOcUtil {
	
	/**
	 * Posting through runOnUiThread lets callers on any thread use it; it relies on the older
	 * text-only ClipboardManager API.
	 */
	public static void copyToClipBoard(final String text)
	{
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable()
		{
			public void run() 
			{
				Log.e("baobaogame", text);
				ClipboardManager clipboard = (ClipboardManager)AppActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);  
				clipboard.setText(text);  
			}
		});
	}
	 public static String getChannelID()
	 {
		 return ConfigClass.ChannelID;
	 }
	 /**
	  * Returns versionCode as a decimal string; if the package lookup fails it returns a fixed
	  * fallback string instead.
	  */
	 public static String getBundleVersion()
	 {
		 PackageManager manager = AppActivity.getContext().getPackageManager();
		 String code="";
		 PackageInfo info;
		try 
		{
			info = manager.getPackageInfo(AppActivity.getContext().getPackageName(), 0);
			code = info.versionCode+"";
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			code="2011261400";
			e.printStackTrace();
		}
		 return code;
	 }
	public static String GetMachidID() 
	{
		 // The instance is discarded; construction only fills the static struuid read on the next
		 // line, and after the first call that value is cached.
		 new DeviceUuidFactory(AppActivity.getContext());  
		 String machineId= DeviceUuidFactory.struuid;
	 	 Log.e("baobaogame", machineId);
		 return machineId;
	 }
	public static void OpenUrlByBrowser(String url)
	{
		 Intent intent = new Intent();  
		 intent.setAction(Intent.ACTION_VIEW);    
		 intent.setData(Uri.parse(url));  
		 AppActivity.getContext().startActivity(intent); 
	}
	public static void deviceQuiver()
	{
		 Vibrator vibrator =(Vibrator) AppActivity.getContext().getSystemService(Context.VIBRATOR_SERVICE);  
		 // getSystemService may return null, in which case no vibration happens; otherwise it
		 // vibrates for 300 milliseconds.
		 if(vibrator!=null)
		 {  
             vibrator.vibrate(300);  
         }
	}
	/**
	 * Opens the DefineAvator activity with the upload URL, session ID, a camera-or-album type and
	 * the user ID passed as a string extra.
	 */
	public static  void CustomFace(final boolean bCamera,final int userid,final String sessionId,final String uploadUrl)
	 {
		 Log.e("baobaogame", "CustomFace userid:"+userid);
		 new Thread()
		 {
			 public void run() 
			 {
				 String strType="takeAlbum";
				 if(bCamera)
					 strType="takeCamera";
				 Intent intent = new Intent(AppActivity.getContext(),DefineAvator.class);
				 intent.putExtra("type", strType);
				 intent.putExtra("url", uploadUrl);
				 intent.putExtra("userId", ""+userid);
				 intent.putExtra("SessionID",sessionId);
				 AppActivity.getContext().startActivity(intent);
			 }
		 }.start();
	 }
	 public static void CallTelephone(String strPhoneNumber)
	 {
		 Log.e("baobaogame", "CallTelephone");
		if(strPhoneNumber==null||strPhoneNumber.trim().length()<=0)
		{
			Toast.makeText(AppActivity.getContext(), "电话号码不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// ACTION_DIAL opens the dialer with the trimmed number filled in; the user still has to
		// place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+strPhoneNumber.trim()));
		AppActivity.getContext().startActivity(intent);
	 }
	public static boolean isWiFiActive() 
	{
		ConnectivityManager cm = (ConnectivityManager)AppActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
	}
	/**
	 * Returns false whenever Wi-Fi is connected, without checking the call state; otherwise true
	 * only while the phone is ringing or off hook.
	 */
	public static  boolean phoneIsInUse() 
	{//检查手机电话
		if(isWiFiActive())  //是否有wifi连接
			return false;
        boolean phoneInUse = false;
        TelephonyManager telephonyManager = (TelephonyManager)AppActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
       	 if (TelephonyManager.CALL_STATE_OFFHOOK == telephonyManager.getCallState() || TelephonyManager.CALL_STATE_RINGING == telephonyManager.getCallState()) 
       	 {
       		 phoneInUse = true;
         } 
        return phoneInUse;
	}
}
