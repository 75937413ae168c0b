package com.tortavio.arabic_numbers_watch_free.watchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.tortavio.arabic_numbers_watch_free.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ArabicWatchFaceService extends CanvasWatchFaceService {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    public class Engine extends CanvasWatchFaceService.Engine implements
            GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{


        private boolean isDay;
        private boolean isDate;
        private boolean isSeconds;
        private boolean isDigital;
        private boolean isRound;
        private boolean isPattern;

        private int digitsColor;
        private int handsColor;
        private int secondsColor;
        private int bgColor;
        private int circleColor;
        private int dateColor;
        private int pattern;
        private int handsShadow;
        private int textShadow;
        private int dateShadow;
        private float digitsTextMultiplier;
        private float numbersTextMultiplier;
        private float dateTextMultiplier;
        private float handsSizeMultiplier;

        public static final float CENTER_GAP_AND_CIRCLE_RADIUS = 4f;

        public static final float HOUR_STROKE_WIDTH = 5f;
        public static final float MINUTE_STROKE_WIDTH = 3f;
        public static final float SECOND_TICK_STROKE_WIDTH = 2f;

        public static final String COLON_STRING = ":";

        private static final int MSG_UPDATE_TIME = 0;
        private static final long NORMAL_UPDATE_RATE_MS = 500;
        private static final int NORMAL_ALPHA = 255;
        private static final int MUTE_ALPHA = 100;

        private long mInteractiveUpdateRateMs = NORMAL_UPDATE_RATE_MS;

        private Calendar mCalendar;
        private boolean mRegisteredTimeZoneReceiver = false;
        private boolean mMute;
        private Paint mBackgroundPaint;
        private Paint mHourPaint;
        private Paint mMinutePaint;
        private Paint mColonPaint;
        private Paint mColonOffPaint;
        private Paint secondsPaint;
        private Paint mTickAndCirclePaint;
        private Paint mDatePaint;

        private float mCenterX;
        private float mCenterY;
        private float mSecondHandLength;
        private float mMinuteHandLength;
        private float mHourHandLength;

        private int mWatchHandAndComplicationsColor;
        private int mWatchHandShadowColor;

        private SimpleDateFormat mDayOfWeekFormat;
        private DateFormat mDateFormat;
        private Date mDate;

        private boolean mAmbient;
        private boolean mLowBitAmbient;
        private boolean mBurnInProtection;

        private boolean mShouldDrawColons;
        private float mColonWidth;
        private int previousMinute;

        private float mYOffset;
        private float mBaseLineHeight;
        private float textLength;
        private float textHeight;

        private Bitmap backgroundBitmap;
        private SharedPreferences sharedPref;

        private Matrix bgMatrix;

        //Connection to App
        private GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(ArabicWatchFaceService.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            long delayMs = mInteractiveUpdateRateMs
                                    - (timeMs % mInteractiveUpdateRateMs);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCalendar.setTimeZone(TimeZone.getDefault());
                invalidate();
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            setWatchFaceStyle(new WatchFaceStyle.Builder(ArabicWatchFaceService.this)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .build());

            Context context = getApplicationContext();
            sharedPref = context.getSharedPreferences(
                    getString(R.string.watch_config), Context.MODE_PRIVATE);

            isDigital =  sharedPref.getBoolean("DIGITAL", false);
            isSeconds =  sharedPref.getBoolean("SECONDS", true);

            //get values
            digitsColor = sharedPref.getInt("KEY_DIGITS_COLOR", Color.WHITE);
            handsColor = sharedPref.getInt("KEY_HANDS_COLOR", Color.WHITE);
            secondsColor = sharedPref.getInt("SECONDS_COLOR", getColor(R.color.digital_date));
            circleColor = sharedPref.getInt("KEY_CIRCLE_COLOR", Color.WHITE);
            dateColor = sharedPref.getInt("KEY_DATE_COLOR", getColor(R.color.digital_date));
            isSeconds = sharedPref.getBoolean("KEY_SHOW_SECONDS", false);
            isDay = sharedPref.getBoolean("KEY_SHOW_DAY", true);
            isDate = sharedPref.getBoolean("KEY_SHOW_DATE", true);
            isPattern = sharedPref.getBoolean("KEY_BG_IS_PATTERN", true);
            pattern = sharedPref.getInt("KEY_BG_PATTERN", 20);
            bgColor =  sharedPref.getInt("KEY_BG_COLOR", Color.BLACK);
            handsShadow =  sharedPref.getInt("KEY_HANDS_SHADOW", 6);
            textShadow =  sharedPref.getInt("KEY_TEXT_SHADOW", 3);
            dateShadow =  sharedPref.getInt("KEY_DATE_SHADOW", 3);

            digitsTextMultiplier = sharedPref.getFloat("KEY_DIGITS_TEXT_MULTIPLIER", 1.0f);
            numbersTextMultiplier = sharedPref.getFloat("KEY_NUMBERS_TEXT_MULTIPLIER", 1.5f);
            dateTextMultiplier = sharedPref.getFloat("KEY_DATE_TEXT_MULTIPLIER", 1.0f);
            handsSizeMultiplier = sharedPref.getFloat("KEY_HANDS_SIZE_MULTIPLIER", 2.0f);

            mBackgroundPaint = new Paint();
            mBackgroundPaint.setColor(bgColor);

            mDatePaint = createTextPaint(dateColor);
            mDatePaint.setTypeface(Typeface.DEFAULT_BOLD);

            if(isDigital){
                mColonPaint = createTextPaint(digitsColor);

                int color = Color.argb(200, Color.red(digitsColor), Color.green(digitsColor),
                        Color.blue(digitsColor));
                mColonOffPaint =  createTextPaint(color);

                mHourPaint = createTextPaint(digitsColor);
                mMinutePaint = createTextPaint(digitsColor);

            }else {
                mColonPaint = createTextPaint(handsColor);

                int color = Color.argb(200, Color.red(handsColor), Color.green(handsColor),
                        Color.blue(handsColor));
                mColonOffPaint =  createTextPaint(color);

                mHourPaint = createTextPaint(handsColor);
                mMinutePaint = createTextPaint(handsColor);
            }

            secondsPaint = createTextPaint(secondsColor);

            updateTextHeight();

            mDate = new Date();

            mCalendar = Calendar.getInstance();

            mDayOfWeekFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            mDayOfWeekFormat.setCalendar(mCalendar);
            mDateFormat = android.text.format.DateFormat.getDateFormat(ArabicWatchFaceService.this);
            mDateFormat.setCalendar(mCalendar);

            bgMatrix = new Matrix();

            setUpBackground();
            loadSavedPreferences();
            initializeWatchFace();
        }

        private void loadSavedPreferences() {
            if(isDigital) {
                mWatchHandAndComplicationsColor = digitsColor;
            }else{
                mWatchHandAndComplicationsColor = handsColor;
            }

            mWatchHandShadowColor = Color.BLACK;

            initializeWatchFace();
        }

        private void initializeWatchFace() {

            if(isDigital){
                mHourPaint = new Paint();
                mMinutePaint = new Paint();

                if(isDigital){
                    mHourPaint = createTextPaint(digitsColor);
                     mMinutePaint = createTextPaint(digitsColor);
                } else {
                    mHourPaint = createTextPaint(handsColor);
                    mMinutePaint = createTextPaint(handsColor);
                }

                mHourPaint.setShadowLayer(textShadow, 0, 0, mWatchHandShadowColor);
                mMinutePaint.setShadowLayer(textShadow, 0, 0, mWatchHandShadowColor);
                mColonOffPaint.setShadowLayer(textShadow, 0, 0, mWatchHandShadowColor);
                mColonPaint.setShadowLayer(textShadow, 0, 0, mWatchHandShadowColor);
                updateTextLength();
            }
            else {
                mHourPaint = new Paint();
                mHourPaint.setColor(mWatchHandAndComplicationsColor);
                mHourPaint.setStrokeWidth(HOUR_STROKE_WIDTH * handsSizeMultiplier);
                mHourPaint.setAntiAlias(true);
                mHourPaint.setStrokeCap(Paint.Cap.ROUND);
                mHourPaint.setShadowLayer(handsShadow, 0, 0, mWatchHandShadowColor);

                mMinutePaint = new Paint();
                mMinutePaint.setColor(mWatchHandAndComplicationsColor);
                mMinutePaint.setStrokeWidth(MINUTE_STROKE_WIDTH * handsSizeMultiplier);
                mMinutePaint.setAntiAlias(true);
                mMinutePaint.setStrokeCap(Paint.Cap.ROUND);
                mMinutePaint.setShadowLayer(handsShadow, 0, 0, mWatchHandShadowColor);
            }

            mTickAndCirclePaint = new Paint();
            mTickAndCirclePaint.setColor(circleColor);
            mTickAndCirclePaint.setStrokeWidth(SECOND_TICK_STROKE_WIDTH  * handsSizeMultiplier);
            mTickAndCirclePaint.setAntiAlias(true);
            mTickAndCirclePaint.setStyle(Paint.Style.STROKE);
            mTickAndCirclePaint.setShadowLayer(textShadow, 0, 0, mWatchHandShadowColor);

            mDatePaint = new Paint();
            mDatePaint.setColor(dateColor);
            mDatePaint.setAntiAlias(true);
            mDatePaint.setShadowLayer(dateShadow, 0, 0, mWatchHandShadowColor);

            mTickAndCirclePaint = createTextPaint(circleColor);
            mTickAndCirclePaint.setTextSize(getResources().getDimension(
                    R.dimen.digital_date_text_size) * numbersTextMultiplier);
            mTickAndCirclePaint.setTextAlign(Paint.Align.CENTER);
            mTickAndCirclePaint.setAntiAlias(true);

            secondsPaint = new Paint();
            secondsPaint.setColor(secondsColor);
            secondsPaint.setStrokeWidth(SECOND_TICK_STROKE_WIDTH  * handsSizeMultiplier);
            secondsPaint.setAntiAlias(true);
            secondsPaint.setStyle(Paint.Style.FILL);
            secondsPaint.setShadowLayer(handsShadow, 0, 0, mWatchHandShadowColor);

            float digitalTextSize = getResources().getDimension(
                    isRound? isSeconds? R.dimen.digital_text_size_round:R.dimen.digital_text_size_round_no_seconds
                            :isSeconds?R.dimen.digital_text_size:R.dimen.digital_text_size_no_seconds);

            mDatePaint.setTextSize(getResources().getDimension(R.dimen.digital_date_text_size) * dateTextMultiplier);
            mHourPaint.setTextSize(digitalTextSize * digitsTextMultiplier);
            mMinutePaint.setTextSize(digitalTextSize * digitsTextMultiplier);
            mColonPaint.setTextSize(digitalTextSize * digitsTextMultiplier);
            mColonOffPaint.setTextSize(digitalTextSize * digitsTextMultiplier);

            updateTextHeight();

            mColonWidth = mColonPaint.measureText(COLON_STRING);
            updateTextLength();
        }

        private Paint createTextPaint(int defaultInteractiveColor) {
            return createTextPaint(defaultInteractiveColor, Typeface.DEFAULT_BOLD);
        }

        private Paint createTextPaint(int defaultInteractiveColor, Typeface typeface) {
            Paint paint = new Paint();
            paint.setColor(defaultInteractiveColor);
            paint.setTypeface(typeface);
            paint.setAntiAlias(true);
            return paint;
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            boolean inMuteMode = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE);

            if (mMute != inMuteMode) {
                mMute = inMuteMode;
                int alpha = inMuteMode ? MUTE_ALPHA : NORMAL_ALPHA;

                mDatePaint.setAlpha(alpha);
                mHourPaint.setAlpha(alpha);
                mMinutePaint.setAlpha(alpha);
                mColonPaint.setAlpha(alpha);
                mColonOffPaint.setAlpha(alpha);
                invalidate();
            }
        }

        private void updateWatchPaintStyles() {
            if (mAmbient) {
                mBackgroundPaint.setColor(Color.BLACK);

                if(isDigital) {
                    mHourPaint.setColor(Color.WHITE);
                    mMinutePaint.setColor(Color.WHITE);
                }else {
                    mHourPaint.setColor(Color.WHITE);
                    mMinutePaint.setColor(Color.WHITE);
                }
                mTickAndCirclePaint.setColor(Color.WHITE);
                secondsPaint.setColor(Color.WHITE);
                mDatePaint.setColor(Color.WHITE);

                mColonPaint.setColor(Color.WHITE);
                mColonOffPaint.setColor(Color.WHITE);
                mHourPaint.setAntiAlias(false);
                mMinutePaint.setAntiAlias(false);
                mTickAndCirclePaint.setAntiAlias(false);
                secondsPaint.setAntiAlias(false);
                mDatePaint.setAntiAlias(false);

                mHourPaint.clearShadowLayer();
                mMinutePaint.clearShadowLayer();
                mTickAndCirclePaint.clearShadowLayer();
                secondsPaint.clearShadowLayer();
                mDatePaint.clearShadowLayer();
            } else {
                mBackgroundPaint.setColor(bgColor);
                mHourPaint.setColor(mWatchHandAndComplicationsColor);
                mMinutePaint.setColor(mWatchHandAndComplicationsColor);
                mTickAndCirclePaint.setColor(circleColor);
                secondsPaint.setColor(secondsColor);
                mDatePaint.setColor(dateColor);
                mColonPaint.setColor(digitsColor);
                int color = Color.argb(200, Color.red(digitsColor), Color.green(digitsColor),
                        Color.blue(digitsColor));
                mColonOffPaint.setColor(color);
                mHourPaint.setAntiAlias(true);
                mMinutePaint.setAntiAlias(true);
                mTickAndCirclePaint.setAntiAlias(true);
                secondsPaint.setAntiAlias(true);
                mDatePaint.setAntiAlias(true);

                if(isDigital) {
                    mHourPaint.setShadowLayer( textShadow, 0, 0, mWatchHandShadowColor);
                    mMinutePaint.setShadowLayer( textShadow, 0, 0, mWatchHandShadowColor);
                }else {
                    mHourPaint.setShadowLayer( handsShadow, 0, 0, mWatchHandShadowColor);
                    mMinutePaint.setShadowLayer( handsShadow, 0, 0, mWatchHandShadowColor);
                }
                mTickAndCirclePaint.setShadowLayer( textShadow, 0, 0, mWatchHandShadowColor);
                secondsPaint.setShadowLayer( handsShadow, 0, 0, mWatchHandShadowColor);
                mDatePaint.setShadowLayer(dateShadow, 0, 0, mWatchHandShadowColor);
                mColonPaint.setShadowLayer(textShadow, 0, 0, mWatchHandShadowColor);
                mColonOffPaint.setShadowLayer(textShadow, 0, 0, mWatchHandShadowColor);
            }

            if (mMute) {
                mDatePaint.setAlpha(MUTE_ALPHA);
                mHourPaint.setAlpha(MUTE_ALPHA);
                mMinutePaint.setAlpha(MUTE_ALPHA);
                mColonPaint.setAlpha(MUTE_ALPHA);
                mColonOffPaint.setAlpha(MUTE_ALPHA);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mCenterX = width / 2f;
            mCenterY = height / 2f;
            mSecondHandLength = (float) (mCenterX * 0.775);
            mMinuteHandLength = (float) (mCenterX * 0.7);
            mHourHandLength = (float) (mCenterX * 0.5);
        }

        private void setUpBackground() {
            Resources resources = getResources();

            int backgroundId = R.drawable.i21;

            if(backgroundBitmap == null){
                Drawable backgroundDrawable = resources.getDrawable(backgroundId, null);
                backgroundBitmap = ((BitmapDrawable)backgroundDrawable).getBitmap();
                invalidate();
            }else {
                new BackGroundTask(backgroundId, getResources()).execute();
            }
        }

        class BackGroundTask extends AsyncTask<Rect, Void, Bitmap> {

            private final int bgDrawableId;
            private final Resources resources;
            Drawable backgroundDrawable;
            BackGroundTask(int bgDrawableId, Resources resources) {
                this.bgDrawableId = bgDrawableId;
                this.resources = resources;
            }

            @Override
            protected Bitmap doInBackground(Rect... rects) {
                backgroundDrawable = resources.getDrawable(bgDrawableId, null);
                return ((BitmapDrawable)backgroundDrawable).getBitmap();
            }
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                backgroundBitmap = bitmap;
                invalidate();
            }
        }

        private void registerReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            ArabicWatchFaceService.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            ArabicWatchFaceService.this.unregisterReceiver(mTimeZoneReceiver);
        }

        private boolean shouldTimerBeRunning() {
            return isVisible() && !mAmbient;
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
            mBurnInProtection = properties.getBoolean(PROPERTY_BURN_IN_PROTECTION, false);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            mAmbient = inAmbientMode;

            updateWatchPaintStyles();

            if (mLowBitAmbient) {
                boolean antiAlias = !inAmbientMode;
                mDatePaint.setAntiAlias(antiAlias);
                mHourPaint.setAntiAlias(antiAlias);
                mMinutePaint.setAntiAlias(antiAlias);
                mColonPaint.setAntiAlias(antiAlias);
                mColonOffPaint.setAntiAlias(antiAlias);
            }
            invalidate();
            updateTimer();
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            Resources resources = getResources();

            isRound = insets.isRound();
            float digitalTextSize = getResources().getDimension(
                    isRound? isSeconds? R.dimen.digital_text_size_round:R.dimen.digital_text_size_round_no_seconds
                            :isSeconds? R.dimen.digital_text_size:R.dimen.digital_text_size_no_seconds);
            mTickAndCirclePaint.setTextSize(getResources().getDimension(R.dimen.digital_date_text_size)
                    * numbersTextMultiplier);
            mDatePaint.setTextSize(resources.getDimension(R.dimen.digital_date_text_size) * dateTextMultiplier);

            mHourPaint.setTextSize(digitalTextSize * digitsTextMultiplier);
            mMinutePaint.setTextSize(digitalTextSize * digitsTextMultiplier);
            mColonPaint.setTextSize(digitalTextSize * digitsTextMultiplier);
            mColonOffPaint.setTextSize(digitalTextSize * digitsTextMultiplier);

            updateTextHeight();

            mColonWidth = mColonPaint.measureText(COLON_STRING);
            updateTextLength();
        }

        private void updateTextHeight() {
            mBaseLineHeight = getResources().getDimension(
                    isRound? isDigital? R.dimen.digital_base_line_height_digital:R.dimen.digital_base_line_height_analog
                            : isDigital? R.dimen.digital_base_line_height_digital_rect:R.dimen.digital_base_line_height_analog_rect);

            if (!isDate && !isDay) {
                Rect textBounds = new Rect();
                mHourPaint.getTextBounds("0", 0, 1, textBounds);
                textHeight = (textBounds.height() / 2f);
            } else {
                mYOffset = getResources().getDimension(R.dimen.digital_y_offset);
            }
        }

        private void updateTextLength(){
            mDatePaint.setTypeface(Typeface.DEFAULT_BOLD);
            mMinutePaint.setTypeface(Typeface.DEFAULT_BOLD);

            StringBuilder timeText = new StringBuilder();
            long nowMillis = System.currentTimeMillis();
            mCalendar.setTimeInMillis(nowMillis);

            timeText.append(formatTwoDigitNumber(mCalendar.get(Calendar.HOUR_OF_DAY)))
                    .append(COLON_STRING)
                    .append(formatTwoDigitNumber(mCalendar.get(Calendar.MINUTE)));

            if (isSeconds) {
                // fixed sample seconds text, only used for measuring
                timeText.append(":\u0662\u0663");
            }

            textLength = mMinutePaint.measureText(timeText.toString());
            textLength = textLength/2;
        }

        private String formatTwoDigitNumber(int number) {
            return convertToArabicNumbers(String.format("%02d", number));
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {

            drawBackground(canvas, bounds);
            drawTime(canvas,bounds);
        }

        private void drawBackground(Canvas canvas, Rect bounds) {

            if (mAmbient && (mLowBitAmbient || mBurnInProtection)) {
                canvas.drawColor(Color.BLACK);
            } else if (isPattern && backgroundBitmap!=null) {
                bgMatrix.setScale((float)bounds.width()/backgroundBitmap.getWidth(), (float)bounds.height()/backgroundBitmap.getHeight());
                canvas.drawBitmap(backgroundBitmap, bgMatrix ,mHourPaint);
            } else {
                canvas.drawColor(bgColor);
            }
        }

        private void drawTime(Canvas canvas, Rect bounds) {
            if(isDigital){
                drawDigitalTime(canvas,bounds);
            }else {
                drawAnalogTime(canvas,bounds);
            }
        }

        private void drawDigitalTime(Canvas canvas, Rect bounds) {
            long now = System.currentTimeMillis();
            mCalendar.setTimeInMillis(now);
            mDate.setTime(now);
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = mCalendar.get(Calendar.MINUTE);
            if (previousMinute != minute) {
                previousMinute = minute;
                updateTextLength();
            }
            if (!isDate && !isDay) {
                mYOffset = (bounds.height()/2) + textHeight;
            }
            mShouldDrawColons = (System.currentTimeMillis() % 1000) < 500;
            float x = canvas.getWidth() / 2 - textLength;
            String hourString = formatTwoDigitNumber(hour);
            canvas.drawText(hourString, x, mYOffset, mHourPaint);
            x += mHourPaint.measureText(hourString);
            if (isInAmbientMode() || mMute || mShouldDrawColons) {
                canvas.drawText(COLON_STRING, x, mYOffset, mColonPaint);
            } else if (isInAmbientMode() || mMute || !mShouldDrawColons) {
                canvas.drawText(COLON_STRING, x, mYOffset, mColonOffPaint);
            }
            x += mColonWidth;
            String minuteString = formatTwoDigitNumber(minute);
            canvas.drawText(minuteString, x, mYOffset, mMinutePaint);
            x += mMinutePaint.measureText(minuteString);

            if (!isInAmbientMode() && !mMute) {
               if(isSeconds) {
                   if (mShouldDrawColons) {
                       canvas.drawText(COLON_STRING, x, mYOffset, mColonPaint);
                   } else {
                       canvas.drawText(COLON_STRING, x, mYOffset, mColonOffPaint);
                   }
                   x += mColonWidth;
                   canvas.drawText(formatTwoDigitNumber(mCalendar.get(Calendar.SECOND)), x, mYOffset, mMinutePaint);
               }
            }

            if (!mAmbient) {
                if (isDay && getPeekCardPosition().isEmpty()) {
                    String dayString = convertDaysToArabic( mDayOfWeekFormat.format(mDate));
                    float textLength = mDatePaint.measureText(dayString);
                    canvas.drawText(dayString, bounds.width() /2 - textLength/2,
                            mYOffset + (mBaseLineHeight * 2), mDatePaint);
                }
                if (isDate && getPeekCardPosition().isEmpty()) {
                    String dateString = convertToArabicNumbers(android.text.format.DateFormat.format("yyyy/M/d", mDate).toString());
                    float textLength = mDatePaint.measureText(dateString);
                    canvas.drawText(dateString, bounds.width() /2 - textLength/2,
                            mYOffset + (mBaseLineHeight * 3), mDatePaint);
                }
            }
        }

        private String convertToArabicNumbers(String dateString) {
            return dateString.replace("0", getString(R.string.zero))
                    .replace("1", getString(R.string.one))
                    .replace("2", getString(R.string.two))
                    .replace("3", getString(R.string.three))
                    .replace("4", getString(R.string.four))
                    .replace("5", getString(R.string.five))
                    .replace("6", getString(R.string.six))
                    .replace("7", getString(R.string.seven))
                    .replace("8", getString(R.string.eight))
                    .replace("9", getString(R.string.nine))
                    .replace("/", getString(R.string.separator));
        }

        private String convertDaysToArabic(String dayString)
        {
            return dayString.toLowerCase().replace("sunday", getString(R.string.sunday))
                    .replace("monday", getString(R.string.monday))
                    .replace("tuesday", getString(R.string.tuesday))
                    .replace("wednesday", getString(R.string.wednesday))
                    .replace("thursday", getString(R.string.thursday))
                    .replace("friday", getString(R.string.friday))
                    .replace("saturday", getString(R.string.saturday));
        }

        private void drawAnalogTime(Canvas canvas, Rect bounds) {

            long now = System.currentTimeMillis();
            mCalendar.setTimeInMillis(now);
            mDate.setTime(now);

            if (!mAmbient) {
                if (isDay && getPeekCardPosition().isEmpty()) {
                    String dayString = convertDaysToArabic(mDayOfWeekFormat.format(mDate));
                    float textLength = mDatePaint.measureText(dayString);
                    canvas.drawText(dayString, bounds.width() /2 - textLength/2,
                            mYOffset + (mBaseLineHeight * 2), mDatePaint);
                }
                if (isDate && getPeekCardPosition().isEmpty()) {
                    String dateString = convertToArabicNumbers(android.text.format.DateFormat.format("yyyy/M/d", mDate).toString());
                    float textLength = mDatePaint.measureText(dateString);
                    canvas.drawText(dateString, bounds.width() /2 - textLength/2,
                            mYOffset + (mBaseLineHeight * 3), mDatePaint);
                }
            }

            Rect textBounds = new Rect();
            mTickAndCirclePaint.getTextBounds("\u0663", 0, 1, textBounds);

            float numeralWidth = textBounds.width();
            float numeralBaselineOffset = (textBounds.height()/2f) * 1.45f;
            float numeralRadius = mCenterX  - numeralWidth;

            for (int tickIndex = 0; tickIndex < 12 ; tickIndex++) {
                float tickRot = (float) (tickIndex * Math.PI * 2 / 12);
                float innerX = (float) Math.sin(tickRot) * numeralRadius;
                float innerY = (float) -Math.cos(tickRot) * numeralRadius;

                canvas.drawText(convertToArabicNumbers(String.valueOf(tickIndex == 0 ? 12:tickIndex)), mCenterX + innerX, mCenterY + innerY + numeralBaselineOffset, mTickAndCirclePaint);
            }

            float seconds = mCalendar.get(Calendar.SECOND) + mCalendar.get(Calendar.MILLISECOND) / 1000f;
            float secondsRotation = seconds * 6f;

            float minutesRotation = mCalendar.get(Calendar.MINUTE) * 6f;

            float hourHandOffset = mCalendar.get(Calendar.MINUTE) / 2f;

            float hoursRotation = (mCalendar.get(Calendar.HOUR) * 30) + hourHandOffset;

            canvas.save();
            canvas.rotate(hoursRotation, mCenterX, mCenterY);
            canvas.drawLine(
                    mCenterX,
                    mCenterY - CENTER_GAP_AND_CIRCLE_RADIUS,
                    mCenterX,
                    mCenterY - mHourHandLength,
                    mHourPaint);
            canvas.rotate(minutesRotation - hoursRotation, mCenterX, mCenterY);
            canvas.drawLine(
                    mCenterX,
                    mCenterY - CENTER_GAP_AND_CIRCLE_RADIUS,
                    mCenterX,
                    mCenterY - mMinuteHandLength,
                    mMinutePaint);

            if (!mAmbient && isSeconds) {
                canvas.rotate(secondsRotation - minutesRotation, mCenterX, mCenterY);
                canvas.drawLine(
                        mCenterX,
                        mCenterY - CENTER_GAP_AND_CIRCLE_RADIUS,
                        mCenterX,
                        mCenterY - mSecondHandLength,
                        secondsPaint);
            }

            if(isSeconds) {
                canvas.drawCircle(
                        mCenterX,
                        mCenterY,
                        CENTER_GAP_AND_CIRCLE_RADIUS * handsSizeMultiplier,
                        secondsPaint);
            }else {
                canvas.drawCircle(
                        mCenterX,
                        mCenterY,
                        CENTER_GAP_AND_CIRCLE_RADIUS * handsSizeMultiplier,
                        mMinutePaint);
            }
            canvas.restore();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                //Connection to app
                mGoogleApiClient.connect();

                registerReceiver();
                mCalendar.setTimeZone(TimeZone.getDefault());

                isDigital =  sharedPref.getBoolean("DIGITAL", false);
                bgColor =  sharedPref.getInt("BACKGROUND_COLOR", 0);

                //get values from preferences
                digitsColor = sharedPref.getInt("KEY_DIGITS_COLOR", Color.WHITE);
                handsColor = sharedPref.getInt("KEY_HANDS_COLOR", Color.WHITE);
                secondsColor = sharedPref.getInt("SECONDS_COLOR", getColor(R.color.digital_date));
                circleColor = sharedPref.getInt("KEY_CIRCLE_COLOR", Color.WHITE);
                dateColor = sharedPref.getInt("KEY_DATE_COLOR", getColor(R.color.digital_date));
                isSeconds = sharedPref.getBoolean("KEY_SHOW_SECONDS", false);
                isDay = sharedPref.getBoolean("KEY_SHOW_DAY", true);
                isDate = sharedPref.getBoolean("KEY_SHOW_DATE", true);
                isPattern = sharedPref.getBoolean("KEY_BG_IS_PATTERN", true);
                pattern = sharedPref.getInt("KEY_BG_PATTERN", 20);
                bgColor = sharedPref.getInt("KEY_BG_COLOR", Color.BLACK);
                handsShadow =  sharedPref.getInt("KEY_HANDS_SHADOW", 6);
                textShadow =  sharedPref.getInt("KEY_TEXT_SHADOW", 3);
                dateShadow =  sharedPref.getInt("KEY_DATE_SHADOW", 3);

                mColonPaint = createTextPaint(digitsColor);
                digitsTextMultiplier = sharedPref.getFloat("KEY_DIGITS_TEXT_MULTIPLIER", 1.0f);
                numbersTextMultiplier = sharedPref.getFloat("KEY_NUMBERS_TEXT_MULTIPLIER", 1.5f);
                dateTextMultiplier = sharedPref.getFloat("KEY_DATE_TEXT_MULTIPLIER", 1.0f);
                handsSizeMultiplier = sharedPref.getFloat("KEY_HANDS_SIZE_MULTIPLIER", 2.0f);

                //create the dimmed color for the colon off paint
                int color = Color.argb(200, Color.red(digitsColor), Color.green(digitsColor),
                        Color.blue(digitsColor));
                mColonOffPaint =  createTextPaint(color);

                setUpBackground();
                loadSavedPreferences();
                updateWatchPaintStyles();
                updateTextHeight();
                updateTextLength();
                invalidate();
            } else {
                unregisterReceiver();
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, onDataChangedListener);
                    mGoogleApiClient.disconnect();
                }
            }
            updateTimer();
        }

        private void updateTimer() {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        @Override
        public void onDestroy() {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            Wearable.DataApi.addListener(mGoogleApiClient, onDataChangedListener);
            Wearable.DataApi.getDataItems(mGoogleApiClient).setResultCallback(onConnectedResultCallback);
        }

        @Override
        public void onConnectionSuspended(int cause) {

        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        }

        private final DataApi.DataListener onDataChangedListener = new DataApi.DataListener() {
            @Override
            public void onDataChanged(DataEventBuffer dataEvents) {
                try {
                    for (DataEvent dataEvent : dataEvents) {
                        if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
                            DataItem dataItem = dataEvent.getDataItem();
                            updateParamsForDataItem(dataItem);
                            Wearable.DataApi.deleteDataItems(mGoogleApiClient, dataItem.getUri());
                        }
                    }
                } finally {
                    dataEvents.release();

                    if(isVisible() && !isInAmbientMode()) {
                        invalidate();
                    }
                }
            }
        };

        private final ResultCallback<DataItemBuffer> onConnectedResultCallback = new ResultCallback<DataItemBuffer>() {
            @Override
            public void onResult(DataItemBuffer dataItems){
                try {
                    for (DataItem dataItem : dataItems) {
                            updateParamsForDataItem(dataItem);
                                Wearable.DataApi
                                        .deleteDataItems(mGoogleApiClient, dataItem.getUri());
                    }
                } finally {
                    dataItems.release();

                    if(isVisible() && !isInAmbientMode()) {
                        invalidate();
                    }
                }
            }
        };

        private void updateParamsForDataItem(DataItem dataItem) {
            if (dataItem.getUri().getPath().equals("/watch_face_config_myst")) {
                DataMap config = DataMapItem.fromDataItem(dataItem).getDataMap();

                if(config.containsKey("DIGITAL")) {
                    isDigital = (config.getBoolean("DIGITAL"));
                    sharedPref.edit().putBoolean("DIGITAL", isDigital).apply();
                    loadSavedPreferences();
                    invalidate();
                }else if(config.containsKey("BACKGROUND_COLOR")) {
                    bgColor = config.getInt("BACKGROUND_COLOR");
                    sharedPref.edit().putInt("KEY_BG_COLOR", bgColor).apply();
                    setUpBackground();
                    loadSavedPreferences();
                }
            }

        }
    }
}
