/*
 * Downloads an APK from a URL into BaobaoFile on external storage on a background thread, then
 * opens the system package installer on it. The download loop writes the static counters MaxTotal
 * and curTotal, and getDownloadProgress reads them. This lets another thread poll the progress as
 * a percentage while the download runs.
 */
package app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.cpp.AppActivity;

public class Update {
	
	public static int MaxTotal =0;
	public static int curTotal =0;
	public static final String UpdateAPKSaveFileName="update.apk";
	/**
	 * Percentage of bytes received, e.g. 512 of 2048 gives 25.0; returns 0 while MaxTotal is still
	 * 0.
	 */
	public static float getDownloadProgress()
    {
    	float per =0f;
    	if(MaxTotal==0)
    		per=0f;
    	else
    		per=((float)curTotal/(float)MaxTotal)*100;
    	return per;
    }
	public static void downLoadApk( final String updateUrl)
	 {
		 new Thread()
		 {
		 		public void run() 
		 		{
			 		try
			 		{
	    				File file = getFileFromServer(updateUrl, UpdateAPKSaveFileName);
	    				sleep(1000);
	    				installApk(file);
	    			}
	    			catch (Exception e)
	    			{
	        				// A plain thread has no Looper, so one is prepared before building the
	        				// dialog, and loop() then blocks this thread to serve it. Pressing the
	        				// button exits the whole process.
	        				Looper.prepare();
	        				AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.getContext()) ;
	        				builder.setTitle("错误");
	        				builder.setMessage("更新出现异常,请重新运行程序");
	        				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
	        				{	
	        					public void onClick(DialogInterface dialog, int which) 
	        					{
	        						System.exit(0);
							
	        					}
	        				});
	        				builder.show();
		
	        				Looper.loop();
	       	 		}
		 		}
		 }.start();
			 
	}
	 protected static void installApk(File file)
	 {   
		 Intent intent = new Intent();  
		 intent.setAction(Intent.ACTION_VIEW);  
		 intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"); 
		 AppActivity.getContext().startActivity(intent);      
	}
	  /**
	   * Returns null without downloading when external storage is not mounted; otherwise it
	   * replaces any existing file of that name and streams the response into it.
	   */
	  public static  File getFileFromServer(String updateUrl,String saveFileName) throws Exception
	  {
		  		//如果相等的话表示ＳＤ卡存在
	    		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
	    		{

		    		String downloadDir=Environment.getExternalStorageDirectory()+ "/BaobaoFile/"; 
		    		File tmpFile = new File(downloadDir);
		    		if(!tmpFile.exists())
		    			tmpFile.mkdir();
		    		File file = new File(downloadDir+saveFileName);
		    		if(file.exists())
		    		{
		    			file.delete();
		    		}
		    		file.createNewFile();
		    		
		    		URL url =new URL(updateUrl);
				 	
				 	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				 	//设置连接超时时间
				    conn.setConnectTimeout(5*1000); 
				    //获得文件的长度
				    MaxTotal= conn.getContentLength();
				    // Reset on each new connection so progress restarts from zero for this
				    // download.
				    curTotal=0;
				    InputStream is = conn.getInputStream();
				    //得到写文件的操作
				    FileOutputStream fos = new FileOutputStream(file);
				    BufferedInputStream bis = new BufferedInputStream(is);
				    
				    byte[] buffer = new byte[1024];
				    int len;
				    // Copies in 1024-byte chunks and adds each chunk's length to curTotal, so
				    // progress rises as the data arrives.
				    while ((len = bis.read(buffer)) != -1)
				    {
				    	fos.write(buffer, 0,len);
				      	curTotal+=len;
				    }
				    
				    fos.close();
				    bis.close();
				    is.close();
				    return file;
	
			    }
			  else
			 	{
			    	return null;
			    }
	  }

}
