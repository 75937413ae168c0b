/*
 * Tests the config activity, opened with WearHost.openConfig the way the host opens it. Each test
 * writes SharedPreferences (the file named by R.string.watch_config) before open(), so the
 * activity starts from those values. Row labels and icons are read by binding each adapter
 * position into a fresh holder rather than from attached children, so rows off screen are checked
 * as well. Other tests click attached children, scroll the list, or change the screen qualifier,
 * then check the header, padding, stored mode, started intents, toasts and the scaling of the
 * centred row.
 */
package com.tortavio.arabic_numbers_watch_free.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.arabic_numbers_watch_free.R;
import com.tortavio.arabic_numbers_watch_free.WearHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArabicNumbersWatchConfigMainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();
    private final SharedPreferences prefs =
            context.getSharedPreferences(context.getString(R.string.watch_config), Context.MODE_PRIVATE);
    private ArabicNumbersWatchConfigMainActivity activity;
    private WearableListView list;

    /**
     * Tests call this only after their preference edits, because the list contents are asserted as
     * the activity built them at start.
     */
    private void open() throws Exception {
        activity = WearHost.openConfig();
        list = activity.findViewById(R.id.setting_picker);
    }

    /** Binds the row at the position into a new row view, as the list does. */
    @SuppressWarnings("unchecked")
    private View row(int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // View type 0 is the only type asked for. The holder is never attached to the list, so its
        // layout params are exactly what the adapter set while binding.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.label)).getText().toString();
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        // The count comes from the adapter, not from getChildCount, so every row is covered, not
        // only the attached ones.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            labels.add(label(row(i)));
        }
        return labels;
    }

    private int[] icons() {
        int[] icons = new int[list.getAdapter().getItemCount()];
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = row(i).findViewById(R.id.setting);
            // getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
            // compared as R.drawable ids rather than as pixels.
            icons[i] = shadowOf(icon.getDrawable()).getCreatedFromResId();
        }
        return icons;
    }

    @Test
    public void analogListShowsEachRowWithItsIconAndTheStoredFlags() throws Exception {
        // With DIGITAL left at its default the analog list shows, fifteen rows long; the last
        // three icons show the stored on and off flags as ic_selected or ic_unselected.
        prefs.edit().putBoolean("KEY_SHOW_DAY", false).commit();
        open();

        assertEquals(List.of(res.getStringArray(R.array.analog_settings_array)), labels());
        assertEquals("Analog", labels().get(0));
        assertArrayEquals(new int[] {R.drawable.ic_analog, R.drawable.ic_analog_main,
                R.drawable.ic_analog_seconds, R.drawable.ic_analog_circle,
                R.drawable.ic_analog_circle, R.drawable.ic_analog_circle,
                R.drawable.ic_hands_shadow, R.drawable.ic_hands_shadow, R.drawable.ic_date,
                R.drawable.ic_date, R.drawable.ic_date, R.drawable.ic_watch_color,
                R.drawable.ic_unselected, R.drawable.ic_unselected, R.drawable.ic_selected}, icons());
    }

    @Test
    public void digitalListShowsEachRowWithItsIconAndTheStoredFlags() throws Exception {
        // Three flags set, so the last three of the eleven digital rows show two as selected and
        // one as unselected, following the stored values.
        prefs.edit().putBoolean("DIGITAL", true).putBoolean("KEY_SHOW_SECONDS", true)
                .putBoolean("KEY_SHOW_DATE", false).commit();
        open();

        assertEquals(List.of(res.getStringArray(R.array.digital_settings_array)), labels());
        assertEquals("Digital", labels().get(0));
        assertArrayEquals(new int[] {R.drawable.ic_a_digital, R.drawable.ic_a_digits,
                R.drawable.ic_a_digits, R.drawable.ic_a_digits, R.drawable.ic_date,
                R.drawable.ic_date, R.drawable.ic_date, R.drawable.ic_watch_color,
                R.drawable.ic_selected, R.drawable.ic_selected, R.drawable.ic_unselected}, icons());
    }

    @Test
    public void onlyTheFirstAndLastRowsGetMargins() throws Exception {
        open();
        int margin = (int) res.getDimension(R.dimen.digital_config_color_picker_item_margin);

        RecyclerView.LayoutParams first = (RecyclerView.LayoutParams) row(0).getLayoutParams();
        RecyclerView.LayoutParams middle = (RecyclerView.LayoutParams) row(7).getLayoutParams();
        RecyclerView.LayoutParams last = (RecyclerView.LayoutParams) row(14).getLayoutParams();
        assertEquals(List.of(margin, 0, 0, 0, 0, margin),
                List.of(first.topMargin, first.bottomMargin, middle.topMargin,
                        middle.bottomMargin, last.topMargin, last.bottomMargin));
    }

    @Test
    public void headerMovesUpWithTheListAndNeverBelowItsRest() throws Exception {
        open();
        View header = activity.findViewById(R.id.header);

        // Scrolling down 100 pixels moves the header up by the same amount, and scrolling back
        // returns it to 0.
        list.scrollBy(0, 100);
        assertEquals(-100f, header.getTranslationY(), 0f);
        list.scrollBy(0, -100);
        assertEquals(0f, header.getTranslationY(), 0f);
        // The list cannot scroll above its top, so a negative total is passed directly; the header
        // stays at 0 and is not pushed down.
        activity.onAbsoluteScrollChange(-10);
        assertEquals(0f, header.getTranslationY(), 0f);
    }

    @Test
    public void squareScreensGetTheStartPadding() throws Exception {
        // With the default qualifiers the screen is not round.
        open();
        assertEquals(res.getDimensionPixelSize(R.dimen.content_padding_start),
                activity.findViewById(R.id.content).getPaddingStart());
    }

    @Test
    @Config(qualifiers = "round")
    public void roundScreensKeepTheLayoutPadding() throws Exception {
        open();
        assertEquals(0, activity.findViewById(R.id.content).getPaddingStart());
    }

    @Test
    public void tappingRowZeroSwitchesTheModeForTheListAndTheFace() throws Exception {
        // The face runs before the tap, so the test also shows that the running engine picks up
        // the new mode once it is hidden and shown again.
        WearHost face = new WearHost().startFace(true, new Bundle());
        open();

        // The list has not scrolled, so the first attached child is adapter position 0.
        list.getChildAt(0).performClick();

        assertTrue(prefs.getBoolean("DIGITAL", false));
        assertEquals(List.of(res.getStringArray(R.array.digital_settings_array)), labels());
        face.engine.onVisibilityChanged(false);
        face.engine.onVisibilityChanged(true);
        face.idle(0);
        // Five texts and no lines only fit the digital face, so the face now reads DIGITAL as
        // true.
        assertEquals("hours, colon, minutes, day, date", 5, face.texts.size());
        assertTrue(face.lines.isEmpty());
    }

    @Test
    public void otherRowsOpenTheFullVersionOrSayWhereToGetIt() throws Exception {
        open();

        // Robolectric starts activities without resolving them by default, so the store intent is
        // simply recorded.
        list.getChildAt(3).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.tortavio.arabic_numbers_watch", store.getDataString());

        // Once activities must resolve, nothing handles the market link and starting it fails; the
        // same click must then end in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getChildAt(3).performClick();
        assertEquals("Download full version from Play Store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCentredRowIsFullSizeAndTheOthersShrink() throws Exception {
        open();
        int centred = assertOneRowCentred();

        // Scrolling by the distance between two row tops moves the list by exactly one row, so a
        // different row comes nearest the centre.
        list.scrollBy(0, list.getChildAt(1).getTop() - list.getChildAt(0).getTop());
        // idle only advances the shared main looper, so a new host is enough to let the row
        // animations run for half a second.
        new WearHost().idle(500);
        assertNotEquals(centred, assertOneRowCentred());
    }

    /** Checks that one row is at full size and alpha and the others at 0.6 and half; returns it. */
    private int assertOneRowCentred() {
        // Only attached children are checked. NO_POSITION stays until a full-size row is found;
        // finding a second one fails the assertion inside the loop.
        int centred = RecyclerView.NO_POSITION;
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(R.id.setting);
            View label = list.getChildAt(i).findViewById(R.id.label);
            boolean full = icon.getScaleX() == 1f;
            if (full) {
                assertEquals(RecyclerView.NO_POSITION, centred);
                centred = list.getChildAdapterPosition(list.getChildAt(i));
            }
            assertEquals(full ? 1f : 0.6f, icon.getScaleY(), 0.001f);
            assertEquals(full ? 1f : 0.5f, icon.getAlpha(), 0.001f);
            assertEquals(full ? 1f : 0.5f, label.getAlpha(), 0.001f);
        }
        assertNotEquals(RecyclerView.NO_POSITION, centred);
        return centred;
    }
}
