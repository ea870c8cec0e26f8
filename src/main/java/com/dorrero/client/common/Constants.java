/*
 * Holds shared constant keys and flags. QjbUtils.sendClientId reads USER_ID, ACCESS_TOKEN and
 * CLIENT_ID from the app's shared preferences, and saves "ok" under IS_SEND once the server
 * accepts the push client id.
 */
package com.dorrero.client.common;

public class Constants
{
  public static final boolean DEBUG = false;
  public static final String APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String IS_FIRST_IN = "IS_FIRST_IN";
  public static final String WEIXIN_PAYRESULT = "com.dorrero.client.payresult";
  public static final String USER_ID = "USER_ID";
  public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
  public static final String CLIENT_ID = "CLIENT_ID";

  public static final String IS_SEND = "IS_SEND";

  public static final String PAY_CODE = "PAY_CODE";
}
