/*
 * Main menu screen. On creation it stores the screen size for relative sizing, sets the global ads
 * flag from a saved remove-ads preference, and grants a once-a-day coin bonus when opened from a
 * notification. It also shows a housing ad or splash dialog unless restarted, loads the banner,
 * and wires the buttons before adjust sizes them. onResume re-reads the saved level number to
 * enable or disable the packages button and may show a badge on it. The level number, badge flag
 * and last reward time all live in one shared preferences file that the click handlers also write.
 */
package com.dralavia.guessthepicture_arm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.guessthepicture_arm.dialogs.FbLoginDialog;
import com.dralavia.guessthepicture_arm.dialogs.InfoDialog;
import com.dralavia.guessthepicture_arm.dialogs.InstallRewardsDialog;
import com.dralavia.guessthepicture_arm.dialogs.PackChoiceDialog;
import com.dralavia.guessthepicture_arm.housing_ad.HousingConstants;
import com.dralavia.guessthepicture_arm.housing_ad.HousingDialog;
import com.dralavia.guessthepicture_arm.housing_ad.MoreGames;
import com.dralavia.guessthepicture_arm.logic.Constants;
import com.dralavia.guessthepicture_arm.logic.Question;
import com.dralavia.guessthepicture_arm.logic.Wallet;

public class MainMenuActivity extends Activity {
    private static final String TAG = "my_tag";

    /**
     * Intent extra key; when it is true, onCreate skips housingAd.
     */
    public static final String IS_ACTIVITY_RESTARTED = "show_housing_extra";
    /**
     * Preference flag for the packages-button badge. It reads as true until a packages click, or a
     * first play with no saved level, writes false.
     */
    private static final String SHOW_NOTIF_BONUS_KEY = "show_notif_bonus_key_";

    /**
     * Shared by the Facebook login dialog and onActivityResult, which feeds activity results back
     * into it.
     */
    CallbackManager mCallbackManager;

    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Recomputed in onResume from the saved level number and read by the packages click handler.
     */
    private boolean mIsPackagesAllowed = false;

