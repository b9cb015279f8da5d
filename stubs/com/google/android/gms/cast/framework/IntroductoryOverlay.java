// Stand-in for Google Cast framework: the one-time overlay that introduces the Cast button. Nothing is
// introduced: show() draws nothing, remove() reports the overlay dismissed.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.MenuItem;

public class IntroductoryOverlay {

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    private final OnOverlayDismissedListener listener;

    private IntroductoryOverlay(OnOverlayDismissedListener listener) {
        this.listener = listener;
    }

    public void show() {
    }

    public void remove() {
        if (listener != null) listener.onOverlayDismissed();
    }

    public static class Builder {
        private OnOverlayDismissedListener listener;

        /**
         * These arguments are ignored, where the library uses them to place, style and show the
         * overlay once.
         */
        public Builder(Activity activity, MenuItem menuItem) {
        }

        public Builder setTitleText(String title) {
            return this;
        }

        public Builder setOverlayColor(int colorResId) {
            return this;
        }

        public Builder setSingleTime() {
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            this.listener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay(listener);
        }
    }
}
