/*
 * Stand-in for the Wear support library's WatchFaceStyle, which no registry here serves. It only
 * holds what the face asks of the host's UI; no host UI is drawn here.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    private final int backgroundVisibility;
    private final boolean showSystemUiTime;

    private WatchFaceStyle(int backgroundVisibility, boolean showSystemUiTime) {
        this.backgroundVisibility = backgroundVisibility;
        this.showSystemUiTime = showSystemUiTime;
    }

    public static class Builder {
        private int backgroundVisibility;
        private boolean showSystemUiTime = true;

        public Builder(Service service) {
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            this.backgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            this.showSystemUiTime = showSystemUiTime;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(backgroundVisibility, showSystemUiTime);
        }
    }
}
