package com.ixrovik.video.fastblur;

/**
 * Bus event that SelectLanguageFragment receives off the main thread; it carries no data.
 */
public class BlurEvent {
}
