package com.facebook;

import android.content.Intent;

/**
 * Stand-in for Facebook sign-in's CallbackManager (a sign-in service is not rebuilt here): the
 * app creates one and hands it every activity result; with no sign-in there is nothing to take.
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
