/*
 * A FragmentActivity subclass whose onCreate only passes the saved state on to the superclass.
 */
package com.dorrero.client.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
}
