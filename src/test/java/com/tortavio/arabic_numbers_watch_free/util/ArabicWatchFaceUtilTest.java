/*
 * Checks that each default and ambient colour value constant equals Color.parseColor of its
 * matching name constant, so the two stay in step when either one is edited.
 */
package com.tortavio.arabic_numbers_watch_free.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArabicWatchFaceUtilTest {

    @Test
    public void eachColorValueIsItsNameParsed() {
        // parseColor throws IllegalArgumentException for a name it does not know, so a misspelt
        // colour name also fails here.
        assertEquals(Color.parseColor(ArabicWatchFaceUtil.COLOR_NAME_DEFAULT_AND_AMBIENT_BACKGROUND),
                ArabicWatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND);
        assertEquals(Color.parseColor(ArabicWatchFaceUtil.COLOR_NAME_DEFAULT_AND_AMBIENT_HOUR_DIGITS),
                ArabicWatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_HOUR_DIGITS);
        assertEquals(Color.parseColor(ArabicWatchFaceUtil.COLOR_NAME_DEFAULT_AND_AMBIENT_MINUTE_DIGITS),
                ArabicWatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_MINUTE_DIGITS);
        assertEquals(Color.parseColor(ArabicWatchFaceUtil.COLOR_NAME_DEFAULT_AND_AMBIENT_SECOND_DIGITS),
                ArabicWatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_SECOND_DIGITS);
    }
}
