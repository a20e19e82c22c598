/*
 * Constants for ad source tags and two type bits. The "facebook" tag matches the string used by
 * the Facebook cache and AdListener.
 */
package com.ixrovik.video.ad.source;

public class AdSource {

  public static final String SOURCE_FACEBOOK = "facebook";
  public static final String SOURCE_ADMOB = "admob";
  public static final int TYPE_FIRST = 0x1;
  public static final int TYPE_SECOND = 0x2;
}
