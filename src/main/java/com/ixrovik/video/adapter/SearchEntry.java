/*
 * Plain holder for a search entry's name, url, type and extra strings, with no behavior.
 */
package com.ixrovik.video.adapter;

public class SearchEntry {
    public String name;
    public String url;
    public String type;
    public String extra;
}
