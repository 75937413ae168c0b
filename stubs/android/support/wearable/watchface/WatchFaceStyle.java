/*
 * Stand-in for the Wear support library's WatchFaceStyle, which no registry here serves. It tells
 * the host's UI how to show around the face; no host UI is drawn here, so nothing is kept.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    public static class Builder {
        public Builder(Service service) {
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle();
        }
    }
}
