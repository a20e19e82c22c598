/*
 * Discards every response: parse returns null whatever it is given, and the start and finish hooks
 * do nothing.
 */
package com.ixrovik.video.request;

public class NullResponseParser implements ApiRequester.ResponseParser {

    @Override
    public Object parse(Object data) {
        return null;
    }

    @Override
    public void onStart(Object request) {
    }

    @Override
    public void onFinish(Object request) {
    }

}
