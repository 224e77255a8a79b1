/*
 * Holds permission name strings as public constants in a nested class, so code can refer to them
 * by field name.
 */
package com.cyvator.lockscreen.pro;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.cyvator.lockscreen.pro.permission.C2D_MESSAGE";
    public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    public static final String DYNAMIC_RECEIVER_NOT_EXPORTED = "com.cyvator.lockscreen.pro.permission.DYNAMIC_RECEIVER_NOT_EXPORTED";
  }
}
