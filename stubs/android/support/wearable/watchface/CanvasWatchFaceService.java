/*
 * Stand-in for the Wear support library's CanvasWatchFaceService, which no registry here serves.
 * invalidate() asks for a frame: posted to the main looper, it draws onto the SurfaceHolder given
 * to onCreate.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    public class Engine extends WatchFaceService.Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawFrame = this::draw;
        private SurfaceHolder holder;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            this.holder = holder;
        }

        public void invalidate() {
            handler.removeCallbacks(drawFrame);
            handler.post(drawFrame);
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(drawFrame);
            super.onDestroy();
        }

        private void draw() {
            Canvas canvas = holder == null ? null : holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                onDraw(canvas, holder.getSurfaceFrame());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
