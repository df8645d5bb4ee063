/*
 * Declares static native entry points through which Java reports share, payment, invite and avatar
 * results to native code.
 */
package app;

public class JaveToC {
	 public  native static void shareSuccess();
	 public  native static void payCallback(int state);
	 public  native static void SaveInviteData(int ctype,int channel,int invitersender,String invitercode);
	 public  native static void CustomFaceCallback(int result,int userID,int gender);
}
