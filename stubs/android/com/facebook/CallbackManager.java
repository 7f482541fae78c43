/* Stand-in for the Facebook SDK's com.facebook.CallbackManager (not served here): no activity result is ever
 * pending, because the stand-in LoginButton delivers its result directly. */
package com.facebook;

import android.content.Intent;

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
