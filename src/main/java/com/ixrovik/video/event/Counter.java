/*
 * A bare mutable int holder; callers read and change count directly.
 */
package com.ixrovik.video.event;

public class Counter {
    public int count;
}
