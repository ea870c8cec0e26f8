/*
 * Builds the server addresses by joining strings onto ROOT_URL; QjbUtils.sendClientId posts to
 * G_APP_URL.
 */
package com.dorrero.client.common;

public class HostAddress
{
  public final static String ROOT_URL = "https://m.shop.example/";
  public final static String G_HOME_URL = ROOT_URL + "?trk=app_android";
  public final static String G_APP_URL = ROOT_URL + "f/app";
  /**
   * Resolves to ROOT_URL followed by "f/app/dorrero.apk".
   */
  public final static String G_APK_URL = G_APP_URL + "/dorrero.apk";
  public final static String G_UPLOAD_URL = "http://upload.shop.example/upload.action";
}
