/*
 * Drives the watch face engine through WearHost at one fixed instant and time zone, and checks
 * what the last frame drew: the text strings with their positions and paints, the line paints, and
 * the bitmap pixel at (2, 2) for the background. fixClock runs before each test, so the numerals,
 * day and date come out the same on every run. Settings reach the engine through SharedPreferences
 * written before startFace or before a hide and show, through property bundles, ambient and
 * interruption callbacks, a time-zone broadcast, or a data-layer event handed straight to the
 * engine's private listener.
 */
package com.tortavio.arabic_numbers_watch_free.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.wearable.watchface.WatchFaceService;

import com.tortavio.arabic_numbers_watch_free.R;
import com.tortavio.arabic_numbers_watch_free.WearHost;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArabicWatchFaceServiceTest {
    /** Friday 2026-12-18, 21:45:30.250 UTC. */
    private static final long NOW = 1797630330250L;
    private static final String FRIDAY = "الجمعة";
    private static final String DATE = "٢٠٢٦/١٢/١٨";
    /**
     * The twelve dial numerals in the order the analog face draws them, after the day and the
     * date.
     */
    private static final List<String> NUMERALS =
            List.of("١٢", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩", "١٠", "١١");
    /** The colour of the i21 placeholder background. */
    private static final int I21 = Color.rgb(0x10, 0x20, 0x3A);

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();
    private final SharedPreferences prefs =
            context.getSharedPreferences(context.getString(R.string.watch_config), Context.MODE_PRIVATE);
    private final WearHost host = new WearHost();

    @Before
    public void fixClock() {
        // Both the zone and Robolectric's clock are set, so the face formats NOW in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(NOW);
    }

    @Test
    public void analogFaceDrawsNumeralsHandsDayAndDate() {
        host.startFace(true, new Bundle());

        // Analog draw order: day first, date second, then the twelve numerals at indexes 2 to 13.
        assertEquals(FRIDAY, host.strings().get(0));
        assertEquals(DATE, host.strings().get(1));
        assertEquals(NUMERALS, host.strings().subList(2, 14));
        assertEquals("hour and minute hands only", 2, host.lines.size());
        assertEquals(I21, host.bitmap.getPixel(2, 2));

        prefs.edit().putBoolean("KEY_SHOW_SECONDS", true).commit();
        // A new host is needed, since the preference is written after the first face has started;
        // the third line is the seconds hand, drawn with the digital_date colour.
        WearHost withSeconds = new WearHost().startFace(true, new Bundle());
        assertEquals(3, withSeconds.lines.size());
        assertEquals(context.getColor(R.color.digital_date), withSeconds.lines.get(2).getColor());
    }

    @Test
    public void digitalFaceDrawsCentredTimeWithSecondsAndDimsTheColon() {
        prefs.edit().putBoolean("DIGITAL", true).putBoolean("KEY_SHOW_SECONDS", true).commit();
        host.startFace(true, new Bundle());

        assertEquals(List.of("٢١", ":", "٤٥", ":", "٣٠", FRIDAY, DATE), host.strings());
        WearHost.Text hours = host.texts.get(0);
        WearHost.Text seconds = host.texts.get(4);
        // end is the right edge of the seconds text. Its midpoint with the left edge of the hours
        // must fall within 4 pixels of 160, the centre of the 320-pixel surface.
        float end = seconds.x() + seconds.paint().measureText(seconds.text());
        assertEquals(WearHost.SIZE / 2f, (hours.x() + end) / 2, 4f);
        // The first frame falls at .250 of the second, and there the colon is fully opaque.
        assertEquals(255, Color.alpha(host.texts.get(1).paint().getColor()));

        // Idling 300 ms from .250 reaches .550. The frame due at .500 draws both colons with alpha
        // 200.
        host.idle(300); // the frame at 21:45:30.500
        assertEquals(200, Color.alpha(host.texts.get(1).paint().getColor()));
        assertEquals(200, Color.alpha(host.texts.get(3).paint().getColor()));
    }

    @Test
    public void digitalTimeWithoutDayAndDateIsCentredVertically() {
        prefs.edit().putBoolean("DIGITAL", true).putBoolean("KEY_SHOW_DAY", false)
                .putBoolean("KEY_SHOW_DATE", false).commit();
        host.startFace(false, new Bundle());

        assertEquals(List.of("٢١", ":", "٤٥"), host.strings());
        Rect digit = new Rect();
        host.texts.get(0).paint().getTextBounds("0", 0, 1, digit);
        // A baseline of centre plus half the digit height centres the digit box: a digit 40 pixels
        // tall gives 160 + 20 = 180.
        assertEquals(WearHost.SIZE / 2f + digit.height() / 2f, host.texts.get(0).y(), 0.01f);
    }

    @Test
    public void storedSettingsAreReadAgainWhenTheFaceBecomesVisible() {
        host.startFace(true, new Bundle());
        prefs.edit().putBoolean("DIGITAL", true).putInt("KEY_DIGITS_COLOR", Color.RED).commit();

        // Hiding and showing the face is what makes it read the stored settings again; the digital
        // hours in red with no hand lines prove they were read.
        host.engine.onVisibilityChanged(false);
        host.engine.onVisibilityChanged(true);
        host.idle(0);

        assertEquals("٢١", host.texts.get(0).text());
        assertEquals(Color.RED, host.texts.get(0).paint().getColor());
        assertTrue(host.lines.isEmpty());
    }

    @Test
    public void ambientModeDrawsWhiteAliasedShadowlessAndStopsTheTimer() {
        prefs.edit().putBoolean("KEY_SHOW_SECONDS", true).commit();
        Bundle lowBit = new Bundle();
        // Low-bit ambient is the case that turns the background black; the plain host at the end
        // of this test keeps the picture.
        lowBit.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        host.startFace(true, lowBit);

        host.engine.onAmbientModeChanged(true);
        host.idle(0);
        assertEquals("no day or date", NUMERALS, host.strings());
        assertEquals("no seconds hand", 2, host.lines.size());
        for (WearHost.Text text : host.texts) {
            assertEquals(Color.WHITE, text.paint().getColor());
            assertFalse(text.paint().isAntiAlias());
            assertEquals(0f, text.paint().getShadowLayerRadius(), 0f);
        }
        assertEquals(Color.WHITE, host.lines.get(0).getColor());
        assertEquals(Color.BLACK, host.bitmap.getPixel(2, 2));
        // No frame is drawn in two seconds of ambient, so the half-second timer has stopped.
        int frames = host.frames;
        host.idle(2000);
        assertEquals(frames, host.frames);

        host.engine.onAmbientModeChanged(false);
        host.idle(0);
        // Back in interactive mode the day text is first again, anti-aliased and in its own
        // colour, and the seconds hand returns as the third line.
        assertEquals(FRIDAY, host.texts.get(0).text());
        assertEquals(context.getColor(R.color.digital_date), host.texts.get(0).paint().getColor());
        assertTrue(host.texts.get(0).paint().isAntiAlias());
        assertEquals(3, host.lines.size());

        WearHost plain = new WearHost().startFace(true, new Bundle());
        plain.engine.onAmbientModeChanged(true);
        plain.idle(0);
        assertEquals("ambient keeps the picture without low-bit or burn-in",
                I21, plain.bitmap.getPixel(2, 2));
    }

    @Test
    public void doNotDisturbDimsThePaintsAndHidesTheDigitalSeconds() {
        prefs.edit().putBoolean("DIGITAL", true).putBoolean("KEY_SHOW_SECONDS", true).commit();
        host.startFace(true, new Bundle());

        // INTERRUPTION_FILTER_NONE drops the seconds and their colon from the digital strings and
        // draws every remaining text with alpha 100.
        host.engine.onInterruptionFilterChanged(WatchFaceService.INTERRUPTION_FILTER_NONE);
        host.idle(0);

        assertEquals(List.of("٢١", ":", "٤٥", FRIDAY, DATE), host.strings());
        for (WearHost.Text text : host.texts) {
            assertEquals(text.text(), 100, text.paint().getAlpha());
        }
    }

    @Test
    public void faceRedrawsEveryHalfSecondOnTimeTickAndOnTimeZoneChange() {
        prefs.edit().putBoolean("DIGITAL", true).commit();
        host.startFace(true, new Bundle());

        int frames = host.frames;
        // From .250, frames fall at .500 and 31.000, so idling 1000 ms to 31.250 adds exactly two.
        host.idle(1000);
        assertEquals(frames + 2, host.frames);

        host.engine.onAmbientModeChanged(true);
        host.idle(0);
        frames = host.frames;
        // In ambient the timer is stopped, so each time tick gives exactly one frame.
        host.engine.onTimeTick();
        host.idle(0);
        assertEquals(frames + 1, host.frames);
        host.engine.onAmbientModeChanged(false);

        // Riyadh is UTC+3, so 21:45 UTC becomes 00:45 on the next day. Without seconds, index 3 is
        // the day text, which must now be the following day's name.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        host.idle(0);
        assertEquals("٠٠", host.texts.get(0).text());
        assertEquals("السبت", host.strings().get(3));
    }

    @Test
    public void roundAndSquareInsetsPickTextSizesAndLineHeights() {
        prefs.edit().putBoolean("DIGITAL", true).commit();
        WearHost round = host.startFace(true, new Bundle());
        WearHost square = new WearHost().startFace(false, new Bundle());

        float yOffset = res.getDimension(R.dimen.digital_y_offset);
        // The text size depends on the inset shape, and the day text at index 3 sits two line
        // heights below digital_y_offset, using the line height for that shape.
        assertEquals(res.getDimension(R.dimen.digital_text_size_round_no_seconds),
                round.texts.get(0).paint().getTextSize(), 0.01f);
        assertEquals(yOffset + 2 * res.getDimension(R.dimen.digital_base_line_height_digital),
                round.texts.get(3).y(), 0.01f);
        assertEquals(res.getDimension(R.dimen.digital_text_size_no_seconds),
                square.texts.get(0).paint().getTextSize(), 0.01f);
        assertEquals(yOffset + 2 * res.getDimension(R.dimen.digital_base_line_height_digital_rect),
                square.texts.get(3).y(), 0.01f);
    }

    @Test
    public void dataLayerConfigSwitchesTheModeAndIsKeptWhenTheFaceIsShownAgain() throws Exception {
        // The stored mode is digital and the pattern background is off, so the data-layer messages
        // must switch to analog and set a plain red background.
        prefs.edit().putBoolean("DIGITAL", true).putBoolean("KEY_BG_IS_PATTERN", false).commit();
        host.startFace(true, new Bundle());

        PutDataMapRequest analog = PutDataMapRequest.create("/watch_face_config_myst");
        analog.getDataMap().putBoolean("DIGITAL", false);
        PutDataMapRequest red = PutDataMapRequest.create("/watch_face_config_myst");
        red.getDataMap().putInt("BACKGROUND_COLOR", Color.RED);
        deliver(analog.asPutDataRequest());
        host.idle(0);
        assertEquals(2, host.lines.size());
        // The hour hand is the first line, drawn at twice HOUR_STROKE_WIDTH.
        assertEquals("hour hand", ArabicWatchFaceService.Engine.HOUR_STROKE_WIDTH * 2,
                host.lines.get(0).getStrokeWidth(), 0f);
        deliver(red.asPutDataRequest());
        host.idle(0);
        assertEquals(Color.RED, host.bitmap.getPixel(2, 2));

        // After a hide and show the face reads the stored settings again, yet it stays analog and
        // red, so the data-layer values were stored and not only applied for one frame.
        host.engine.onVisibilityChanged(false);
        host.engine.onVisibilityChanged(true);
        host.idle(0);
        assertEquals(2, host.lines.size());
        assertEquals(Color.RED, host.bitmap.getPixel(2, 2));
    }

    /** Hands the engine's data listener one changed item, as Play services does. */
    private void deliver(PutDataRequest put) throws Exception {
        // Only the URI and the data bytes come from the request; the item has no assets and always
        // reports valid data.
        DataItem item = new DataItem() {
            public Uri getUri() { return put.getUri(); }
            public byte[] getData() { return put.getData(); }
            public DataItem setData(byte[] data) { return this; }
            public Map<String, DataItemAsset> getAssets() { return Map.of(); }
            public DataItem freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
        DataEvent event = new DataEvent() {
            public DataItem getDataItem() { return item; }
            public int getType() { return TYPE_CHANGED; }
            public DataEvent freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
        // The buffer wraps an empty DataHolder; only iterator is overridden, to yield the single
        // changed event.
        DataEventBuffer events = new DataEventBuffer(DataHolder.empty(0)) {
            @Override
            public Iterator<DataEvent> iterator() { return List.of(event).iterator(); }
        };
        // The engine exposes no accessor for its data listener, so the private field
        // onDataChangedListener is read by reflection; renaming it makes getDeclaredField throw
        // NoSuchFieldException.
        Field listener = ArabicWatchFaceService.Engine.class.getDeclaredField("onDataChangedListener");
        listener.setAccessible(true);
        ((DataApi.DataListener) listener.get(host.engine)).onDataChanged(events);
    }
}
