/*
 * Exposes one permission name as a compile-time string constant for the app.
 */
package com.dorrero.client;

public final class Manifest
{
  public static final class permission
  {
    public static final String client="getui.permission.GetuiService.com.dorrero.client";
  }
}