    private AdView mAdView;
    private Button mPackagesButton;
    private Button mPlayButton;
    private Button mRateButton;
    private Button mMoreGamesButton;
    private Button mFbDialogButton;
    private ImageView mIconImage;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // GeneralUtil needs the screen size before adjust calls its relative sizing helpers.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        GeneralUtil.initScreenSize(displayMetrics.widthPixels, displayMetrics.heightPixels);

        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main_menu);
        mCallbackManager = CallbackManager.Factory.create();

        Intent intent = getIntent();

        boolean isFromNotification = intent.getBooleanExtra("com.dralavia.guessthepicturearmenian.isfromnotification", false);

        // Ads are shown unless the remove-ads flag has been saved as true; a missing flag means
        // ads stay on.
        Constants.IS_NEED_TO_SHOW_ADS = !getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", MODE_PRIVATE)
                .getBoolean("com.dralavia.guessthepicture_arm.NEED_TO_REMOVE_ADS", false);

        if (isFromNotification) {
            SharedPreferences preferences = getApplicationContext().
                    getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", MODE_PRIVATE);
            long lastRewardTime = preferences.getLong(
                    "com.dralavia.guessthepicturearmenian.lastrewardtime", 0);

            long currentTimeMillis = System.currentTimeMillis();

            long mills = currentTimeMillis - lastRewardTime;

            // Whole days since the last reward, by integer division. For example, 30 hours gives 1
            // and 23 hours gives 0. With no stored time the default 0 makes the first notification
            // launch qualify.
            long days = mills / (1000 * 60 * 60 * 24);


            if (days >= 1) {
                InstallRewardsDialog rewardsDialog =
                        new InstallRewardsDialog();
                rewardsDialog.setRewardedText(getString(R.string.youhavegot) + " 40 " +
                        getString(R.string.coins));
                rewardsDialog.show(getFragmentManager(),
                        "Bonus Coins");

                // Drops the extra from this activity's intent, so later reads of it here see
                // false. The log below prints that check.
                intent.removeExtra("com.dralavia.guessthepicturearmenian.isfromnotification");

                boolean isFromAfter = intent.getBooleanExtra(
                        "com.dralavia.guessthepicturearmenian.isfromnotification", false);
                Log.i("Notification : ", "isFromAfter = " + isFromAfter);

                Wallet wallet = new Wallet(getApplicationContext());
                wallet.addCoins(Constants.NOTIFICATION_BONUS_COINS);
                wallet.saveWallet(getApplicationContext());

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(
                                Context.NOTIFICATION_SERVICE);

                // Removes the shown notification once its bonus has been granted.
                notificationManager.cancel(Constants.NOTIFICATION_ID);

                SharedPreferences.Editor editor = preferences.edit();
                // commit writes the reward time synchronously, so another bonus needs a further
                // full day from now.
                editor.putLong("com.dralavia.guessthepicturearmenian.lastrewardtime",
                        currentTimeMillis).commit();
            } else {
                Log.i("Notification : ", "Double Reward " + mills / 1000);
            }
        }
        getWindow().
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        boolean isRestarted = false;

        // Without extras the activity counts as not restarted, so housingAd runs.
        if (getIntent().getExtras() != null)
            isRestarted = getIntent().getExtras().getBoolean(
                    IS_ACTIVITY_RESTARTED, false);

        if (!isRestarted) {
            housingAd();
            Log.d(TAG, "onCreate: not restarted");
        }

        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mScreenHeight = displayMetrics.heightPixels;
        mScreenWidth = displayMetrics.widthPixels;

        mPlayButton = (Button) findViewById(R.id.playButton);
        mPackagesButton = (Button) findViewById(R.id.packagesButton);
        mRateButton = (Button) findViewById(R.id.rateButton);
        mFbDialogButton = (Button) findViewById(R.id.fbDialogButton);
        mMoreGamesButton = (Button) findViewById(R.id.moreGamesButton);
        mIconImage = (ImageView) findViewById(R.id.iconImage);

        mPackagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FragmentManager throws IllegalStateException when a dialog is shown after state
                // is saved. Here that exception is swallowed and no dialog appears.
                if (mIsPackagesAllowed) {
                    try {
                        new PackChoiceDialog().show(getFragmentManager(), "dialog");
                    } catch (IllegalStateException ignored) {
                    }
                } else {
                    InfoDialog infoDialog = new InfoDialog();
                    infoDialog.setText(getString(R.string.packages_are_not_available));
                    infoDialog.show(getFragmentManager(), "dialog");
                }

                // Every click clears the badge flag and sets the normal bonus background, even
                // when packages are not yet allowed. That disabled look then returns in the next
                // onResume.
                getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", MODE_PRIVATE).
                        edit().putBoolean(SHOW_NOTIF_BONUS_KEY, false).apply();
                mPackagesButton.setBackgroundResource(R.drawable.bonus_btn);
            }
        });
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The saved level defaults to 1. A value past ARMENIAN_LEVELS_COUNT means all
                // levels are done, so the game-over screen opens instead of gameplay.
                int currentQuestionIndex = getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name",
                        MODE_PRIVATE).getInt("com.dralavia.guessthepicturearmenian.level_number", 1);

                if (currentQuestionIndex > Question.ARMENIAN_LEVELS_COUNT) {
                    Intent gameOverIntent = new Intent(
                            getApplicationContext(), GameOverActivity.class);
                    startActivity(gameOverIntent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), GamePlayActivity.class);
                    startActivity(intent);
                }

                SharedPreferences sharedPreferences = getSharedPreferences(
                        "com.dralavia.guessthepicturearmenian.pref_name",
                        MODE_PRIVATE);

                // Runs after the next activity is started. If no level has been saved yet, a first
                // play clears the badge just like a packages click.
                if (!sharedPreferences.contains("com.dralavia.guessthepicturearmenian.level_number")) {
                    sharedPreferences.
                            edit().putBoolean(SHOW_NOTIF_BONUS_KEY, false).apply();
                    mPackagesButton.setBackgroundResource(R.drawable.bonus_btn);
                }
            }
        });
        mRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the rate dialog and immediately marks the app as rated.
                RateDialog.showRateDialog(MainMenuActivity.this, false);
                RateDialog.appRated(getApplicationContext());
            }
        });
        mMoreGamesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainMenuActivity.this, MoreGames.class);
                startActivity(intent);
            }
        });
        mFbDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FbLoginDialog fbLoginDialog = new FbLoginDialog();
                fbLoginDialog.setCallbackManager(mCallbackManager);
                fbLoginDialog.show(getFragmentManager(), "invite");
            }
        });

        // Needs mScreenHeight and every button view assigned above, because it reads and edits
        // their layout params.
        adjust();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        int currentLevel = getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name",
                MODE_PRIVATE).getInt("com.dralavia.guessthepicturearmenian.level_number", 1);

        // Packages unlock only after the saved level passes PACKAGES_AVAILABILITY_NUMBER.
        mIsPackagesAllowed = currentLevel > Constants.PACKAGES_AVAILABILITY_NUMBER;

        if (!mIsPackagesAllowed) {
            mPackagesButton.setBackgroundResource(R.drawable.bonus_disabled);
        } else {
            mPackagesButton.setBackgroundResource(R.drawable.bonus_btn);
        }

        // Runs after the enable/disable background so the badge background, when due, wins.
        changeBonusButton();

        mAdView = (AdView) findViewById(R.id.adView);

        System.out.println("IS_NEED_TO_SHOW_ADS = " + Constants.IS_NEED_TO_SHOW_ADS);

        // With ads off the banner is hidden and the button block is aligned to the bottom edge to
        // take its place.
        if (Constants.IS_NEED_TO_SHOW_ADS) {

            MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) findViewById(R.id.buttonsLayout).getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

    }

    /**
     * Shows the badge only when the flag is still true and a level has been saved. Level 0 here is
     * the default for a missing value, unlike the default 1 used elsewhere, so a fresh install
     * shows no badge.
     */
    private void changeBonusButton() {
        SharedPreferences sharedPreferences = getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name",
                MODE_PRIVATE);

        boolean showBonusBadge = sharedPreferences.getBoolean(SHOW_NOTIF_BONUS_KEY, true);

        int currentQuestionIndex = sharedPreferences.getInt(
                "com.dralavia.guessthepicturearmenian.level_number", 0);

        System.out.println("BONUS__  b = " + showBonusBadge);
        System.out.println("BONUS__  currentQuestionIndex = " + currentQuestionIndex);


        if (showBonusBadge && (currentQuestionIndex > 0)) {
            mPackagesButton.setBackgroundResource(R.drawable.bonus_notif_btn);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Facebook callback manager so the login dialog gets its outcome.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Counts launches in its own preferences, starting from 1. With HOUSING_RATE N, launches
     * reading 1 to N−1 increase the count and show the splash. The launch reading N resets the
     * count to 1 and shows the housing dialog when online, or the splash when offline, so the
     * cycle repeats every N launches. It does nothing while ads are off.
     */
    private void housingAd() {

        if (!Constants.IS_NEED_TO_SHOW_ADS)
            return;

        SharedPreferences housingAdPreferences = getSharedPreferences(
                "housing_ad_pref_name", MODE_PRIVATE);

        int countOf_launches = housingAdPreferences.getInt("count_of_launches", 1);

        if (countOf_launches >= HousingConstants.HOUSING_RATE) {
            housingAdPreferences.edit().putInt("count_of_launches", 1).apply();

            if (InternetUtil.isOnline(getApplicationContext())) {
                new HousingDialog().show(getFragmentManager(), "housing");
            } else {
                new SplashScreenDialog().show(getFragmentManager(), "splash");
            }
        } else {
            housingAdPreferences.edit().putInt("count_of_launches",
                    countOf_launches + 1).apply();
            new SplashScreenDialog().show(getFragmentManager(), "splash");
        }
    }

    /**
     * Sizes come from GeneralUtil's relative helpers, so these numbers scale with the screen
     * stored in onCreate.
     */
    private void adjust() {
        int smallButtonSize = GeneralUtil.relativeValue(100);

        int packageButtonWidth = GeneralUtil.relativeW(194);
        int packageButtonHeight = GeneralUtil.relativeH(85);

        int imageWidth = GeneralUtil.relativeW(440);
        int imageHeight = GeneralUtil.relativeH(340);

        // Top margin for the icon: half of what is left of the upper half of the screen after the
        // image and half the play button's height.
        int yDifference = (mScreenHeight / 2 - packageButtonHeight / 2 - imageHeight) / 2;
        int leftPadding = GeneralUtil.relativeW(15);
        int topPadding = GeneralUtil.relativeH(10);

        LinearLayout.LayoutParams moreGamesParams =
                (LinearLayout.LayoutParams) mMoreGamesButton.getLayoutParams();
        LinearLayout.LayoutParams rateParams =
                (LinearLayout.LayoutParams) mRateButton.getLayoutParams();
        LinearLayout.LayoutParams fbDialogParams =
                (LinearLayout.LayoutParams) mFbDialogButton.getLayoutParams();

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mPlayButton.getLayoutParams();

        RelativeLayout.LayoutParams packagesParams =
                (RelativeLayout.LayoutParams) mPackagesButton.getLayoutParams();

        RelativeLayout.LayoutParams imageParams =
                (RelativeLayout.LayoutParams) mIconImage.getLayoutParams();


        moreGamesParams.width = smallButtonSize;
        moreGamesParams.height = smallButtonSize;
        moreGamesParams.rightMargin = leftPadding;

        rateParams.width = smallButtonSize;
        rateParams.height = smallButtonSize;
        rateParams.leftMargin = leftPadding;

        fbDialogParams.width = smallButtonSize;
        fbDialogParams.height = smallButtonSize;
        fbDialogParams.leftMargin = leftPadding;

        imageParams.height = imageHeight;
        imageParams.width = imageWidth;
        imageParams.topMargin = yDifference;

        // The play button takes the 194×85 size held in the packageButton variables, while the
        // packages button gets 120×50 below.
        layoutParams.height = packageButtonHeight;
        layoutParams.width = packageButtonWidth;
        // Places the play button a quarter of its height below the vertical middle of the screen.
        layoutParams.topMargin = GeneralUtil.screenH() / 2 + packageButtonHeight / 4;

        packagesParams.width = GeneralUtil.relativeW(120);
        packagesParams.height = GeneralUtil.relativeH(50);
        packagesParams.topMargin = GeneralUtil.relativeH(15);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
