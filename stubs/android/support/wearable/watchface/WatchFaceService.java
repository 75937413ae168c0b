/*
 * Stand-in for the Wear support library's WatchFaceService, which no registry here serves. The
 * Wear host (here the tests and the start example) creates the engine and drives it through the
 * callbacks below; the base callbacks keep the state that isVisible() and isInAmbientMode()
 * report.
 */
package android.support.wearable.watchface;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class WatchFaceService extends Service {
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";
    public static final int INTERRUPTION_FILTER_NONE = NotificationManager.INTERRUPTION_FILTER_NONE;

    public abstract Engine onCreateEngine();

    /** No wallpaper host binds here: the host calls onCreateEngine itself. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract class Engine {
        private boolean visible;
        private boolean ambient;

        public void onCreate(SurfaceHolder holder) {
        }

        /** The host's own UI (peek cards, system time) is not drawn here. */
        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            ambient = inAmbientMode;
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onTimeTick() {
        }

        public void onDestroy() {
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isInAmbientMode() {
            return ambient;
        }

        /** No card peeks here, so the position is always empty. */
        public Rect getPeekCardPosition() {
            return new Rect();
        }
    }
}
