/* Replacement for xUtils 2: see com.lidroid.xutils.BitmapUtils. */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
