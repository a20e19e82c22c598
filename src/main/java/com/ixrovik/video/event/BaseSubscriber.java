/*
 * Handlers extend this class to subscribe when built and to post their answers back through the
 * same bus.
 */
package com.ixrovik.video.event;

import de.greenrobot.event.EventBus;

/**
 * Base of the bus handlers: keeps the bus it is given and registers itself on it.
 */
public class BaseSubscriber {
    protected final EventBus eventBus;

    public BaseSubscriber(EventBus bus) {
        this.eventBus = bus;
        // Registering in the constructor means a subclass is subscribed before its own constructor
        // body runs, so its fields may not be set yet if an event arrives meanwhile.
        bus.register(this);
    }

    public void postEvent(Object event) {
        eventBus.post(event);
    }

    /**
     * An event that carries who sent it, whether an answer is wanted and what it is about.
     */
    public static class TaggedEvent {
        public final Object sender;
        public boolean needsCallback;
        public final Object payload;

        public TaggedEvent(Object sender, boolean needsCallback, Object payload) {
            this.sender = sender;
            this.needsCallback = needsCallback;
            this.payload = payload;
        }
    }
}
