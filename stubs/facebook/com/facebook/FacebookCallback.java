// Stand-in for the Facebook SDK's FacebookCallback (the Facebook SDK is served only as an AAR).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
