// Stand-in for the Facebook Android SDK: routes activity results to Facebook's callbacks. Sign-in here completes
// without another activity (see LoginManager), so no activity result is Facebook's and none is handled.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
