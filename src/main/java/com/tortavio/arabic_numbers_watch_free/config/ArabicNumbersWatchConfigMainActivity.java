/*
 * Builds a scrolling settings list for a watch, taking its rows from one of two string arrays
 * chosen by a saved mode flag, and reacts to taps by either flipping that flag or opening a store
 * listing. onCreate reads the flags from private SharedPreferences and builds the
 * SettingsListAdapter and a GoogleApiClient; onStart connects the client and onStop disconnects
 * it. A tap on the mode row flips isDigital, writes it to both the preferences and a DataItem, and
 * makes the adapter swap arrays and rebind, so each SettingItem redraws its label and icon for the
 * new mode. Rows also grow or shrink and brighten or dim as the list moves them into or out of the
 * center.
 */
package com.tortavio.arabic_numbers_watch_free.config;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.wear.widget.BoxInsetLayout;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavio.arabic_numbers_watch_free.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * The watch-side config activity. It lists the analog or digital settings, lets the user switch
 * between the analog and digital mode and sends that choice as a DataItem; the other settings
 * point to the full version in the Play Store.
 */
public class ArabicNumbersWatchConfigMainActivity extends Activity
        implements WearableListView.ClickListener, WearableListView.OnScrollListener {


    private TextView mHeader;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Mode flag shared by onClick, the adapter's binding and SettingItem's icon choice; after
     * onCreate only onClick changes it.
     */
    private boolean isDigital;
    /**
     * These three flags are read once in onCreate and only choose between the selected and
     * unselected icons of the toggle rows; nothing in this class writes them.
     */
    private boolean isShowSeconds;
    private boolean isShowDay;
    private boolean isShowDate;
    /**
     * Private preferences file named by the watch_config string. onClick writes the DIGITAL key
     * back to it, so the chosen mode is still there the next time onCreate runs.
     */
    private SharedPreferences sharedPref;

    private SettingsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_digital_main_config);

        // Reads the peer id extra passed in the intent; the value is not used.
        getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");


        final Context applicationContext = getApplicationContext();
        sharedPref = applicationContext.getSharedPreferences(getString(R.string.watch_config), Context.MODE_PRIVATE);

        // Defaults when a key is missing: analog mode, seconds hidden, day and date shown.
        isDigital = sharedPref.getBoolean("DIGITAL", false);
        isShowSeconds = sharedPref.getBoolean("KEY_SHOW_SECONDS", false);
        isShowDay = sharedPref.getBoolean("KEY_SHOW_DAY", true);
        isShowDate = sharedPref.getBoolean("KEY_SHOW_DATE", true);


        mHeader = findViewById(R.id.header);

        final WearableListView listView =
                findViewById(R.id.setting_picker);


        final BoxInsetLayout content = findViewById(R.id.content);
        content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(final View v, final WindowInsets insets) {
                // On a square screen only the start padding is replaced with
                // content_padding_start, and the other sides keep their values; on a round screen
                // the layout's padding is left as is. In both cases the view's own inset handling
                // then runs.
                if (!insets.isRound()) {
                    v.setPaddingRelative(
                            getResources()
                                    .getDimensionPixelSize(R.dimen.content_padding_start),
                            v.getPaddingTop(),
                            v.getPaddingEnd(),
                            v.getPaddingBottom());
                }
                return v.onApplyWindowInsets(insets);
            }
        });

        listView.setHasFixedSize(true);
        listView.setClickListener(this);
        // Scroll events reach onAbsoluteScrollChange, which slides the header along with the list.
        listView.addOnScrollListener(this);
        final String[] analogSettings = getResources().getStringArray(R.array.analog_settings_array);
        final String[] digitalSettings = getResources().getStringArray(R.array.digital_settings_array);

        // The adapter starts on the array that matches the saved mode; updateSettings swaps it
        // later.
        adapter = new SettingsListAdapter(analogSettings, digitalSettings, isDigital);
        listView.setAdapter(adapter);

        // The client is only built here and connected in onStart. Its callbacks do nothing; the
        // client serves as the handle passed to putDataItem in onClick.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(final Bundle bundle) {
                    }

                    @Override
                    public void onConnectionSuspended(final int cause) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(final ConnectionResult result) {
                    }
                })
                .addApi(Wearable.API)
                .build();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects each time the activity becomes visible, paired with the disconnect in onStop.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // The client is disconnected only if it is connected, so a stop during a pending or failed
        // connection skips the call.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onClick(final WearableListView.ViewHolder viewHolder) {
        final SettingsItemViewHolder settingsItemViewHolder =
                (SettingsItemViewHolder) viewHolder;

        // Created on every tap, but only the mode branch fills and sends it; the path and the
        // DIGITAL key make up the DataItem that carries the mode.
        final PutDataMapRequest watchFacePutDataMapReq = PutDataMapRequest.create(
                "/watch_face_config_myst");

        // The match is on the row's displayed text, not its position, which is why both English
        // and Arabic labels are listed. Row 0's text is set in onBindViewHolder from
        // setting_digital or setting_analog, so the toggle only fires when that string equals one
        // of the four mode labels below.
        switch (settingsItemViewHolder.settingItem.getSettingName()) {
            case "Digital":
            case "رقمي":
            case "Analog":
            case "التناظرية":
                // Steps: flip the flag, send it, store it, then swap the adapter's array. Example:
                // saved mode analog (false); a tap makes it true, the DataItem and preferences get
                // true, and the list rebinds with the digital array, whose row 0 now shows the
                // setting_digital text.
                isDigital = !isDigital;
                adapter.notifyDataSetChanged();
                watchFacePutDataMapReq.getDataMap().putBoolean("DIGITAL", isDigital);
                final PutDataRequest watchFacePutDataReq = watchFacePutDataMapReq.asPutDataRequest();
                Wearable.DataApi.putDataItem(mGoogleApiClient, watchFacePutDataReq);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a read from this preferences object right after sees the new
                // value.
                sharedPref.edit().putBoolean("DIGITAL", isDigital).apply();
                adapter.updateSettings(isDigital);
                break;
            // Each of these labels falls through to default, as does any label not listed; only
            // the four mode labels above take the other branch.
            case "Seconds Color":
            case "لون من الأرقام.":
            case "Numbers Color":
            case "لون من ثواني":
            case "Date Color":
            case "لون من تاريخ":
            case "Background":
            case "خلفية":
            case "Hands Color":
            case "لون من اليدين":
            case "Digits Color":
            case "لون من الأرقام":
            case "Digits Size":
            case "حجم الأرقام":
            case "Digits Shadow":
            case "الظل من الأرقام":
            case "Date Size":
            case "حجم التاريخ":
            case "Date Shadow":
            case "الظل من تاريخ":
            case "Hands Size":
            case "حجم اليدين":
            case "Hands Shadow":
            case "الأيدي الظل":
            case "Numbers Size":
            case "حجم الأرقام.":
            case "Numbers Shadow":
            case "الظل من الأرقام.":
            case "Show Day":
            case "عرض اليوم":
            case "Show Date":
            case "عرض التاريخ":
            case "Show Seconds":
            case "عرض الثواني":
            default:
                // Other settings are only in the full version: open its Play Store page
                try {
                    // Opens the market: URI of the full app's listing. If no installed app handles
                    // it, startActivity throws and the catch shows a short toast instead.
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.tortavio.arabic_numbers_watch"));
                    storeIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(storeIntent);

                } catch (Exception e) {
                    Toast.makeText(this, "Download full version from Play Store", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onTopEmptyRegionClick() {
    }

    @Override
    public void onScroll(int scroll) {

    }

    @Override
    public void onAbsoluteScrollChange(int scroll) {
        // Only upward scrolling moves the header, and by the same amount. Example: scroll 40 gives
        // -40, so the header slides 40 px up; scroll -10 gives 0, so it stays in place.
        float newTranslation = Math.min(-scroll, 0);

        mHeader.setTranslationY(newTranslation);
    }

    @Override
    public void onScrollStateChanged(final int scrollState) {
    }

    @Override
    public void onCentralPositionChanged(final int centralPosition) {
    }

    /**
     * Keeps a typed reference to the row so onClick and onBindViewHolder can reach its label and
     * icon directly.
     */
    private static class SettingsItemViewHolder extends WearableListView.ViewHolder {
        private final SettingItem settingItem;

        public SettingsItemViewHolder(final SettingItem settingItem) {
            super(settingItem);
            this.settingItem = settingItem;
        }
    }

    /**
     * A custom layout that contains a CircledImageView for the setting icon and a label.
     */
    private class SettingItem extends LinearLayout
            implements WearableListView.OnCenterProximityListener {

        /**
         * Shared by both animator sets, so a row needs 150 ms to fully shrink or expand.
         */
        private static final int ANIMATION_DURATION_MS = 150;

        private final CircledImageView setting;
        private final TextView label;

        private final AnimatorSet mShrinkAnimator;
        private final AnimatorSet mExpandAnimator;

        /**
         * Kept as fields so the zero-duration sets in onCenterPosition and onNonCenterPosition can
         * replay the same animators as the timed sets.
         */
        ObjectAnimator scaleDownX;
        ObjectAnimator scaleDownY;
        ObjectAnimator dimLabel;
        ObjectAnimator dimSetting;
        ObjectAnimator scaleUpX;
        ObjectAnimator scaleUpY;
        ObjectAnimator brightLabel;
        ObjectAnimator brightSetting;

        /**
         * Each flag is set when its animation starts and cleared when the opposite state is
         * entered, so repeated reports of the same position don't restart an animation that is
         * running or already done.
         */
        boolean shrinkFinished = false;
        boolean expandFinished = false;

        public SettingItem(final Context context) {
            super(context);
            View.inflate(context, R.layout.digital_setting_item, this);
            setting = findViewById(R.id.setting);
            label = findViewById(R.id.label);

            mShrinkAnimator = new AnimatorSet().setDuration(ANIMATION_DURATION_MS);
            mExpandAnimator = new AnimatorSet().setDuration(ANIMATION_DURATION_MS);

            // The scale animators give only an end value, so they start from the row's current
            // scale; the alpha animators give both ends and always start from 1 or 0.5.
            scaleDownX = ObjectAnimator.ofFloat(setting, "scaleX", .6f);
            scaleDownY = ObjectAnimator.ofFloat(setting, "scaleY", .6f);
            dimLabel = ObjectAnimator.ofFloat(label, "alpha", 1f, 0.5f);
            dimSetting = ObjectAnimator.ofFloat(setting, "alpha", 1f, 0.5f);

            mShrinkAnimator.playTogether(
                    scaleDownX,
                    scaleDownY,
                    dimLabel,
                    dimSetting);

            scaleUpX = ObjectAnimator.ofFloat(setting, "scaleX", 1f);
            scaleUpY = ObjectAnimator.ofFloat(setting, "scaleY", 1f);
            brightLabel = ObjectAnimator.ofFloat(label, "alpha", 0.5f, 1f);
            brightSetting = ObjectAnimator.ofFloat(setting, "alpha", 0.5f, 1f);

            mExpandAnimator.playTogether(
                    scaleUpX,
                    scaleUpY,
                    brightLabel,
                    brightSetting);
        }

        @Override
        // WearableListView.OnCenterProximityListener
        public void onCenterPosition(boolean animate) {
            // Animated path: any shrink is stopped and expand starts once. Example: the row
            // reaches the center, expand starts and expandFinished becomes true; further center
            // calls are ignored until onNonCenterPosition clears the flag.
            if (animate) {
                mShrinkAnimator.cancel();
                shrinkFinished = false;
                if (!expandFinished && !mExpandAnimator.isRunning()) {
                    expandFinished = true;
                    mExpandAnimator.start();
                }
            } else {
                mExpandAnimator.cancel();
                shrinkFinished = false;
                // With duration 0 the set jumps the row straight to scale 1 and alpha 1.
                // expandFinished stays as it was here, so a later animated center call can still
                // run the timed expand.
                AnimatorSet tempAnim = new AnimatorSet().setDuration(0);

                tempAnim.playTogether(
                        scaleUpX,
                        scaleUpY,
                        brightLabel,
                        brightSetting);

                tempAnim.start();
            }
        }

        @Override
        // WearableListView.OnCenterProximityListener
        public void onNonCenterPosition(boolean animate) {
            // Mirror of onCenterPosition: any expand is stopped, and shrink runs once until the
            // row is centered again.
            if (animate) {
                mExpandAnimator.cancel();
                expandFinished = false;
                if (!shrinkFinished && !mShrinkAnimator.isRunning()) {
                    shrinkFinished = true;
                    mShrinkAnimator.start();
                }
            } else {
                mShrinkAnimator.cancel();
                expandFinished = false;
                // Zero-duration set that moves the row straight to scale 0.6 and alpha 0.5 without
                // animating.
                AnimatorSet tempAnim = new AnimatorSet().setDuration(0);

                tempAnim.playTogether(
                        scaleDownX,
                        scaleDownY,
                        dimLabel,
                        dimSetting);

                tempAnim.start();
            }
        }

        /**
         * Picks the icon by row index, with one table per mode; the flag passed in must match the
         * array the adapter is showing, because the same index names a different row in each
         * array. The toggle rows are 8 to 10 in digital mode and 12 to 14 in analog mode. An index
         * with no case leaves the icon already on the row unchanged.
         */
        private void setSetting(int position, boolean isDigital) {
            if (isDigital) {
                switch (position) {
                    case 0:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_a_digital));
                        break;
                    case 1:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_a_digits));
                        break;
                    case 2:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_a_digits));
                        break;
                    case 3:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_a_digits));
                        break;
                    case 4:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_date));
                        break;
                    case 5:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_date));
                        break;
                    case 6:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_date));
                        break;
                    case 7:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_watch_color));
                        break;
                    case 8:
                        // Shows the seconds toggle as on or off from the value read in onCreate;
                        // taps on this row don't change it.
                        setting.setImageDrawable(getResources()
                                .getDrawable(
                                        isShowSeconds ?
                                                R.drawable.ic_selected :
                                                R.drawable.ic_unselected
                                ));
                        break;
                    case 9:
                        setting.setImageDrawable(getResources()
                                .getDrawable(
                                        isShowDay ?
                                                R.drawable.ic_selected :
                                                R.drawable.ic_unselected
                                ));
                        break;
                    case 10:
                        setting.setImageDrawable(getResources()
                                .getDrawable(
                                        isShowDate ?
                                                R.drawable.ic_selected :
                                                R.drawable.ic_unselected
                                ));
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_analog));
                        break;
                    case 1:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_analog_main));
                        break;
                    case 2:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_analog_seconds));
                        break;
                    case 3:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_analog_circle));
                        break;
                    case 4:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_analog_circle));
                        break;
                    case 5:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_analog_circle));
                        break;
                    case 6:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_hands_shadow));
                        break;
                    case 7:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_hands_shadow));
                        break;
                    case 8:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_date));
                        break;
                    case 9:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_date));
                        break;
                    case 10:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_date));
                        break;
                    case 11:
                        setting.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_watch_color));
                        break;
                    case 12:
                        setting.setImageDrawable(getResources()
                                .getDrawable(
                                        isShowSeconds ?
                                                R.drawable.ic_selected :
                                                R.drawable.ic_unselected
                                ));
                        break;
                    case 13:
                        setting.setImageDrawable(getResources()
                                .getDrawable(
                                        isShowDay ?
                                                R.drawable.ic_selected :
                                                R.drawable.ic_unselected
                                ));
                        break;
                    case 14:
                        setting.setImageDrawable(getResources()
                                .getDrawable(
                                        isShowDate ?
                                                R.drawable.ic_selected :
                                                R.drawable.ic_unselected
                                ));
                        break;
                }
            }
        }

        /**
         * The text set here is what onClick later compares against its labels.
         */
        private void setSettingName(final String name) {
            label.setText(name);
        }

        private String getSettingName() {
            return label.getText().toString();
        }
    }

    /**
     * Feeds the WearableListView from whichever array matches the mode and rebinds rows when the
     * mode changes.
     */
    private class SettingsListAdapter extends WearableListView.Adapter {

        private final String[] analogSettings;
        private final String[] digitalSettings;
        /**
         * The array currently on screen; it always points to one of the two arrays above, and
         * getItemCount reports its length.
         */
        private String[] settings;

        public SettingsListAdapter(final String[] analogSettings, final String[] digitalSettings, boolean isDigital) {
            this.analogSettings = analogSettings;
            this.digitalSettings = digitalSettings;
            this.settings = isDigital ? digitalSettings : analogSettings;
        }

        @Override
        public SettingsItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // New rows start empty; onBindViewHolder fills in the label, icon and margins.
            return new SettingsItemViewHolder(new SettingItem(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(final WearableListView.ViewHolder holder, final int position) {
            final SettingsItemViewHolder settingItemViewHolder =
                    (SettingsItemViewHolder) holder;
            // position is below settings.length, since getItemCount returns that length, so this
            // index stays in range.
            String settingName = settings[position];

            // Row 0 shows a mode name resource in place of its array text. This reads the
            // activity's isDigital, so it follows the latest toggle.
            if (position == 0) {
                if (isDigital) {
                    settingName = getResources().getString(R.string.setting_digital);
                } else {
                    settingName = getResources().getString(R.string.setting_analog);
                }
            }

            settingItemViewHolder.settingItem.setSettingName(settingName);
            settingItemViewHolder.settingItem.setSetting(position, isDigital);

            // Built fresh on each bind because rows are recycled. Every branch sets all four
            // margins, so a row reused from the first or last slot loses its extra margin.
            // Example: with 11 items, position 0 gets a top margin, position 10 a bottom margin,
            // and 1 to 9 none; with one item, position 0 gets only the top margin.
            final RecyclerView.LayoutParams layoutParams =
                    new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT);

            int colorPickerItemMargin = (int) getResources()
                    .getDimension(R.dimen.digital_config_color_picker_item_margin);

            if (position == 0) {
                layoutParams.setMargins(0, colorPickerItemMargin, 0, 0);
            } else if (position == settings.length - 1) {
                layoutParams.setMargins(0, 0, 0, colorPickerItemMargin);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            settingItemViewHolder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            return settings.length;
        }

        /**
         * Swaps the array to match the mode and asks the list to rebind every row, so labels,
         * icons and the item count all follow the new array.
         */
        public void updateSettings(boolean isDigital) {
            this.settings = isDigital ? digitalSettings : analogSettings;
            notifyDataSetChanged();
        }
    }
}
