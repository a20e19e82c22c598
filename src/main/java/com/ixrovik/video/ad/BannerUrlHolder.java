/*
 * Mutable holder for a single banner URL string.
 */
package com.ixrovik.video.ad;

public class BannerUrlHolder {
    public String url;
}
