/*
 * Reads and writes strings and booleans in the private "qjb" preferences file of the application
 * instance, which must exist before this object is built; a missing string reads as "".
 */
package com.dorrero.client.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in one SharedPreferences file.
 */
public class QjbSharedPreferences
{
  private final SharedPreferences preferences =
      QjbApplication.getInstance().getSharedPreferences("qjb", Context.MODE_PRIVATE);

  public String getStringValue(String key) {
    return preferences.getString(key, "");
  }

  public void saveString(String key, String value) {
    // commit writes synchronously, so a read right after the save sees the new value.
    preferences.edit().putString(key, value).commit();
  }

  public boolean getBooleanValue(String key, boolean defValue) {
    return preferences.getBoolean(key, defValue);
  }

  public void saveBoolean(String key, boolean value) {
    preferences.edit().putBoolean(key, value).commit();
  }
}
