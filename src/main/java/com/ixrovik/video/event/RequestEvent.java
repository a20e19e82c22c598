/*
 * Adds no state to TaggedEvent; its subtypes let handlers pick out requests by type on the bus.
 */
package com.ixrovik.video.event;

/**
 * A request handled on the bus by a local handler.
 */
public class RequestEvent extends BaseSubscriber.TaggedEvent {

    public RequestEvent(Object sender, boolean needsCallback, Object payload) {
        super(sender, needsCallback, payload);
    }
}
