/*
 * Plays the Wear host for the tests. startFace builds ArabicWatchFaceService with Robolectric,
 * creates its engine and gives it this object as its SurfaceHolder, then sends surface size, round
 * or square insets, the given properties and visibility, in that order. Every lockCanvas starts a
 * frame: it bumps the counter, empties texts and lines, and returns a canvas over the shared
 * bitmap that records each drawText and drawLine before drawing it. After idling, texts, lines and
 * bitmap therefore describe only the newest frame. openConfig works on its own, without a face, by
 * resolving the config activity from the service's meta-data.
 */
package com.tortavio.arabic_numbers_watch_free;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.tortavio.arabic_numbers_watch_free.config.ArabicNumbersWatchConfigMainActivity;
import com.tortavio.arabic_numbers_watch_free.watchface.ArabicWatchFaceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the Wear host's part for the tests and the start example: it starts the watch face's
 * engine on a square bitmap surface, keeping what the last frame drew, and opens the config
 * screen through the face's settings action.
 */
public class WearHost implements SurfaceHolder {
    /**
     * Serves as the surface width and height, the bitmap size and the surface frame, so the engine
     * always sees one 320 by 320 square whichever inset shape is chosen.
     */
    public static final int SIZE = 320;

    /**
     * One drawText call from the last frame; the paint is copied at draw time, so later changes
     * the face makes to its own Paint object leave what a test reads untouched.
     */
    public record Text(String text, float x, float y, Paint paint) { }

    public final Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    public final List<Text> texts = new ArrayList<>();
    public final List<Paint> lines = new ArrayList<>();
    /**
     * Counts lockCanvas calls and is never reset, so tests read it before and after idling and
     * compare the difference to count redraws.
     */
    public int frames;
    public ArabicWatchFaceService.Engine engine;

    /** Creates the service and its engine, gives it this surface, insets, properties, and shows it. */
    public WearHost startFace(boolean round, Bundle properties) {
        // The face reloads its background in an AsyncTask: run it at once, so frames are counted
        // the same on every run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        engine = Robolectric.setupService(ArabicWatchFaceService.class).onCreateEngine();
        engine.onCreate(this);
        engine.onSurfaceChanged(this, 0, SIZE, SIZE);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
        engine.onPropertiesChanged(properties);
        engine.onVisibilityChanged(true);
        // Idling for zero runs only the main-looper tasks already due, so work the engine posted
        // during the calls above has run before the host is returned, and the clock does not move.
        idle(0);
        return this;
    }

    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public List<String> strings() {
        return texts.stream().map(Text::text).toList();
    }

    /** Starts the activity that the face's wearableConfigurationAction names, as the host does. */
    public static ArabicNumbersWatchConfigMainActivity openConfig() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String action = pm.getServiceInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), ArabicWatchFaceService.class),
                PackageManager.GET_META_DATA).metaData.getString(
                "com.google.android.wearable.watchface.wearableConfigurationAction");
        // The intent takes the action string from the service's meta-data plus both categories,
        // and is then pinned to the class that resolveActivity finds, so the activity starts the
        // way the host would reach it.
        Intent intent = new Intent(action)
                .addCategory("com.google.android.wearable.watchface.category.WEARABLE_CONFIGURATION")
                .addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo found = pm.resolveActivity(intent, 0);
        intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are laid out when it is returned.
        return Robolectric.buildActivity(ArabicNumbersWatchConfigMainActivity.class, intent)
                .setup().get();
    }

    @Override
    public Canvas lockCanvas() {
        frames++;
        // Clearing on every lock keeps texts and lines limited to the frame now being drawn.
        texts.clear();
        lines.clear();
        return new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(new Text(text, x, y, new Paint(paint)));
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(new Paint(paint));
                super.drawLine(startX, startY, stopX, stopY, paint);
            }
        };
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        // The dirty rectangle is ignored: the whole bitmap is handed out and the call counts as a
        // frame.
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, SIZE, SIZE);
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
