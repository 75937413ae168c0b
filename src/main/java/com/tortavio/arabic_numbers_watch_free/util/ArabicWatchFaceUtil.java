/*
 * Holds the shared constants for a watch face's configuration and a helper that reads that
 * configuration from the Wear data layer. Default colors exist both as parsed color ints and as
 * the names they were parsed from. The key strings name the entries of the config DataMap.
 * DataItemResultCallback turns a DataApi.DataItemResult into a call on FetchConfigDataMapCallback,
 * passing on the stored DataMap, or an empty one when no item exists.
 */
package com.tortavio.arabic_numbers_watch_free.util;

import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;

public final class ArabicWatchFaceUtil {
    private static final String TAG = "DigitalWatch";

    /**
     * Each int is computed during class initialization from the same color name as its matching
     * COLOR_NAME_ constant below. Changing a default therefore means editing both strings.
     */
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND =
            parseColor("Black");
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_HOUR_DIGITS =
            parseColor("White");
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_MINUTE_DIGITS =
            parseColor("White");
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_SECOND_DIGITS =
            parseColor("Gray");


    public static final String COLOR_NAME_DEFAULT_AND_AMBIENT_BACKGROUND =
            "Black";
    public static final String COLOR_NAME_DEFAULT_AND_AMBIENT_HOUR_DIGITS =
            "White";
    public static final String COLOR_NAME_DEFAULT_AND_AMBIENT_MINUTE_DIGITS =
            "White";
    public static final String COLOR_NAME_DEFAULT_AND_AMBIENT_SECOND_DIGITS =
            "Gray";

    /**
     * These and the later KEY_ strings name entries in the config DataMap. In the later group,
     * each value equals its own constant name.
     */
    static public final String KEY_BACKGROUND_COLOR = "BACKGROUND_COLOR";

    static public final String KEY_DIGITAL = "DIGITAL";

    static public final String KEY_HOURS_COLOR = "HOURS_COLOR";

    static public final String KEY_MINUTES_COLOR = "MINUTES_COLOR";

    static public final String KEY_SECONDS_COLOR = "SECONDS_COLOR";

    static public final String KEY_SECONDS = "SECONDS";

    /**
     * The path for the {@link DataItem} containing watch face configuration.
     */
    public static final String KEY_PATH = "/watch_face_config_myst";

   /**
     * Callback interface to perform an action with the current config {@link DataMap} for
     * wearable.
     */
    public interface FetchConfigDataMapCallback {
        /**
         * Callback invoked with the current config {@link DataMap} for
         * wearable.
         */
        void onConfigDataMapFetched(DataMap config);
    }


    /**
     * Lower-cases the name before Color.parseColor, so "Gray" is looked up as "gray". An
     * unrecognized name makes parseColor throw IllegalArgumentException, which here would happen
     * during class initialization.
     */
    private static int parseColor(String colorName) {
        return Color.parseColor(colorName.toLowerCase());
    }

    /* other constants */
    public static final String KEY_BG_COLOR = "KEY_BG_COLOR";
    public static final String KEY_DIGITS_COLOR = "KEY_DIGITS_COLOR";
    public static final String KEY_BG_PATTERN = "KEY_BG_PATTERN";
    public static final String KEY_BG_IS_PATTERN = "KEY_BG_IS_PATTERN";
    public static final String KEY_TEXT_SHADOW = "KEY_TEXT_SHADOW";
    public static final String KEY_NUMBERS_TEXT_MULTIPLIER = "KEY_NUMBERS_TEXT_MULTIPLIER";
    public static final String KEY_DIGITS_TEXT_MULTIPLIER = "KEY_DIGITS_TEXT_MULTIPLIER";
    public static final String KEY_HANDS_SIZE_MULTIPLIER = "KEY_HANDS_SIZE_MULTIPLIER";

    public static final String KEY_HANDS_SHADOW = "KEY_HANDS_SHADOW";
    public static final String KEY_HANDS_COLOR = "KEY_HANDS_COLOR";
    public static final String KEY_CIRCLE_COLOR = "KEY_CIRCLE_COLOR";

    public static final String KEY_DATE_COLOR = "KEY_DATE_COLOR";
    public static final String KEY_DATE_SHADOW = "KEY_DATE_SHADOW";
    public static final String KEY_DATE_TEXT_MULTIPLIER = "KEY_DATE_TEXT_MULTIPLIER";

    public static final String KEY_SHOW_DATE = "KEY_SHOW_DATE";
    public static final String KEY_SHOW_DAY = "KEY_SHOW_DAY";
    public static final String KEY_SHOW_SECONDS = "KEY_SHOW_SECONDS";

    /**
     * The private constructor prevents instantiation, since the class only holds static members.
     */
    private ArabicWatchFaceUtil() { }

    /**
     * Adapts the data layer's result callback to FetchConfigDataMapCallback. It keeps the target
     * callback in a final field set once by the constructor.
     */
    private static class DataItemResultCallback implements ResultCallback<DataApi.DataItemResult> {

        private final FetchConfigDataMapCallback mCallback;

        public DataItemResultCallback(FetchConfigDataMapCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onResult(DataApi.DataItemResult dataItemResult) {
            // When the status is not a success, neither branch runs and the callback is not
            // invoked at all.
            if (dataItemResult.getStatus().isSuccess()) {
                if (dataItemResult.getDataItem() != null) {
                    DataItem dataItem = dataItemResult.getDataItem();
                    // Wraps the raw DataItem so its payload can be read as a DataMap.
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                    DataMap config = dataMapItem.getDataMap();

                    // The callback runs before the two debug log lines, on whatever thread
                    // delivers the result.
                    mCallback.onConfigDataMapFetched(config);
                    Log.d(TAG, "**RESULT1** onResult() called with: " + "dataItemResult = [" + dataItemResult + "]");
                    Log.d(TAG, "**RESULT2** onResult() called with: " + "config = [" + config + "]");
                } else {
                    // A successful request that found no item still yields a call, with a new
                    // DataMap that holds no keys.
                    mCallback.onConfigDataMapFetched(new DataMap());
                }
            }
        }
    }
}
