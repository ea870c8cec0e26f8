/*
 * Sets up process-wide state when the app starts. It creates the preference wrapper and an empty
 * User, starts the push SDK, and records the screen size, dialog size and version name in public
 * static fields. It then builds the location service. Other code reads these statics directly, for
 * example QjbUtils reads sharedPreferences, so they hold values only after onCreate has run.
 */
package com.dorrero.client.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.location.service.LocationService;
import com.igexin.sdk.PushManager;
import com.dorrero.client.common.vo.User;

public class QjbApplication extends Application
{
  public static QjbSharedPreferences sharedPreferences;
  public static String versionName;
  public static int width;
  public static int height;
  public static int dialogWidth;
  public static int dialogHeight;
  public static LocationService locationService;
  public static User user;
  /**
   * Set in onCreate, so getInstance returns null until the application object has been created.
   */
  private static QjbApplication instance;

  public static QjbApplication getInstance()
  {
    return instance;
  }

  public void onCreate()
  {
    super.onCreate();
    // Assigned first, so code called later in this method can already reach the instance through
    // getInstance.
    instance = this;
    sharedPreferences = new QjbSharedPreferences();
    user = new User();
    PushManager.getInstance().initialize(getApplicationContext());
    initPhoneData();
    initVersionName();
    locationService = new LocationService(getApplicationContext());
  }

  //初始化手机的宽度和高度
  void initPhoneData() {
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    // Fills dm with the default display's metrics; the pixel sizes follow the display's
    // orientation at startup.
    manager.getDefaultDisplay().getMetrics(dm);
    height = dm.heightPixels;
    width = dm.widthPixels;
    // Dialogs get 90% of each screen dimension, truncated to an int: a width of 1080 pixels gives
    // 972.
    dialogWidth = (int) (width * 0.9);
    dialogHeight = (int) (height * 0.9);
  }

  //获取版本名称
  void initVersionName() {
    PackageManager packageManager = QjbApplication.this.getPackageManager();
    PackageInfo packInfo = null;
    try {
     // Flag 0 requests only the basic package info, which includes versionName.
     packInfo = packageManager.getPackageInfo(QjbApplication.this.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    versionName = packInfo.versionName.trim();
  }
}
