/*
 * Holds app-wide static settings: OAuth app ID and key, the access-token endpoint, an account ID,
 * and the fixed channel ID used in device ID keys and file names.
 */
package app;

public class ConfigClass {
	public static String appId="YOUR_WECHAT_APP_ID";
	public static String appKey="YOUR_WECHAT_APP_KEY";
	public static String tokenUrl="https://api.weixin.qq.com/sns/oauth2/access_token";
	public static String gzhID="YOUR_OFFICIAL_ACCOUNT_ID";
	public static final String ChannelID="100011";
}
