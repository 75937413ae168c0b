package com.tortavio.arabic_numbers_watch_free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the Wear host's part and no more. It shows the watch face on a round screen and
 * opens its config screen, writing each as a PNG under target/. The test run leaves it out; run it
 * with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The face reads Robolectric's clock: set it to the real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        WearHost host = new WearHost().startFace(true, new Bundle());
        write(host.bitmap, "watchface.png");

        View screen = WearHost.openConfig().getWindow().getDecorView();
        Bitmap config = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(config));
        write(config, "config.png");
    }

    private static void write(Bitmap bitmap, String name) throws Exception {
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
