/* Stand-in for ShareSDK: see onekeyshare.OnekeyShare. The one platform is Android's share sheet. */
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;
}
