/*
 * Static helpers for dates, toasts, network and click checks, number parsing, device info, and
 * reporting the push client id to the server. Two static fields carry state across calls. One
 * toast is reused, so a new message replaces the text of the one already showing. The time of the
 * last accepted click drives a one-second throttle. The no-argument sendClientId reads the saved
 * user id, token and client id from QjbApplication's preferences, so it needs the application to
 * have started first.
 */
package com.dorrero.client.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorrero.client.common.vo.ClientResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QjbUtils
{
  /**
   * Time of the last click that clickTooFast accepted; it starts at 0, so the first call is always
   * accepted.
   */
  private static long mLastClickTime;
  /**
   * Created on the first show with that call's context and reused afterwards; the context passed
   * in later calls is not used.
   */
  private static Toast toast = null;
  
  /**
   * Formats only the hour and minute in 24-hour form, such as 14:05, and returns null for a null
   * date.
   */
  public static String dateToString(Date date)
  {

    if (date == null) {
      return null;
    }
    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
    return df.format(date);
  }
  
  /**
   * Trims the input, then parses it; any exception inside the try, including a null string failing
   * at trim, yields null.
   */
  public static Date stringToDate(String string, String format) {

    Date date=null;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
    try {
      date = simpleDateFormat.parse(string.trim());
    } catch (Exception e) {
    
    }
    return date;
  }

  public static Date stringToDate(String dateStr) {
    return stringToDate(dateStr, "yyyy-MM-dd");
  }
  
  public static Date stringToDatetime(String dateStr) {
    return stringToDate(dateStr, "yyyy-MM-dd HH:mm:ss");
  }
  
  public static Date today()
  {
    return new Date();
  }

  /**
   * A message shown while another is visible replaces that toast's text instead of queuing a
   * second toast.
   */
  public static void showShortToast(Context context,String msg){
    if (toast == null) {
      toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    } else {
      toast.setText(msg);
      toast.setDuration(Toast.LENGTH_SHORT);
    }
    toast.show();
  }
  public static void showLongToast(Context context,String msg){
    if (toast == null) {
      toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
    } else {
      toast.setText(msg);
      toast.setDuration(Toast.LENGTH_LONG);
    }
    toast.show();
  }

  /**
   * True only when an active network exists and reports itself available; it does not test whether
   * the network reaches the internet.
   */
  public static boolean isConnectNetWork(Context context)
  {
    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();
    return info != null && info.isAvailable();
  }

  /**
   * A click under 1000 ms after the last accepted one is rejected and does not move the window.
   * With clicks at 0, 600 and 1100 ms, only the one at 600 is rejected, because 1100 is measured
   * from 0.
   */
  public static boolean clickTooFast()
  {
    long currentClickTime = System.currentTimeMillis();
    boolean result = currentClickTime - mLastClickTime < 1000L;
    if (!result) mLastClickTime = currentClickTime;
    return result;
  }

  
  /**
   * Blank or whitespace-only text gives 0, as does text that Long.parseLong rejects, such as
   * "12a". value must not be null, since trim runs before the try.
   */
  public static long toLong(String value){
    String str = value.trim();
    long lng = 0;
    if("".equals(str)){
      str = "0";
    }
    try
    {
      lng = Long.parseLong(str);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return lng;
  }

  /**
   * Sends the user id, token and client id that were saved in QjbApplication.sharedPreferences.
   */
  public static void sendClientId(){
    sendClientId(
        QjbApplication.sharedPreferences.getStringValue(Constants.USER_ID),
        QjbApplication.sharedPreferences.getStringValue(Constants.ACCESS_TOKEN),
        QjbApplication.sharedPreferences.getStringValue(Constants.CLIENT_ID));
  }

  /**
   * Posts the client id to G_APP_URL with command UP_U_INFOCLIENTID through xUtils, which sends
   * asynchronously, so this method returns before the reply arrives.
   */
  public static void sendClientId(String userId, String accessToken,String clientId){
    RequestParams requestParams = new RequestParams();
    requestParams.addBodyParameter("command", "UP_U_INFOCLIENTID");
    requestParams.addBodyParameter("version", "1.0.0");
    requestParams.addBodyParameter("access_token", accessToken);
    requestParams.addBodyParameter("userid", userId);
    requestParams.addBodyParameter("clientid", clientId);
    requestParams.addBodyParameter("apptype", "U");

    new HttpUtils().send(HttpRequest.HttpMethod.POST, HostAddress.G_APP_URL, requestParams, new RequestCallBack<Object>() {
      @Override
      public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
      }

      @Override
      public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
        ClientResult clientResult;
        try {
          // A reply body that is not valid JSON is ignored and leaves IS_SEND unchanged.
          clientResult = JSON.parseObject(objectResponseInfo.result.toString(), ClientResult.class);
        } catch (JSONException e) {
          return;
        }
        // Only the result code "1001" marks the id as sent; any other code leaves IS_SEND as it
        // was.
        if(clientResult != null && "1001".equals(clientResult.result)){
          QjbApplication.sharedPreferences.saveString(Constants.IS_SEND, "ok");
        }
      }

      @Override
      public void onFailure(HttpException e, String s) {

      }
    });
  }

  /**
   * Returns the word after "version " in /proc/version, for example "4.9.0" from "Linux version
   * 4.9.0 (...", or "" when the file cannot be opened or nothing is read.
   */
  public static String getKernelVersion()
  {
    String kernelVersion = "";
    InputStream inputStream = null;
    try {
      inputStream = new FileInputStream("/proc/version");
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return kernelVersion;
    }
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 8192);

    String info = "";
    String line;
    try
    {
      while ((line = bufferedReader.readLine()) != null)
      {
        // Lines are joined with no separator between them.
        info = info + line;
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally {
      // Closing the reader also closes the wrapped stream, so the second close has nothing left to
      // do.
      try {
        bufferedReader.close();
        inputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    try
    {
      // This compares references; info is still the original empty literal only when no line was
      // read.
      if (info != "")
      {
        int beginIndex = info.indexOf("version ");
        String afterVersion = info.substring(beginIndex + "version ".length());

        // If no space follows the version, indexOf returns -1 and substring throws
        // IndexOutOfBoundsException, which is caught below, so "" is returned.
        int endIndex = afterVersion.indexOf(" ");
        kernelVersion = afterVersion.substring(0, endIndex);
      }
    }
    catch (IndexOutOfBoundsException e) {
      e.printStackTrace();
    }

    return kernelVersion;
  }
}
