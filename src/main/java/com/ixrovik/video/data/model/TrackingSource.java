/*
 * Mutable holder describing a source by id, name and extra text, plus selection state and list
 * position.
 */
package com.ixrovik.video.data.model;

public class TrackingSource {

    public final static String SOURCE_APP = "app";

    public final static String SOURCE_BROWSER = "browser";

    public String sourceId;
    public String sourceName;
    public String extra;
    public boolean selected;
    public int position;
}
