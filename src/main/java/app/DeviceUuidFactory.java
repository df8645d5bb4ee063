/*
 * Produces one device identifier per process and keeps it in the static struuid, which callers
 * read after constructing the class. The constructor first looks for a saved ID in a private
 * preferences file, then in a text file under BaobaoFile on external storage. Next it tries a
 * channel-specific preference key and a channel-named file. If all of these are empty it generates
 * a random UUID and stores it under the channel key and, when possible, in the channel file.
 * Values found in files are copied back into preferences, so later runs stop at an earlier lookup.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class DeviceUuidFactory   
{  
    protected static final String PREFS_FILE = "device_id.xml";  
    protected static final String PREFS_DEVICE_ID = "device_id";  
    /**
     * Overwritten with each constructor's argument, even when struuid is already set.
     */
    protected static Context context;
    /**
     * Once non-null, every later construction skips all lookups; nothing here resets it.
     */
    protected static String struuid = null;  
    public DeviceUuidFactory(Context appContext)
    {  
    	context=appContext;
    	// The unsynchronized check lets repeat calls return without locking; the inner check stops
    	// a second thread from redoing the lookup after it gets the lock.
    	if( struuid == null )   
        {  
            synchronized( DeviceUuidFactory.class )   
            {  
                if( struuid == null )   
                {   
                    final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);   
                    if (id != null) {  
                        // Use the ids previously computed and stored in the prefs file  
                    	struuid = id;  
                    	Log.e("baobaogame", "ssss");
                    } else {  
                        	String abPath = Environment.getExternalStorageDirectory()+ "/BaobaoFile/";    
                            File baobaoDir = new  File(abPath); 
                            if(!baobaoDir.exists())
                            	baobaoDir.mkdir();
                        	File file = new  File(abPath+"baobaogameUUID.txt");  
                    		if(file.exists())
                    		{
                    			// Reads at most 100 characters; an unreadable or empty file gives
                    			// "", which is not stored and falls through to the
                    			// channel-specific lookup.
                    			struuid = ReadBaobaoGameUUID(file);  
    	                        if(!"".equals(struuid))
    	                        {
                    			final SharedPreferences.Editor editor = prefs.edit();  
    	                        editor.putString(PREFS_DEVICE_ID, struuid);  
    	                        editor.commit();
	    	                        	   Log.e("baobaogame", "file"); 
    	                        	   // Returning here skips the channel key, so a value found in
    	                        	   // the shared file is saved only under device_id.
    	                        	   return;
    	                        }
                    		}
                    			// Key is device_id followed by the channel ID, e.g.
                    			// "device_id100011".
                    			final String idNew=PREFS_DEVICE_ID+ConfigClass.ChannelID;  
                    			// Same preferences file as prefs, read again under the channel
                    			// key.
                    			final SharedPreferences prefsNew = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    			final String idOld = prefsNew.getString(idNew, null); 
                    			if (idOld != null) {
                    				struuid =idOld;
                    				Log.e("baobaogame", "ssss");
                    			} else
                    			{
		                    		try
		                    		{
		                            	String abPathNew = Environment.getExternalStorageDirectory()+ "/BaobaoFile/";    
		                                File baobaoDirNew = new File(abPathNew);
		                                if(!baobaoDirNew.exists())
		                                	baobaoDirNew.mkdir();
		                                File fileNew = new File(abPathNew+ConfigClass.ChannelID+".txt");
		                        		if(fileNew.exists())
		                        		{
		                        			struuid = ReadBaobaoGameUUID(fileNew);  
		                        			// The value is stored under the channel key even when
		                        			// it is empty.
		                        			final SharedPreferences.Editor editorNew = prefsNew.edit();  
		        	                        editorNew.putString(idNew, struuid);  
		        	                        editorNew.commit();
		        	                        if(!"".equals(struuid))
		        	                        {
		        	                        		Log.e("baobaogame", "file"); 
		        	                        	   return;
		        	                        }
		        	                        // An empty channel file is deleted and then recreated
		        	                        // below so a fresh UUID can be written into it.
		        	                        fileNew.delete();
		                        		}
		                        		fileNew.createNewFile();
		                        		
		                        		 struuid = getRandomUUID();
		                        		 final SharedPreferences.Editor editorNew = prefsNew.edit();  
		     	                        editorNew.putString(idNew, struuid);  
		     	                        editorNew.commit();
		                        		WriteBaobaogameUUID(fileNew,struuid);   
		                            }
		                            catch(IOException exception)
		                            {
		                            	 // If creating the file fails, the new UUID is kept only
		                            	 // in preferences, so later runs still find it under the
		                            	 // channel key.
		                            	 struuid = getRandomUUID();
		                            	 final SharedPreferences.Editor editorNew = prefsNew.edit();  
			                        	 editorNew.putString(idNew, struuid);  
			                        	 editorNew.commit();
		                            }  
                		         }
                    }
                    	
                }  
            }  
        }  
    }  
	/**
	 * Uses the telephony device ID unless it is null, empty, one repeated character or one of two
	 * listed values. Otherwise it tries ANDROID_ID with similar checks, and as a last resort falls
	 * back to a random UUID. The local struuid shadows the static field, so the static field is
	 * left unchanged.
	 */
	private String getDeviceId()
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice,struuid;
        tmDevice = tm.getDeviceId();	
        Log.e("baobaogame", "111");
        boolean bsame=isSame(tmDevice);
        if(bsame||"".equals(tmDevice)||"865407010000009".equals(tmDevice)||"812345678912345".equals(tmDevice)||tmDevice==null)
       	{
        	Log.e("baobaogame", "22");
       		 String androidId= Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
       		 bsame=isSame(androidId);
       		 if("9774d56d682e549c".equals(androidId)||"865407010000009".equals(androidId)||"".equals(androidId)||androidId==null||bsame)
       		 { 
       			 Log.e("baobaogame", "33");
       			 UUID uuid = UUID.randomUUID(); 
                 struuid = uuid.toString(); 
       		 }
       		 else
       		 {
       			 Log.e("baobaogame", "44");
       			 struuid=androidId;
       		 }
       		
       	 }
       	 else
       	 {
       		 Log.e("baobaogame", "55");
       		 struuid=tmDevice;
       	 }
		
		return struuid;
	}
	private String getRandomUUID()
	{
		return UUID.randomUUID().toString();
	}
	/**
	 * Returns true when every character equals the first, e.g. "0000" is true and "0010" false;
	 * null and "" also count as true, so getDeviceId rejects them.
	 */
	private boolean isSame(String value)
    {
        boolean bsame = true;
        if(value!=null&&value.length()>0)
        {

            for(int i=0; i<value.length(); i++)
            {
                if(value.charAt(0) != value.charAt(i))
                {
                    bsame = false;
                    break;
                }
            }
        }
        return bsame;
    }
    /**
     * Overwrites the file with the ID; an IOException is only printed, so the caller cannot tell
     * that the write failed.
     */
    private  void WriteBaobaogameUUID(File file,String uuid)
    {
		
        try
	 		{       	     
	            FileWriter fw=new FileWriter(file);
	            fw.write(uuid);  
	            fw.close();  
	        }
	        catch(IOException exception)
	        {
	        	exception.printStackTrace();  
	        } 
    }
    /**
     * Does a single read of up to 100 characters, so longer content is cut off; any open or read
     * failure yields "".
     */
    private  String ReadBaobaoGameUUID(File file)
    {
		try {
				FileReader rf=new FileReader(file); 
				try
				{
					char[] c=new char[100];  							
					int len=rf.read(c);  
				 	rf.close();  
				 	// an empty file yields -1
				 	return len > 0 ? new String(c,0,len) : "";
				}
				catch(IOException exception)
	        	{
					exception.printStackTrace(); 
	        	}
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return "";
      }
}
