/*
 * Links an answer back to its request object, so a subscriber can compare request identity and
 * ignore answers meant for others.
 */
package com.ixrovik.video.event;

/**
 * The answer to a request: the request it answers and whether it succeeded.
 */
public class ResultEvent {
    public final BaseSubscriber.TaggedEvent request;
    public final boolean success;

    public ResultEvent(BaseSubscriber.TaggedEvent request, boolean success) {
        this.request = request;
        this.success = success;
    }
}
