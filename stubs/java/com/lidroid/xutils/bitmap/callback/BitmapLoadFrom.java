/* Replacement for xUtils 2: see com.lidroid.xutils.BitmapUtils. */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom { MEMORY_CACHE, DISK_CACHE, URI }
