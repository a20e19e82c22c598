// Stand-in for the Facebook SDK's CallbackManager (the Facebook SDK is served only as an AAR).
package com.facebook;

import android.content.Intent;

/**
 * Hands activity results on to the SDK callbacks. No share here goes through an activity, so no
 * result is ever claimed.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
