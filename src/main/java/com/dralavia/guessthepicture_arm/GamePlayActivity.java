/*
 * Runs one level of a picture-guessing word game. The GuessView shows a tiled picture, the letter
 * buttons feed taps into GuessLogic, and the empty boxes show the answer typed so far;
 * setLetterButtons redraws both rows from the logic's state after every change. A solved or
 * skipped word opens every tile, shows the next button and slides the letters away; the next
 * button then starts an out-and-back slide of the picture whose callbacks load the next question
 * and bring the letters back. Coins live in the Wallet held by GuessLogic and are shown by
 * updateInfoPane. Rewarded videos first record rewardType; OnAdmobRewarded sets needToReward, and
 * OnAdmobAdClosed pays out through rewardPlayer.
 */
package com.dralavia.guessthepicture_arm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.dralavia.guessthepicture_arm.billing.BuyCoinsDialog;
import com.dralavia.guessthepicture_arm.dialogs.HintDialog;
import com.dralavia.guessthepicture_arm.dialogs.InstallRewardsDialog;
import com.dralavia.guessthepicture_arm.dialogs.InviteDialog;
import com.dralavia.guessthepicture_arm.dialogs.LikeDialog;
import com.dralavia.guessthepicture_arm.dialogs.WatchVideoDialog;
import com.dralavia.guessthepicture_arm.housing_ad.HousingData;
import com.dralavia.guessthepicture_arm.logic.Constants;
import com.dralavia.guessthepicture_arm.logic.GuessLogic;
import com.dralavia.guessthepicture_arm.logic.Tile;
import com.dralavia.guessthepicture_arm.logic.TypeState;
import com.dralavia.guessthepicture_arm.logic.Wallet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * The screen for a single game session. It takes wallet and banner callbacks (updateCoins,
 * removeAd) and rewarded-video callbacks (OnAdmobAdLoaded, OnAdmobRewarded, OnAdmobAdClosed)
 * through the two interfaces it implements. Most state is set up in onCreate, and the view helpers
 * below assume that setup has run.
 */
public class GamePlayActivity extends Activity  implements UpdateActivityInterface, AdmobAds {


    /**
     * Animation lengths in milliseconds. The letters layout slides in over 500 and out over 400,
     * while the next button, coin image and correct image fade in over 700 and out over 300.
     */
    private static final int LAYOUT_ANIMATION_DURATION_SHOW = 500;
    private static final int LAYOUT_ANIMATION_DURATION_HIDE = 400;
    private static final int NEXT_BUTTON_ANIMATION_DURATION_SHOW = 700;
    private static final int NEXT_BUTTON_ANIMATION_DURATION_HIDE = 300;
    /**
     * Delay before each wobble cycle of the empty boxes after a wrong answer. The repeat listener
     * in showWrongAnswerAnimation swaps it for 1000 ms while restarting, then puts it back.
     */
    private static final int START_DELAY_FOR_EMPTY_BOX_ANIMATOR = 100;

    private static String TAG = "my_debug";
    private GuessView mGuessView;
    private RelativeLayout mGuessViewLayout;
    /**
     * Index k is answer position k. Only the first answer-length boxes are made visible, by
     * showHideTableWordBoxes.
     */
    private ImageView[] emptyBoxes;
    /**
     * Index i is the i-th entry of letters, which is what GuessLogic.letterTyped expects. Buttons
     * past letters.length are drawn blank.
     */
    private Button[] letterButtons;
    /**
     * Cached copy of GuessLogic.getCurrentQuestionLetters(). It is refreshed in onCreate,
     * nextQuestion and setLetterButtons, and LetterListener reads its length to decide which
     * buttons answer taps.
     */
    private char[] letters;
    private GuessLogic mGameLogic;


    /**
     * There are fourteen letter buttons, so a question may offer at most fourteen letters.
     * setLetterButtons and LetterListener index this array directly by letter position.
     */
    private int[] letterButtonIds = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9,
            R.id.btn10, R.id.btn11, R.id.btn12, R.id.btn13, R.id.btn14};

    /**
     * There are ten answer boxes, so an answer may be at most ten characters long. The skip
     * listener and setLetterButtons index emptyBoxes by answer position with no bound check.
     */
    private int[] emptyBoxesIds = {R.id.empty1, R.id.empty2, R.id.empty3, R.id.empty4,
            R.id.empty5, R.id.empty6, R.id.empty7, R.id.empty8, R.id.empty9, R.id.empty10};

    private SoundManager mSoundManager;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Parallel to letterSymbols: entry i is the drawable for letterSymbols[i], and both arrays
     * hold 38 entries. A new letter must go into both arrays at the same index, or
     * chooseImageResourceID will map characters to the wrong images.
     */
    private int[] buttonImageResources = {R.drawable.aa, R.drawable.ab,
            R.drawable.ag, R.drawable.ad, R.drawable.ae, R.drawable.az, R.drawable.ae2, R.drawable.auu,
            R.drawable.at2, R.drawable.aj2, R.drawable.ai, R.drawable.al, R.drawable.akh, R.drawable.ats,
            R.drawable.ak, R.drawable.ah, R.drawable.adz, R.drawable.ax, R.drawable.atch, R.drawable.am,
            R.drawable.ay, R.drawable.an, R.drawable.ash, R.drawable.avo, R.drawable.ach, R.drawable.ap,
            R.drawable.aj, R.drawable.ar, R.drawable.as, R.drawable.av, R.drawable.at,
            R.drawable.ar2, R.drawable.ac, R.drawable.au, R.drawable.aph, R.drawable.aq, R.drawable.ao,
            R.drawable.af};

    /**
     * Characters searched by chooseImageResourceID. A character's position here selects its
     * drawable in buttonImageResources.
     */
    private char[] letterSymbols = {'ա', 'բ', 'գ', 'դ', 'ե', 'զ', 'է', 'ը', 'թ', 'ժ',
            'ի', 'լ', 'խ', 'ծ', 'կ', 'հ', 'ձ', 'ղ', 'ճ', 'մ', 'յ', 'ն', 'շ', 'ո', 'չ', 'պ',
            'ջ', 'ռ', 'ս', 'վ', 'տ', 'ր', 'ց', '#', 'փ', 'ք', 'օ', 'ֆ'};

    /**
     * One looping wobble animation per empty box. They are built once in onCreate, started on a
     * wrong answer and cancelled by stopWrongAnswerAnimations.
     */
    private AnimatorSet[] mAnimatorsForEmptyButtons;
    /**
     * One animator per box that turns the box back to rotation 0. Its start value is fixed to the
     * rotation read when it was built in onCreate, not the rotation at the moment it runs.
     */
    private ObjectAnimator[] mRotationStopper;
    private AnimatorSet mTileDisturbAnimatorSet;
    /**
     * The Def entries are the very LayoutParams objects that adjust() sized for the coin image and
     * next button. The Center entries are new params of the same size that centre the views
     * vertically, and appearNextButton switches between the two sets.
     */
    private RelativeLayout.LayoutParams mNextButtonParamsDef;
    private RelativeLayout.LayoutParams mCoinImageParamsDef;
    private RelativeLayout.LayoutParams mNextButtonParamsCenter;
    private RelativeLayout.LayoutParams mCoinImageParamsCenter;


    /**
     * The container of the letter buttons. It is slid down out of sight after a solve and slid
     * back for the next question.
     */
    private View mMovableLetterLayout;
    private TextView mLevelInfoText;
    private TextView mMovesInfoText;
    private TextView mCoinsInfoText;
    private ImageView mSoundImageView;
    private RewardedVideoAd mRewardedVideoAd;
    private ImageView mCoinImage;
    private Button mNextButton;
    private Button mHintsButton;
    private Button mIncreaseCoinsButton;
    private ImageView mCorrectImage;
    private HintDialog mHintDialog;
    private BuyCoinsDialog mBuyCoinsDialog;
    private WatchVideoDialog mWatchDialog;
    private Tracker mTracker;
    /**
     * Null means the main level sequence. Otherwise it names the category passed in the start
     * intent; it is handed to GuessLogic, added to analytics category names and forwarded to
     * GameOverActivity.
     */
    private String bonusCategory = null;
    private Random rand;
    /**
     * Static, so it is shared by every instance of this activity. playRewardedHandMadeMediationAd
     * writes it before a video is shown, and rewardPlayer reads it after the video closes to
     * choose between paying coins and opening a tile.
     */
    private static RewardType rewardType;

    /**
     * Click handlers built in onCreate and handed to each new HintDialog and BuyCoinsDialog, so
     * both dialogs run the same hint and coin actions.
     */
    private View.OnClickListener mWatchListenerForDialog;
    private View.OnClickListener mFirstLetterListenerForDialog;
    private View.OnClickListener mClearLettersListenerForDialog;
    private View.OnClickListener mGetTileListenerForDialog;
    private View.OnClickListener mAskFacebookListenerForDialog;
    private View.OnClickListener mSkipListenerForDialog;
    private View.OnClickListener mFbShareListenerForDialog;
    /**
     * Loaded on the first call to startAnimationForRedButton and reused afterwards.
     */
    private Animation mRedButtonAnimation;

    /**
     * Non-null only while a Facebook login, share or invite is waiting for a result.
     * onActivityResult forwards results only while it is set, and the share callbacks set it back
     * to null.
     */
    private CallbackManager mCallbackManager;
    /**
     * Holds a JSON array of advertised apps, read and rewritten by checkForInstalls.
     */
    private SharedPreferences mInstallsPref;
    private Gson mGson;
    private boolean isRewardedVideoLoaded;
    /**
     * Counts solved or skipped levels since the last interstitial. tryToShowRateDialogOrFBLike
     * raises it, resets it to 0 only when an interstitial is really shown, and lowers it again in
     * rounds where a rate, like or invite dialog may appear.
     */
    private int mLevelsWithoutAd = 0;
    /**
     * Set by OnAdmobRewarded and cleared by OnAdmobAdClosed once rewardPlayer has run, so the
     * payout waits until the video screen is closed.
     */
    private boolean needToReward = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below. The Facebook SDK is
        // initialised here, before any share or login listener can run.
        setContentView(R.layout.activity_main);
        FacebookSdk.sdkInitialize(getApplicationContext());


        // Keeps the display from sleeping while this window is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mInstallsPref = getSharedPreferences("housing_ad_pref_name", MODE_PRIVATE);
        mGson = new Gson();

        // The single rewarded-video object for this activity. Its listener is built with this
        // activity; loading starts at the end of onCreate through loadRewardedVideoAd.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        AdmobRewardedVideo videoListener = new AdmobRewardedVideo(this);
        mRewardedVideoAd.setRewardedVideoAdListener(videoListener);


        rand = new Random();

        mSoundManager = SoundManager.getSoundManager(getApplicationContext());

        mGuessView = (GuessView) findViewById(R.id.guessView);
        mGuessViewLayout = (RelativeLayout) findViewById(R.id.guessViewLayout);
        mMovableLetterLayout = findViewById(R.id.topLettersLayout);
        mCoinImage = (ImageView) findViewById(R.id.coinsImage);
        mNextButton = (Button) findViewById(R.id.nextButton);
        mIncreaseCoinsButton = (Button) findViewById(R.id.watchAndIncreaseButton);
        mCorrectImage = (ImageView) findViewById(R.id.correctImage);
        mHintsButton = (Button) findViewById(R.id.hintsButton);

        // Initially, the next button is not enabled.
        mNextButton.setEnabled(false);
        // Hidden and disabled until appearNextButton runs after a solved or skipped word.
        mNextButton.setVisibility(View.GONE);

        // Shown only by appearNextButton, and only when the level paid a bonus and a rewarded
        // video is loaded.
        mIncreaseCoinsButton.setEnabled(false);
        mIncreaseCoinsButton.setVisibility(View.GONE);

        // Coins image is not visible initially
        mCoinImage.setVisibility(View.GONE);
        // Brought to the front so the correct image draws over its siblings once it is made
        // visible.
        mCorrectImage.bringToFront();
        mCorrectImage.setVisibility(View.GONE);

        // A missing extra gives null, which selects the main levels.
        bonusCategory = getIntent().getStringExtra("com.dralavia.picturetiles.bonus_category_name");

        // The view gets the same GuessLogic instance, so both read one game state. postInvalidate
        // queues a redraw with that state.
        mGameLogic = new GuessLogic(this, bonusCategory);
        mGuessView.setGame(mGameLogic);
        mGuessView.postInvalidate();
        mGuessView.setActivity(this);


        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));

        mAdView = (AdView) findViewById(R.id.adView);
        System.out.println("IS_NEED_TO_SHOW_ADS = " + Constants.IS_NEED_TO_SHOW_ADS);

        // The banner loads only when Constants.IS_NEED_TO_SHOW_ADS is true; otherwise it is hidden
        // here and again in every onResume.
        if (Constants.IS_NEED_TO_SHOW_ADS) {
            MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
            AdRequest adRequest = new AdRequest.Builder().build();

            // Load the adView with the ad request;
            mAdView.loadAd(adRequest);
        } else {
            // Hide the adView
            mAdView.setVisibility(View.GONE);
        }

        //Admob Interstitial

        mInterstitialAd = new InterstitialAd(this);
        // The interstitial starts loading right away so one may be ready by the first solved
        // level. onAdClosed requests a new one, because a shown interstitial is not shown again.
        mInterstitialAd.setAdUnitId(getString(R.string.big_ad_unit_id));
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.i("My Ad:", "Closed");
                requestNewInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The remaining listener methods only log. A failed load is retried only by
                // tryToShowRateDialogOrFBLike, when it finds the ad neither loaded nor loading.
                super.onAdFailedToLoad(errorCode);
                Log.i("My Ad:", "Failed to load");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("My Ad:", "Left application");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("My Ad:", "Opened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("My Ad:", "Loaded...");
            }

        });

        //Google Analytics

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The cast requires this activity to run under AnalyticsApplication. Every trackAnything
        // call sends through this tracker.
        mTracker = application.getDefaultTracker();


        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the two-way slide of the picture. The callbacks on that animation do the
                // actual switch to the next question.
                startGuessViewTransition();
            }
        });

        mIncreaseCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plays a coins video only while the ten-times bonus is unused for this level.
                // rewardPlayer sets that flag after paying, so the button works once per level. If
                // no video is loaded, nothing happens.
                if (!mGameLogic.isTenTimesBonusUsed()) {
                    playRewardedHandMadeMediationAd(RewardType.COINS);
                }
            }
        });

        // One shared listener serves all fourteen buttons; it finds the tapped button by comparing
        // it with each entry of letterButtons.
        LetterListener letterListener = new LetterListener();
        letterButtons = new Button[letterButtonIds.length];
        emptyBoxes = new ImageView[emptyBoxesIds.length];

        for (int i = 0; i < letterButtonIds.length; i++) {
            letterButtons[i] = (Button) findViewById(letterButtonIds[i]);
            letterButtons[i].setOnClickListener(letterListener);
        }

        EmptyBoxesListener emptyBoxesListener = new EmptyBoxesListener();
        for (int i = 0; i < emptyBoxesIds.length; i++) {
            emptyBoxes[i] = (ImageView) findViewById(emptyBoxesIds[i]);
            emptyBoxes[i].setOnClickListener(emptyBoxesListener);
        }

        // The wobble animators need the box views, so they are built only after emptyBoxes has
        // been filled.
        mAnimatorsForEmptyButtons = new AnimatorSet[emptyBoxesIds.length];
        mRotationStopper = new ObjectAnimator[emptyBoxesIds.length];

        for (int i = 0; i < mAnimatorsForEmptyButtons.length; i++) {
            mAnimatorsForEmptyButtons[i] = showWrongAnswerAnimation(emptyBoxes[i], i);
            mRotationStopper[i] = ObjectAnimator.ofFloat(emptyBoxes[i], "rotation", emptyBoxes[i].getRotation(), 0);
        }

        mHintsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each opening of the hints sends an analytics event. A reload of the rewarded
                // video is started if none is ready, so the watch option may be available the next
                // time.
                trackAnything("Hints opened", "hints button", null, 1);

                if (!mRewardedVideoAd.isLoaded()) {
                    Log.i("gtp_ads", "rewarded not loaded, trying to load");
                    loadRewardedVideoAd();
                }

                // A new dialog is built on each tap and given all seven shared listeners. Calling
                // isRewardedHandMadeMediationAdReady also sends a "Failed to load" event whenever
                // no video is ready.
                mHintDialog = new HintDialog();
                mHintDialog.setGetTileListener(mGetTileListenerForDialog);
                mHintDialog.setAskFacebookListener(mAskFacebookListenerForDialog);
                mHintDialog.setClearLetterListener(mClearLettersListenerForDialog);
                mHintDialog.setFirstLetterListener(mFirstLetterListenerForDialog);
                mHintDialog.setWatchListener(mWatchListenerForDialog);
                mHintDialog.setSkipListener(mSkipListenerForDialog);
                mHintDialog.setFbShareListener(mFbShareListenerForDialog);
                mHintDialog.setMediationAdLoaded(isRewardedHandMadeMediationAdReady());

                // The fragment manager throws IllegalStateException if the activity state is
                // already saved. The exception is swallowed, so the dialog simply does not appear.
                try {
                    mHintDialog.show(getFragmentManager(), "hint_dialog");
                } catch (IllegalStateException e) {

                }
            }
        });

        mLevelInfoText = (TextView) findViewById(R.id.levelText);

        mMovesInfoText = (TextView) findViewById(R.id.movesText);

        mCoinsInfoText = (TextView) findViewById(R.id.coinsText);

        mSoundImageView = (ImageView) findViewById(R.id.soundImageView);

        // The sound icon starts out matching the stored sound setting.
        if (mGameLogic.isSoundOn()) {
            mSoundImageView.setBackgroundResource(R.drawable.sound_on);
        } else {
            mSoundImageView.setBackgroundResource(R.drawable.sound_off);
        }

        mSoundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the icon and the GuessLogic sound flag together, so both keep matching.
                if (mGameLogic.isSoundOn()) {
                    mSoundImageView.setBackgroundResource(R.drawable.sound_off);
                    mGameLogic.setSoundOn(false);
                } else {
                    mSoundImageView.setBackgroundResource(R.drawable.sound_on);
                    mGameLogic.setSoundOn(true);
                }
            }
        });
        mCoinsInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the coin count opens the buy-coins dialog. appearNextButton disables
                // this text while a level result is shown.
                showBuyCoinsDialog();
            }
        });

        mWatchListenerForDialog = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A video is played only if one is loaded. Both dialogs are dismissed either way,
                // so the player returns to the board.
                if (isRewardedHandMadeMediationAdReady()) {
                    playRewardedHandMadeMediationAd(RewardType.COINS);
                }

                if (mBuyCoinsDialog != null && mBuyCoinsDialog.isAdded()) {
                    mBuyCoinsDialog.dismiss();
                }
                if (mHintDialog != null && mHintDialog.isAdded()) {
                    mHintDialog.dismiss();
                }
            }
        };

        mFirstLetterListenerForDialog = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coins are checked with getDecodedCoins against the hint cost, and a short
                // balance opens the buy-coins dialog instead of using the hint. The same pattern
                // guards the clear, tile and skip hints.
                if (mGameLogic.getWallet().getDecodedCoins() < Wallet.COST_OF_FIRST_LETTER) {
                    showBuyCoinsDialog();
                } else {
                    if (mGameLogic.isSoundOn()) {
                        mSoundManager.playHintUsedSound();
                    }


                    // Each hint sends two events: one under the level, labelled by hint, and one
                    // under the hint, labelled by level. Labels read "level.answer", so level 12
                    // gives "12." followed by the answer. In a bonus category the names become
                    // "Level of <category>" and "Hints in <category>" so the statistics stay
                    // apart.
                    if (bonusCategory == null) {
                        trackAnything("Level", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "first letter button", 1);

                        trackAnything("Hints", "first letter button", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), 1);

                    } else {
                        trackAnything("Level of " + bonusCategory, mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "first letter button", 1);

                        trackAnything("Hints in " + bonusCategory, "first letter button", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), 1);
                    }
                    // The hint changes the typed letters, so any wrong-answer wobble is stopped
                    // before both rows and the coin count are redrawn.
                    mGameLogic.useFirstLettersHint();

                    stopWrongAnswerAnimations();
                    setLetterButtons();
                    updateInfoPane();
                    if (mHintDialog != null && mHintDialog.isAdded()) {
                        mHintDialog.dismiss();
                    }
                }
            }
        };

        mClearLettersListenerForDialog = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGameLogic.getWallet().getDecodedCoins() < Wallet.COST_OF_CLEAR_LETTERS) {
                    showBuyCoinsDialog();
                } else {
                    if (mGameLogic.isSoundOn()) {
                        mSoundManager.playHintUsedSound();
                    }


                    if (bonusCategory == null) {
                        trackAnything("Level", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "clear button", 1);
                        trackAnything("Hints", "clear button", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), 1);
                    } else {
                        trackAnything("Level of " + bonusCategory, mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "clear button", 1);
                        trackAnything("Hints in " + bonusCategory, "clear button", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), 1);
                    }

                    // Clearing changes the typed letters, so the wobble is stopped and both rows
                    // are redrawn, as for the first-letter hint.
                    mGameLogic.useClearLettersHint();
                    stopWrongAnswerAnimations();
                    setLetterButtons();
                    updateInfoPane();

                    if (mHintDialog != null && mHintDialog.isAdded()) {
                        mHintDialog.dismiss();
                    }
                }
            }
        };

        mGetTileListenerForDialog = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGameLogic.getWallet().getDecodedCoins() < Wallet.COST_OF_TILE) {
                    showBuyCoinsDialog();
                } else {
                    if (mGameLogic.isSoundOn()) {
                        mSoundManager.playHintUsedSound();
                    }
                    if (bonusCategory == null) {
                        trackAnything("Level", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "add tile button", 1);
                        trackAnything("Hints", "add tile button", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), 1);
                    } else {
                        trackAnything("Level of " + bonusCategory, mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "add tile button", 1);
                        trackAnything("Hints in " + bonusCategory, "add tile button", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), 1);
                    }
                    // This hint does not touch the letters, so only the info pane is refreshed
                    // here; the letter rows are left as they are.
                    mGameLogic.useAddTileHint();
                    updateInfoPane();
                    if (mHintDialog != null && mHintDialog.isAdded()) {
                        mHintDialog.dismiss();
                    }
                }
            }
        };

        mAskFacebookListenerForDialog = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Facebook share needs a network connection; offline, a toast is shown and the
                // hint dialog stays open.
                if (!InternetUtil.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                } else {
                    // Take view screenshot
                    Bitmap bitmap = convertToBitmap(findViewById(R.id.topLayout));
                    // The screenshot of the top layout, cropped by the banner height in
                    // convertToBitmap, is shared as a photo with a fixed hashtag.
                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .setShareHashtag(new ShareHashtag.Builder()
                                    .setHashtag("#ԳուշակիրՆկարը")
                                    .build())
                            .build();
                    ShareDialog shareDialog = new ShareDialog(GamePlayActivity.this);

                    // The photo share and its analytics run only if the native share dialog can
                    // show photo content. mCallbackManager is cleared, so no result of this share
                    // is forwarded and no coins are paid for it. The hint dialog closes either
                    // way.
                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                        if (bonusCategory == null) {
                            trackAnything("Level", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "askFb button", 1);

                            trackAnything("Hints", "askFb button", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), 1);
                        } else {
                            trackAnything("Level of " + bonusCategory, mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "askFb button", 1);

                            trackAnything("Hints in " + bonusCategory, "askFb button", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), 1);
                        }
                        shareDialog.show(content, ShareDialog.Mode.NATIVE);
                        mCallbackManager = null;
                    }
                    if (mHintDialog != null && mHintDialog.isAdded()) {
                        mHintDialog.dismiss();
                    }
                }
            }
        };

        mSkipListenerForDialog = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Skip ", "Skip is pressed");
                // Skipping costs Wallet.COST_OF_SKIP. The hint dialog is dismissed before the
                // board changes.
                if (mGameLogic.getWallet().getDecodedCoins() < Wallet.COST_OF_SKIP) {
                    showBuyCoinsDialog();
                } else {
                    if (mGameLogic.isSoundOn()) {
                        mSoundManager.playHintUsedSound();
                    }
                    if (mHintDialog != null && mHintDialog.isAdded()) {
                        mHintDialog.dismiss();
                    }

                    if (bonusCategory == null) {
                        trackAnything("Level", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "skip", 1);

                        trackAnything("Hints", "skip", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), 1);
                    } else {
                        trackAnything("Level of " + bonusCategory, mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "skip", 1);

                        trackAnything("Hints in " + bonusCategory, "skip", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), 1);
                    }
                    mGameLogic.useSkipHint();

                    // Each answer box gets the image of the correct character. This needs an
                    // answer of at most ten characters, the number of boxes.
                    String correctAnswer = mGameLogic.getQuestion().getAnswer();
                    for (int i = 0; i < correctAnswer.length(); ++i) {
                        emptyBoxes[i].setImageResource(chooseImageResourceID(correctAnswer.charAt(i)));
                    }

                    // The level then ends as a solve does: every tile opens, the wobble stops, and
                    // the next button appears with bonus 0, so no coin image or watch button is
                    // shown. The letters slide away, which may also show an interstitial or
                    // dialog.
                    showHiddenImage();
                    stopWrongAnswerAnimations();
                    appearNextButton(0);
                    disappearLettersLayout();
                    updateInfoPane();
                }


            }
        };

        mFbShareListenerForDialog = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing for coins needs a network connection; offline, only a toast is shown.
                if (!InternetUtil.isOnline(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                } else {
                    final ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse("https://www.facebook.com/games/?fbs=-1&app_id=YOUR_FACEBOOK_APP_ID"))
                            .setShareHashtag(new ShareHashtag.Builder()
                                    .setHashtag("#ԳուշակիրՆկարըApp")
                                    .build())
                            .build();


                    final ShareDialog shareDialog = new ShareDialog(GamePlayActivity.this);
                    Log.i("Login", "Entering");
                    // Without a Facebook access token, login comes first. The login result arrives
                    // through onActivityResult and the new callback manager, and only a successful
                    // login opens the feed share dialog. A cancelled or failed login does nothing,
                    // and the hint dialog stays open.
                    if (AccessToken.getCurrentAccessToken() == null) {
                        Log.i("Login", "Not logged in yet");
                        mCallbackManager = CallbackManager.Factory.create();
                        LoginManager.getInstance().registerCallback(mCallbackManager,
                                new FacebookCallback<LoginResult>() {
                                    @Override
                                    public void onSuccess(LoginResult loginResult) {

                                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                                            // A new callback manager replaces the login one, so
                                            // the share result reaches FacebookShareCallback,
                                            // which pays the coins.
                                            mCallbackManager = CallbackManager.Factory.create();
                                            shareDialog.registerCallback(mCallbackManager, new FacebookShareCallback());
                                        }

                                        shareDialog.show(shareLinkContent, ShareDialog.Mode.FEED);
                                        if (mHintDialog != null && mHintDialog.isAdded()) {
                                            mHintDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onError(FacebookException e) {

                                    }
                                });

                        LoginManager.getInstance().logInWithReadPermissions(GamePlayActivity.this, Arrays.asList("public_profile"));
                    } else {
                        Log.i("Login", "Already logged in");
                        // Already logged in: the feed dialog opens right away. Its callback is
                        // registered with a new manager so onActivityResult can route the share
                        // result.
                        mCallbackManager = CallbackManager.Factory.create();
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            shareDialog.show(shareLinkContent, ShareDialog.Mode.FEED);
                            shareDialog.registerCallback(mCallbackManager, new FacebookShareCallback());
                        }

                        if (mHintDialog != null && mHintDialog.isAdded()) {
                            mHintDialog.dismiss();
                        }
                    }
                }


            }
        };

        // The board is drawn in this order: the letters cache, the info pane, both letter rows,
        // then the box visibility for the answer length. adjust() sizes the views, and the guess
        // layout is sized once the first layout pass has run. Finally a rewarded video starts
        // loading.
        letters = mGameLogic.getCurrentQuestionLetters();
        updateInfoPane();
        setLetterButtons();
        showHideTableWordBoxes();
        adjust();
        changeSizeOfGuessLayout();
        loadRewardedVideoAd();
    }

    /**
     * Opens at most one buy-coins dialog at a time: a new one is built only if none exists or the
     * last one is no longer added. It uses the same fragment tag as the hint dialog.
     */
    private void showBuyCoinsDialog() {
        if (mBuyCoinsDialog == null || !mBuyCoinsDialog.isAdded()) {
            mBuyCoinsDialog = new BuyCoinsDialog();
            mBuyCoinsDialog.setWatchListener(mWatchListenerForDialog);
            mBuyCoinsDialog.setFbShareListener(mFbShareListenerForDialog);
            mBuyCoinsDialog.setMediationAdLoaded(isRewardedHandMadeMediationAdReady());

            try {
                mBuyCoinsDialog.show(getFragmentManager(), "hint_dialog");
            } catch (IllegalStateException e) {

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login, share and invite results come back here. They are forwarded only while a
        // callback manager is pending.
        super.onActivityResult(requestCode, resultCode, data);


        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called in onCreate, after each rewarded video closes, and when the hints open with no video
     * ready.
     */
    public void loadRewardedVideoAd() {


        mRewardedVideoAd.loadAd(getString(R.string.admob_rewarded),
                new AdRequest.Builder().build());
    }

    /**
     * Result of a feed share started for coins. All three outcomes clear mCallbackManager so later
     * activity results are not routed here again.
     */
    private class FacebookShareCallback implements FacebookCallback<Sharer.Result> {

        @Override
        public void onSuccess(Sharer.Result sharerResult) {
            Log.d("FACEBOOK__", "success " + sharerResult.getPostId());
            mCallbackManager = null;
            // A successful share adds Wallet.COINS_FOR_FACEBOOK_SHARE and stores the shared flag
            // in the "pref_name" preferences file. That is a different file from the RATE_NAME
            // file read by tryToShowRateDialogOrFBLike.
            getWallet().addCoins(Wallet.COINS_FOR_FACEBOOK_SHARE);
            Toast.makeText(getApplicationContext(), getString(R.string.youhavegot) + " 40 " + getString(R.string.coins) + " !", Toast.LENGTH_SHORT).show();
            trackAnything("Share for coins", "success", null, 1);
            updateInfoPane();
            SharedPreferences pref = getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", MODE_PRIVATE);
            pref.edit().putBoolean("com.dralavia.guessthepicturearmenian.APP_FB_SHARED", true).apply();
        }

        @Override
        public void onCancel() {
            mCallbackManager = null;
            Log.d("FACEBOOK__", "cancel");
            trackAnything("Share for coins", "cancel", null, 1);
        }

        @Override
        public void onError(FacebookException e) {
            mCallbackManager = null;
            Log.d("FACEBOOK__", "error");
            trackAnything("Share for coins", "error", null, 1);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets a wake-up alarm for a broadcast with the notification action. Request code 100 with
        // FLAG_UPDATE_CURRENT gives the same PendingIntent on each start, so every onStart
        // replaces the earlier alarm instead of adding one.
        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.dralavia.guessthepicture_arm.notification");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The day moves two days ahead and the hour is set to 19, while minutes and seconds keep
        // their current values. A start at 10:25:13 on the 5th gives 19:25:13 on the 7th.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        long timeInMillis = calendar.getTimeInMillis();

        Log.i("CALENDAR", calendar.getTime().toString());
        // From API 19 on, plain set() may be delayed or batched by the system, so setExact is used
        // there to keep the chosen time.
        if (Build.VERSION.SDK_INT >= 19) {
            mgr.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        } else {
            mgr.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            Log.i("CALENDAR OLD", calendar.getTime().toString());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the install check each time the activity comes to the front, including after
        // returning from another app. The banner is hidden again if ads have been turned off in
        // the meantime.
        checkForInstalls();

        if (!Constants.IS_NEED_TO_SHOW_ADS) {
            removeAd();
        }
    }

    // Rewards coins for advertised apps that have been installed since the last check
    private void checkForInstalls() {
        // Does nothing until the preference key exists. The stored JSON is read into an array of
        // HousingData.
        if (!mInstallsPref.contains("games_links_for_install")) return;
        ArrayList<HousingData> coinsAdded = new ArrayList<HousingData>();
        int coinsToAdd = 0;
        String gamesLinks = mInstallsPref.getString("games_links_for_install", "");
        HousingData[] arr = mGson.fromJson(gamesLinks, HousingData[].class);
        for (HousingData temp : arr) {
            // The package name is the text after the first '=' in the web URL, so a URL ending in
            // "id=pkg.name" gives "pkg.name". If the URL has no '=', indexOf returns -1 and the
            // whole trimmed URL is used.
            String packageName = temp.mWebUrl.substring(temp.mWebUrl.indexOf('=') + 1).trim();
            // An app pays only once: its flag is set in the array here, and the whole array is
            // written back below.
            if (!temp.mIsAppWasInstalledBefore && isAppInstalled(packageName)) {
                Log.d(TAG, temp.mAppName);
                temp.mIsAppWasInstalledBefore = true;
                coinsAdded.add(temp);
            }
        }
        // The coin values are added up into one reward; two apps worth 20 and 30 give 50 coins and
        // a single dialog. The preference is rewritten only when something was paid.
        if (!coinsAdded.isEmpty()) {
            for (HousingData t : coinsAdded) {
                trackAnything("Install for coins", "Rewarded", t.mAppName + " - " + t.mCoinValue, 1);
                coinsToAdd += t.mCoinValue;
            }
            mGameLogic.addCoins(coinsToAdd);
            updateInfoPane();
            InstallRewardsDialog dialog = new InstallRewardsDialog();
            dialog.setRewardedText(getString(R.string.youhavegot) + " " + coinsToAdd + " " + getString(R.string.coins));
            dialog.show(getFragmentManager(), "installs");
            String json = mGson.toJson(arr);
            mInstallsPref.edit().putString("games_links_for_install", json).apply();

            if (mGameLogic.isSoundOn()) {
                if(mGameLogic.isSoundOn()){
                    mSoundManager.playCoinsAwardedSound();
                }

            }
        }
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is
            // taken to mean not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Game state is saved on every pause. If the current word is already solved, a "Level
        // Passed" event is sent, labelled with its bonus coins.
        mGameLogic.saveState();

        if (mGameLogic.isGuessed()) {
            if (bonusCategory == null) {
                trackAnything("Level Passed", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "" + mGameLogic.calculateBonusCoins(), 1);
            } else {
                trackAnything("Level Passed of " + bonusCategory, mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "" + mGameLogic.calculateBonusCoins(), 1);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void changeSizeOfGuessLayout() {
        Log.d(TAG, "changeSizeOfGuessLayout() called");
        // The sizes are known only after layout, so this waits for the first global layout pass
        // and then removes itself, so it runs once. Before API 16 the same removal has the older
        // method name.
        mGuessView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    mGuessView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mGuessView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                RelativeLayout.LayoutParams guessViewParams = (RelativeLayout.LayoutParams) mGuessView.getLayoutParams();

                int size;
                // Takes the smaller of the GuessView's layout-param width and height and gives
                // that to the container; params of 600 by 480 make the container 480 wide. These
                // are the params values, not measured sizes.
                if (guessViewParams.width < guessViewParams.height) {
                    size = guessViewParams.width;
                } else {
                    size = guessViewParams.height;
                }
                Log.d(TAG, "size = " + size);

                LinearLayout.LayoutParams guessViewLayoutParams = (LinearLayout.LayoutParams) mGuessViewLayout.getLayoutParams();
                guessViewLayoutParams.width = size;

                int guessParamsMerginXY = GeneralUtil.relativeW(5);
                int guessParamsMerginY = GeneralUtil.relativeH(10);
                guessViewParams.setMargins(guessParamsMerginXY, guessParamsMerginY, guessParamsMerginXY, guessParamsMerginY);

            }
        });
    }


    /**
     * Pays for a watched rewarded video, through OnAdmobAdClosed. If the level is solved and
     * rewardType is COINS, ten times the level bonus is paid (bonus 3 gives 30) and the ten-times
     * flag is set. Before a solve, COINS adds Constants.BONUS_FOR_REWARDED_AD. Any other type
     * opens the tile held back for a video, hides the ad icon and replays the touch on that tile.
     */
    public void rewardPlayer() {
        if (mGameLogic.isSoundOn()) {
            if(mGameLogic.isSoundOn()){
                mSoundManager.playCoinsAwardedSound();
            }

        }
        if (mGameLogic.isGuessed()) {
            if (rewardType == RewardType.COINS) {
                mGameLogic.getWallet().addCoins(mGameLogic.calculateBonusCoins() * 10);
                Toast.makeText(getApplicationContext(), getString(R.string.youhavegot) + " " + mGameLogic.calculateBonusCoins() * 10 + getString(R.string.coins) + " !", Toast.LENGTH_SHORT).show();
                trackAnything("10 times bonus", "" + mGameLogic.getCurrentLevelNumber(), "" + (mGameLogic.calculateBonusCoins() * 10), 1);
                mGameLogic.setTenTimesBonusUsed(true);
                Log.d("UNITY", "coins guessed" + mGameLogic.calculateBonusCoins());
            } else {
                mGameLogic.openTileAfterWatchVideo();
                mGuessView.setNeedToShowAdIcon(false);// after reopening tile we don't have to show ad icon
                mGuessView.callOnTouchForLastTile();
            }

        } else {
            if (rewardType == RewardType.COINS) {
                mGameLogic.getWallet().addCoins(Constants.BONUS_FOR_REWARDED_AD);

                Toast.makeText(this, getString(R.string.youhavegot) + " 10 " + getString(R.string.coins) + " ", Toast.LENGTH_SHORT).show();

                Log.d("UNITY", "coins " + mGameLogic.getCoins());
            } else {
                mGameLogic.openTileAfterWatchVideo();
                mGuessView.setNeedToShowAdIcon(false);// after reopening tile we don't have to show ad icon
                mGuessView.callOnTouchForLastTile();
            }

        }
        updateInfoPane();

    }

    /**
     * Same payout rules as rewardPlayer, but every toast and the info-pane refresh go through
     * runOnUiThread, so it can be called from a background thread. The wallet and tile changes run
     * on the calling thread.
     */
    private void rewardVunglePlayer() {
        if (mGameLogic.isSoundOn()) {
            mSoundManager.playCoinsAwardedSound();
        }
        if (mGameLogic.isGuessed()) {
            if (rewardType == RewardType.COINS) {
                mGameLogic.getWallet().addCoins(mGameLogic.calculateBonusCoins() * 10);
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.youhavegot) + " " + mGameLogic.calculateBonusCoins() * 10 + getString(R.string.coins) + " !", Toast.LENGTH_SHORT).show();
                    }
                });
                trackAnything("10 times bonus", "" + mGameLogic.getCurrentLevelNumber(), "" + (mGameLogic.calculateBonusCoins() * 10), 1);
                mGameLogic.setTenTimesBonusUsed(true);
                Log.d("Vungle", "coins guessed" + mGameLogic.calculateBonusCoins());
            } else {
                mGameLogic.openTileAfterWatchVideo();
                mGuessView.setNeedToShowAdIcon(false);// after reopening tile we don't have to show ad icon
                mGuessView.callOnTouchForLastTile();
            }

        } else {
            if (rewardType == RewardType.COINS) {
                mGameLogic.getWallet().addCoins(Constants.BONUS_FOR_REWARDED_AD);
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getBaseContext(), getString(R.string.youhavegot) + " 10 " + getString(R.string.coins) + " ", Toast.LENGTH_SHORT).show();
                    }
                });

                Log.d("Vungle", "coins " + mGameLogic.getCoins());
            } else {
                mGameLogic.openTileAfterWatchVideo();
                mGuessView.setNeedToShowAdIcon(false);// after reopening tile we don't have to show ad icon
                mGuessView.callOnTouchForLastTile();
            }

        }
        runOnUiThread(new Runnable() {
            public void run() {
                updateInfoPane();
            }
        });

    }

    private void adjust() {
        // The screen size in pixels goes to GeneralUtil.initScreenSize before any relative size
        // below is computed.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        GeneralUtil.initScreenSize(metrics.widthPixels, metrics.heightPixels);

        /***** empty boxes ****/
        LinearLayout.LayoutParams[] emptyBoxesParams = new LinearLayout.LayoutParams[emptyBoxes.length];
        // All LayoutParams here are changed in place without setLayoutParams. That takes effect
        // because adjust() runs in onCreate, before the first layout pass.
        for (int i = 0; i < emptyBoxes.length; i++) {
            emptyBoxesParams[i] = (LinearLayout.LayoutParams) emptyBoxes[i].getLayoutParams();
        }
        int emptyButtonSize = GeneralUtil.relativeValue(45);
        int emptyButtonsMargin = GeneralUtil.relativeW(5);

        // Boxes are square, and the horizontal gap is split into half a margin on each side. The
        // pivot is set to the centre so the wrong-answer wobble turns each box about its middle.
        for (int i = 0; i < emptyBoxesParams.length; i++) {
            LinearLayout.LayoutParams params = emptyBoxesParams[i];
            params.width = emptyButtonSize;
            params.height = emptyButtonSize;
            params.leftMargin = params.rightMargin = emptyButtonsMargin / 2;

            emptyBoxes[i].setPivotX(emptyButtonSize / 2);
            emptyBoxes[i].setPivotY(emptyButtonSize / 2);
        }

        int emptyButtonLayoutHeight = GeneralUtil.relativeH(55);
        ((LinearLayout.LayoutParams) findViewById(R.id.emptyButtonLayout).getLayoutParams()).height = emptyButtonLayoutHeight;


        RelativeLayout.LayoutParams correctImageParams = (RelativeLayout.LayoutParams) findViewById(R.id.correctImage).getLayoutParams();
        correctImageParams.width = GeneralUtil.relativeW(140);
        correctImageParams.height = GeneralUtil.relativeH(45);
        correctImageParams.bottomMargin = GeneralUtil.relativeH(10);


        /*** letter buttons ***/

        TableRow.LayoutParams[] buttonsParams = new TableRow.LayoutParams[letterButtons.length];
        // Letter buttons use the same square size as the boxes, with only left and top margins
        // set.
        for (int i = 0; i < letterButtons.length; i++) {
            buttonsParams[i] = (TableRow.LayoutParams) letterButtons[i].getLayoutParams();
        }
        int letterButtonSize = GeneralUtil.relativeValue(45);
        int letterButtonsMargin = GeneralUtil.relativeW(7);
        int letterButtonsMarginY = GeneralUtil.relativeH(2);
        for (TableRow.LayoutParams params : buttonsParams) {
            params.width = letterButtonSize;
            params.height = letterButtonSize;
            params.leftMargin = letterButtonsMargin;
            params.topMargin = letterButtonsMarginY;
        }

        /*** hint button ***/
        LinearLayout.LayoutParams hintButtonParams = (LinearLayout.LayoutParams) findViewById(R.id.hintsButton).getLayoutParams();
        hintButtonParams.height = hintButtonParams.width = GeneralUtil.relativeValue(70);
        hintButtonParams.leftMargin = GeneralUtil.relativeW(10);

        /*** top panel ****/
        RelativeLayout.LayoutParams nextButtonLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.nextButtonLayout).getLayoutParams();
        nextButtonLayoutParams.width = GeneralUtil.relativeW(350);


        /*** coins image ***/
        RelativeLayout.LayoutParams coinImageParams = (RelativeLayout.LayoutParams) findViewById(R.id.coinsImage).getLayoutParams();
        coinImageParams.width = GeneralUtil.relativeW(80);
        coinImageParams.height = GeneralUtil.relativeH(35);
        coinImageParams.topMargin = GeneralUtil.relativeH(15);

        // The coin image's own params become the default set, and a same-sized copy centred
        // vertically becomes the centre set for appearNextButton.
        mCoinImageParamsDef = coinImageParams;
        mCoinImageParamsCenter = new RelativeLayout.LayoutParams(coinImageParams.width, coinImageParams.height);
        mCoinImageParamsCenter.addRule(RelativeLayout.CENTER_VERTICAL);

        /*** next button ***/
        RelativeLayout.LayoutParams nextButtonParams = (RelativeLayout.LayoutParams) findViewById(R.id.nextButton).getLayoutParams();
        nextButtonParams.width = GeneralUtil.relativeW(125);
        nextButtonParams.height = GeneralUtil.relativeH(70);
        nextButtonParams.topMargin = GeneralUtil.relativeH(10);

        // As with the coin image: the default set is the button's own params, and the centre set
        // also aligns the button to the parent's right edge.
        mNextButtonParamsDef = nextButtonParams;

        mNextButtonParamsCenter = new RelativeLayout.LayoutParams(nextButtonParams.width, nextButtonParams.height);
        mNextButtonParamsCenter.addRule(RelativeLayout.CENTER_VERTICAL);
        mNextButtonParamsCenter.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        /*** watch for coins button ***/
        RelativeLayout.LayoutParams watchAndIncreaseButtonParams = (RelativeLayout.LayoutParams) findViewById(R.id.watchAndIncreaseButton).getLayoutParams();
        watchAndIncreaseButtonParams.width = GeneralUtil.relativeW(125);
        watchAndIncreaseButtonParams.height = GeneralUtil.relativeH(70);
        watchAndIncreaseButtonParams.topMargin = GeneralUtil.relativeH(10);

        ((RelativeLayout.LayoutParams) mLevelInfoText.getLayoutParams()).leftMargin = GeneralUtil.relativeW(10);
        RelativeLayout.LayoutParams movesCountImageParams = (RelativeLayout.LayoutParams)findViewById(R.id.movesCountImage).getLayoutParams();
        movesCountImageParams.width = GeneralUtil.relativeValue(40);
        movesCountImageParams.height = GeneralUtil.relativeValue(40);

         RelativeLayout.LayoutParams coins_text_params =
                 (RelativeLayout.LayoutParams ) mCoinsInfoText.getLayoutParams();
         coins_text_params.width = GeneralUtil.relativeW(160);
         coins_text_params.height = GeneralUtil.relativeW(45);
         coins_text_params.rightMargin = GeneralUtil.relativeW(10);

        // Text sizes come from GeneralUtil.getTextSize with base values 28 for the moves count, 18
        // for level and coins, and 12 for the x label.
        float scoreTextSize = GeneralUtil.getTextSize(getWindowManager(), 28);
        float xSize =GeneralUtil.getTextSize(getWindowManager(), 12);
        float levelTextSize =GeneralUtil.getTextSize(getWindowManager(), 18);


       ((TextView )findViewById(R.id.x_text)).setTextSize(xSize) ;
       mLevelInfoText.setTextSize(levelTextSize);
        mMovesInfoText.setTextSize(scoreTextSize);
        mCoinsInfoText.setTextSize(levelTextSize);

        RelativeLayout.LayoutParams soundPermitterBtnParam = (RelativeLayout.LayoutParams) mSoundImageView.getLayoutParams();
        soundPermitterBtnParam.height = GeneralUtil.relativeH(50);
        soundPermitterBtnParam.width = GeneralUtil.relativeW(50);
    }


    private void showGameOverScreen() {
        // show game over screen
        Intent intent = new Intent(getApplicationContext(), GameOverActivity.class);
        // Forwards the bonus category so the game-over screen can act on the same set of levels.
        // finish() removes this screen from the back stack.
        intent.putExtra("com.dralavia.picturetiles.bonus_category_name", bonusCategory);
        startActivity(intent);
        finish();
    }

    /**
     * Sends one Google Analytics event. Null category, action or label fields are left unset, and
     * the value is always sent.
     */
    public void trackAnything(String category, String action, String label, int value) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        if (category != null) {
            builder.setCategory(category);
        }
        if (action != null) {
            builder.setAction(action);
        }
        if (label != null) {
            builder.setLabel(label);
        }
        builder.setValue(value);
        mTracker.send(builder.build());
    }

    /**
     * Starts loading an interstitial. It is called once in onCreate, after each close, and by
     * tryToShowRateDialogOrFBLike when the ad is neither loaded nor loading.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        Log.i("My Ad:", "Request...");
    }

    private Bitmap convertToBitmap(View view) {
        // The bitmap is as wide as the view and as tall as the view minus the banner height, so
        // drawing from the top cuts off a bottom band as tall as the banner. The view must be laid
        // out and taller than the banner, or createBitmap throws for a size that is not positive.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() - mAdView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // The background, or white if there is none, is painted first so the bitmap is not
        // transparent; the view then draws over it.
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }


    private void showHiddenImage() {
        // Each closed tile is marked open and gets its own TileAnimation on the GuessView.
        for (Tile t : mGameLogic.getAllClosedTiles()) {
            t.setOpen(true);
            new TileAnimation(t.getX(), t.getY(), mGameLogic, mGuessView).start();
        }

    }

    public boolean nextQuestion() {
        if (bonusCategory == null) {
            // Sends the level-passed event for the level being left, before the logic moves on.
            trackAnything("Level Passed", mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "" + mGameLogic.calculateBonusCoins(), 1);
        } else {
            trackAnything("Level Passed of " + bonusCategory, mGameLogic.getCurrentLevelNumber() + "." + mGameLogic.getQuestion().getAnswer(), "" + mGameLogic.calculateBonusCoins(), 1);
        }
        // Advances and saves the logic. When no question is left, the game-over screen starts and
        // this activity finishes, but the redraw below still runs on the finished activity.
        // Returns true in every case.
        boolean hasNextQuestion = mGameLogic.nextQuestion();
        mGameLogic.saveState();
        if (!hasNextQuestion) {
            mGuessView.clearAnimation();
            showGameOverScreen();
            this.finish();
        }
        letters = mGameLogic.getCurrentQuestionLetters();
        mGuessView.updateQuestionImage();
        updateInfoPane();
        setLetterButtons();
        showHideTableWordBoxes();
        Log.d("Level number", "" + mGameLogic.getCurrentLevelNumber());
        return true;
    }


    // Shows an interstitial every 4th call; otherwise, every 6th call chooses
    // between the rate dialog, the facebook like dialog and the facebook invite dialog
    private void tryToShowRateDialogOrFBLike() {

        // Each call counts one finished level. Once the count reaches
        // Constants.LEVELS_WITHOUT_BIG_AD_LIMIT, the interstitial is shown if loaded and the count
        // reset; otherwise a load is requested unless one is running, and the next level tries
        // again. That path returns early, so no dialog appears and the dialog counter is not
        // advanced.
        System.out.println("FREQUENCY = mLevelsWithoutAd " + mLevelsWithoutAd);
        mLevelsWithoutAd++;
        if (mLevelsWithoutAd >= Constants.LEVELS_WITHOUT_BIG_AD_LIMIT) {

            if (mInterstitialAd.isLoaded()) {
                Log.i("My\u00a0Ad:", "Next Question: Loaded");
                mInterstitialAd.show();
                mLevelsWithoutAd = 0;
            } else {
                Log.i("My\u00a0Ad:", "Next Question: Failed");
                if (!mInterstitialAd.isLoading()) {
                    requestNewInterstitial();
                } else {
                    Log.i("My\u00a0Ad:", "Next Question: Is Already Loading");
                }
            }
            return;
        }


        // The dialog counter is kept in preferences, so it carries across sessions. A stored or
        // missing 0 is treated as 1.
        SharedPreferences pref = getSharedPreferences("com.dralavia.guessthepicturearmenian.RATE_NAME", MODE_PRIVATE);
        int show = pref.getInt("com.dralavia.guessthepicturearmenian.FREC_PREF", 0);
        if (show == 0) show = 1;
        System.out.println("FREQUENCY = rate_like_counter " + show);

        // A dialog is considered only when the counter is a multiple of
        // Constants.RATE_DIALOG_SHOW_FREQUENCY. The three flags record which of like, rate and
        // invite have already been done.
        if(show % Constants.RATE_DIALOG_SHOW_FREQUENCY == 0) {
            //LIKE
            boolean like = pref.getBoolean("com.dralavia.guessthepicturearmenian.APP_LIKED", false);
            //  RATE
            boolean rate = pref.getBoolean("com.dralavia.guessthepicturearmenian.APP_RATED", false);
            //  INVITE
            boolean invite = pref.getBoolean("com.dralavia.guessthepicturearmenian.APP_INVITED", false);

            System.out.println("FREQUENCY = liked " + like);
            System.out.println("FREQUENCY = rate " + rate);
            System.out.println("FREQUENCY = invite " + invite);

            //if we need to show them  -> create callbakmanager
            if (!like || !invite || !rate) {
                // a dialog round does not count toward the interstitial
                --mLevelsWithoutAd;
                // One callback manager is created and kept, so the result of an invite started
                // below reaches onActivityResult.
                if (mCallbackManager == null) {
                    mCallbackManager = CallbackManager.Factory.create();
                }
            }



            // Neither liked nor rated: a counter that is a multiple of 18 shows the invite if not
            // yet invited; otherwise a multiple of 12 shows the like dialog; otherwise the rate
            // dialog. Past the frequency check, a counter of 36 with no invite yet shows the
            // invite, and 24 shows the like dialog.
            if (!(like || rate)) {

                if ((show % 18) == 0 && !invite ) {
                    InviteDialog.showInviteDialog(this, mCallbackManager);
                } else if ((show % 12 == 0)) {
                    LikeDialog.showLikeDialog(this);
                } else if ((show % Constants.RATE_DIALOG_SHOW_FREQUENCY == 0)) {
                    RateDialog.showRateDialog(this, false);
                }
            } else if (!like) {
                // Rated but not liked: multiples of 12 show the invite if not yet invited;
                // otherwise the like dialog.
                if ((show % 12 == 0) && !invite) {
                    InviteDialog.showInviteDialog(this, mCallbackManager);
                } else if ((show % Constants.RATE_DIALOG_SHOW_FREQUENCY == 0)) {
                    LikeDialog.showLikeDialog(this);
                }
            } else if (!rate) {
                // Liked but not rated: multiples of 12 show the invite if not yet invited;
                // otherwise the rate dialog.
                if ((show % 12 == 0) && !invite ) {
                    InviteDialog.showInviteDialog(this, mCallbackManager);
                } else if ((show % Constants.RATE_DIALOG_SHOW_FREQUENCY == 0)) {
                    RateDialog.showRateDialog(this, false);
                }
            } else if ((show % Constants.RATE_DIALOG_SHOW_FREQUENCY == 0)) {
                // Liked and rated: only the invite remains, shown until the invited flag is
                // stored.
                if (!invite) {
                    InviteDialog.showInviteDialog(this, mCallbackManager);
                }
            }

        }

        // The counter advances and is saved on every call that does not take the interstitial
        // path.
        ++show;
        pref.edit().putInt("com.dralavia.guessthepicturearmenian.FREC_PREF", show).apply();

    }


    public void updateInfoPane() {

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. The level reads
        // "<level> n/total", the moves field shows the remaining tiles, and the coin text shows
        // getCoins().
        mLevelInfoText.setText(String.format(Locale.ENGLISH, "%s %d/%d", getString(R.string.level), mGameLogic.getCurrentLevelNumber(), mGameLogic.getTotalLevelsCount()));
        mMovesInfoText.setText(String.format(Locale.ENGLISH, "%d ", mGameLogic.getRemainingTiles()));
        Log.d("UNITY", "" + mGameLogic.getWallet().getCoins());
        mCoinsInfoText.setText(String.format(Locale.ENGLISH, "%d", mGameLogic.getCoins()));
    }

    public void setLetterButtons() {
        // keyLetters[k] is the index in letters of the letter placed in box k, or
        // Constants.REMOVED_LETTER for a box emptied by the player. index is the number of box
        // positions in use.
        int[] keyLetters = mGameLogic.getTablewordIndexes();
        int index = mGameLogic.getTablewordIndex();
        letters = mGameLogic.getCurrentQuestionLetters();

        // Removed positions are drawn empty first, so a box keeps no stale letter after the player
        // takes its letter back.
        for (int i = 0; i < index; ++i) {

            if (keyLetters[i] == Constants.REMOVED_LETTER) {
                emptyBoxes[i].setImageResource(R.drawable.empty);
            }
        }
        // A letter placed in some box is drawn in that box and its button is blanked; any other
        // letter shows on its button. With letters L0,L1,L2, keyLetters {2, REMOVED} and index 2,
        // box 0 shows L2, button 2 is blank, box 1 is empty, and buttons 0 and 1 show L0 and L1.
        for (int i = 0; i < letters.length; ++i) {
            boolean isTableKey = false;
            for (int k = 0; k < index; ++k) {
                if (keyLetters[k] == i) {
                    emptyBoxes[k].setImageResource(chooseImageResourceID(letters[i]));
                    letterButtons[i].setBackgroundResource(R.drawable.empty);
                    isTableKey = true;
                    break;
                }
            }
            if (!isTableKey) {
                letterButtons[i].setBackgroundResource(chooseImageResourceID(letters[i]));
            }
        }
        // Boxes from index on, and buttons past the letter count, are drawn empty.
        for (int i = index; i < emptyBoxes.length; ++i) {
            emptyBoxes[i].setImageResource(R.drawable.empty);
        }

        for (int i = letters.length; i < letterButtons.length; ++i) {
            letterButtons[i].setBackgroundResource(R.drawable.empty);
        }
    }

    private int chooseImageResourceID(char ch) {
        // A linear search for the character in letterSymbols. A character that is not found gets
        // the last drawable, the same image as the last symbol.
        for (int i = 0; i < letterSymbols.length; ++i) {
            if (ch == letterSymbols[i])
                return buttonImageResources[i];
        }

        return buttonImageResources[buttonImageResources.length - 1];
    }


    public void showHideTableWordBoxes() {
        // Exactly as many boxes as answer characters are visible; the rest are GONE and take no
        // space in their row.
        String str = mGameLogic.getQuestion().getAnswer();
        int strCount = str.length();

        for (int i = 0; i < emptyBoxes.length; ++i) {
            if (i < strCount) {
                emptyBoxes[i].setVisibility(View.VISIBLE);
            } else {
                emptyBoxes[i].setVisibility(View.GONE);
            }
        }
    }

    private class LetterListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            if (mGameLogic.isSoundOn()) {
                mSoundManager.playLetterPressedSound();
            }

            // Only buttons inside the current letter count respond. Blanked buttons inside that
            // range still reach letterTyped, and the logic decides what the tap means.
            for (int i = 0; i < letters.length; ++i) {
                if (letterButtons[i].equals(v)) {
                    TypeState state = mGameLogic.letterTyped(i);

                    // A solve plays the sound, adds the level bonus to the coins, redraws, opens
                    // every tile, shows the next button with that bonus, and slides the letters
                    // away.
                    if (state == TypeState.WORD_GUESSED) {
                        if (mGameLogic.isSoundOn()) {
                            mSoundManager.playCorrectAnswerSound();
                        }
                        int bonus = mGameLogic.calculateBonusCoins();
                        mGameLogic.addCoins(bonus);
                        setLetterButtons();
                        showHiddenImage();
                        appearNextButton(bonus);
                        disappearLettersLayout();

                    } else if (state == TypeState.WRONG_WORD) {
                        // A wrong full word starts the wobble and a red multiply tint on each
                        // visible box. Both stay until stopWrongAnswerAnimations runs, which
                        // removing a letter or using a hint does.
                        setLetterButtons();
                        //boom animation
                        if (mGameLogic.isSoundOn()) {
                            mSoundManager.playWrongAnswerSound();
                        }

                        for (int k = 0; k < emptyBoxes.length; ++k) {
                            ImageView box = emptyBoxes[k];
                            if (box.getVisibility() == View.VISIBLE) {
                                mAnimatorsForEmptyButtons[k].start();
                                box.setColorFilter(0xEEDD2222, PorterDuff.Mode.MULTIPLY);
                            }
                        }

                    } else {
                        setLetterButtons();
                    }
                }
            }

        }
    }

    private class EmptyBoxesListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Once the word is solved, taps on boxes are ignored, so the solved answer can't be
            // changed.
            if (mGameLogic.isGuessed()) {
                return;
            }
            for (int i = 0; i < emptyBoxes.length; ++i) {
                if (emptyBoxes[i].equals(v)) {
                    // Removes the letter at this box position. The answer no longer matches what
                    // was judged wrong, so the wobble and tint are stopped before the redraw.
                    mGameLogic.removeLetter(i);
                    stopWrongAnswerAnimations();
                    setLetterButtons();
                    break;
                }
            }
        }

    }

    public Wallet getWallet() {
        // Passes on the Wallet held by GuessLogic; there is no separate wallet in this activity.
        return mGameLogic.getWallet();
    }

    public GuessLogic getGameLogic() {
        return mGameLogic;
    }

    @Override
    public void updateCoins() {
        // Reloads the wallet from storage before redrawing, so coins changed outside this
        // activity's Wallet object are shown.
        getWallet().reloadWallet(getApplicationContext());
        updateInfoPane();
    }

    @Override
    public void removeAd() {
        // Only hides the banner view; it is not destroyed.
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnAdmobAdClosed() {
        // Pays only if the rewarded callback came before the close, then clears the flag. A new
        // video starts loading every time, because a shown rewarded video can't be shown again.
        if (needToReward) {
            rewardPlayer();
            needToReward = false;
        }
        loadRewardedVideoAd();
    }

    @Override
    public void OnAdmobAdLoaded() {
        // Tells dialogs that already exist that a video is ready. Dialogs created later read
        // readiness directly through isRewardedHandMadeMediationAdReady.
        if (mBuyCoinsDialog != null) {
            mBuyCoinsDialog.setMediationAdLoaded(true);
        }
        if (mHintDialog != null) {
            mHintDialog.setMediationAdLoaded(true);
        }
    }

    @Override
    public void OnAdmobRewarded() {
        // Only records that the video was earned; rewardPlayer runs when the ad closes.
        needToReward = true;
    }

    private void startAnimationForRedButton(View button) {
        // The animation is loaded on first use and set to repeat without end, playing forwards and
        // then backwards.
        if (mRedButtonAnimation == null) {
            mRedButtonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.red_letters_animation);
            mRedButtonAnimation.setRepeatCount(Animation.INFINITE);
            mRedButtonAnimation.setRepeatMode(Animation.REVERSE);
        }
        button.startAnimation(mRedButtonAnimation);
    }

    public void stopWrongAnswerAnimations() {
        // cancel() sets the listener's canceled flag, so the loop in showWrongAnswerAnimation does
        // not restart. The red tint is removed, and stopRotation turns each box back from wherever
        // the wobble left it.
        for (int i = 0; i < mAnimatorsForEmptyButtons.length; ++i) {
            mAnimatorsForEmptyButtons[i].cancel();
            emptyBoxes[i].clearColorFilter();
        }
        stopRotation();
    }

    private AnimatorSet showWrongAnswerAnimation(final ImageView box, final int boxIndex) {
        final AnimatorSet animatorSet = new AnimatorSet();

        // Even and odd boxes swing in opposite directions. For box 0 the angle is -15, so the box
        // turns 0 to 15 over 200 ms, then to -15 over 400 ms, then back to 0 over 200 ms with
        // overshoot, after a first delay of 100 ms.
        float angle = (boxIndex % 2 == 0) ? -15 : 15;
        ObjectAnimator rotationAnim1 = ObjectAnimator.ofFloat(box, "rotation", 0, -angle);
        rotationAnim1.setDuration(200);
        ObjectAnimator rotationAnim2 = ObjectAnimator.ofFloat(box, "rotation", -angle, angle);
        rotationAnim2.setDuration(400);
        ObjectAnimator rotationAnim3 = ObjectAnimator.ofFloat(box, "rotation", angle, 0);
        rotationAnim3.setDuration(200);
        rotationAnim3.setInterpolator(new OvershootInterpolator());

        animatorSet.play(rotationAnim1).after(START_DELAY_FOR_EMPTY_BOX_ANIMATOR);
        animatorSet.play(rotationAnim2).after(rotationAnim1);
        animatorSet.play(rotationAnim3).after(rotationAnim2);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            // Needed because Animator.cancel() reports onAnimationCancel and then also
            // onAnimationEnd. It is reset when the set starts, so a set cancelled once can loop
            // again after the next wrong answer.
            private boolean canceled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                canceled = false;
                Log.d(TAG, "onAnimationStart()");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!canceled) {
                    // Restarts the wobble with a 1000 ms start delay, then puts the start delay
                    // back to START_DELAY_FOR_EMPTY_BOX_ANIMATOR.
                    animatorSet.setStartDelay(1000);
                    animatorSet.start();
                    animatorSet.setStartDelay(START_DELAY_FOR_EMPTY_BOX_ANIMATOR);
                }
                Log.d(TAG, "onAnimationEnd()");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                canceled = true;
                Log.d(TAG, "onAnimationCancel() ");
            }
        });

        return animatorSet;
    }

    public void stopRotation() {
        for (int i = 0; i < emptyBoxes.length; ++i) {
            // Each stopper is cancelled and restarted, so repeated calls begin again. It animates
            // from the rotation captured in onCreate to 0.
            mRotationStopper[i].cancel();
            mRotationStopper[i].start();
        }
    }

    public void disturbTileImage() {
        Log.d(TAG, "disturbTileImage() called");
        // Any running animation on the moves icon is cleared first, so a new call restarts the
        // disturb animation from the beginning.
        ImageView movesCountImage = (ImageView) findViewById(R.id.movesCountImage);
        movesCountImage.clearAnimation();

        Animation moveAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.disturb_tile_animation);
        movesCountImage.startAnimation(moveAnimation);
    }

    // Disappears
    private void disappearLettersLayout() {
/**** TRANSALATE ANIMATION of LAYOUT OF LETTERS DISAPPEARING ***/

        int transY = GeneralUtil.relativeH(150);
        // The letters layout slides down by relativeH(150), and fill-after keeps it drawn there. A
        // view animation moves only the drawing, not the view's position. Hints are turned off
        // until the layout comes back, and the ad or dialog step runs once per solved or skipped
        // level.
        TranslateAnimation animDisappearingLetters = new TranslateAnimation(0, 0, 0, transY);
        animDisappearingLetters.setDuration(LAYOUT_ANIMATION_DURATION_HIDE);
        animDisappearingLetters.setFillAfter(true);
        animDisappearingLetters.setFillBefore(true);

        mMovableLetterLayout.startAnimation(animDisappearingLetters);
        mHintsButton.setEnabled(false);

        // show an interstitial or a rate or like dialog
        tryToShowRateDialogOrFBLike();
    }

    // Appears
    public void appearLettersLayout() {
        int transY = GeneralUtil.relativeH(150);
        // The reverse of the slide-out: the layout slides back up from relativeH(150) below after
        // a 300 ms offset. The hints button is enabled again.
        TranslateAnimation appearingLettersLayout = new TranslateAnimation(0, 0, transY, 0);
        appearingLettersLayout.setDuration(LAYOUT_ANIMATION_DURATION_SHOW);
        appearingLettersLayout.setStartOffset(300);
        appearingLettersLayout.setFillBefore(true);
        appearingLettersLayout.setFillAfter(true);

        mMovableLetterLayout.startAnimation(appearingLettersLayout);
        mHintsButton.setEnabled(true);
    }

    private void appearNextButton(int bonusLevel) {
        /***** next button ******/
        AlphaAnimation animAppearingBtn = new AlphaAnimation(0, 1);
        // The next button fades in and is enabled right away.
        animAppearingBtn.setDuration(NEXT_BUTTON_ANIMATION_DURATION_SHOW);
        animAppearingBtn.setFillAfter(true);
        animAppearingBtn.setFillBefore(true);

        mNextButton.setEnabled(true);
        mNextButton.startAnimation(animAppearingBtn);

        /*** coins ***/
        AlphaAnimation animCoins = new AlphaAnimation(0, 1);
        animCoins.setDuration(NEXT_BUTTON_ANIMATION_DURATION_SHOW);

        mNextButton.setVisibility(View.VISIBLE);


        // A bonus of 0 means a skipped level: no coin image and no watch button are shown.
        if (bonusLevel == 0) {
            mCoinImage.setVisibility(View.GONE);
            mIncreaseCoinsButton.setVisibility(View.GONE);
        } else {

            // Bonuses 1 to 3 choose the coin image with that number, and any other value uses
            // coin2.
            switch (bonusLevel) {
                case 1: {
                    mCoinImage.setBackgroundResource(R.drawable.coin1);
                    break;
                }
                case 2: {
                    mCoinImage.setBackgroundResource(R.drawable.coin2);
                    break;
                }
                case 3: {
                    mCoinImage.setBackgroundResource(R.drawable.coin3);
                    break;
                }
                default:
                    mCoinImage.setBackgroundResource(R.drawable.coin2);
            }

            // With only the coin and next button showing, the centred params are used. If a
            // rewarded video is ready, the watch button is shown as well and the default params
            // are restored so all three fit.
            mCoinImage.setLayoutParams(mCoinImageParamsCenter);
            mNextButton.setLayoutParams(mNextButtonParamsCenter);
            mCoinImage.startAnimation(animCoins);
            mCoinImage.setVisibility(View.VISIBLE);

            if (isRewardedHandMadeMediationAdReady()) {
                mIncreaseCoinsButton.setVisibility(View.VISIBLE);
                mIncreaseCoinsButton.startAnimation(animCoins);
                mIncreaseCoinsButton.setEnabled(true);

                mCoinImage.setLayoutParams(mCoinImageParamsDef);
                mNextButton.setLayoutParams(mNextButtonParamsDef);
            }

            // The coin count can't be tapped while the result is shown; disappearNextButton
            // enables it again.
            mCoinsInfoText.setEnabled(false);
        }


        /*** correct textImage ***/
        AlphaAnimation animTextAppearing = new AlphaAnimation(0, 1);
        // The correct image fades in while rising relativeH(50) into place, and fill-after keeps
        // its final state.
        animTextAppearing.setDuration(NEXT_BUTTON_ANIMATION_DURATION_SHOW);
        animTextAppearing.setFillAfter(true);
        animTextAppearing.setFillBefore(true);

        int transItemUpYEnd = GeneralUtil.relativeH(50);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, transItemUpYEnd, 0);
        translateAnimation.setDuration(NEXT_BUTTON_ANIMATION_DURATION_SHOW);

        AnimationSet texItemAnimationSet = new AnimationSet(true);
        texItemAnimationSet.setFillEnabled(true);
        texItemAnimationSet.setFillAfter(true);
        texItemAnimationSet.setFillBefore(true);
        texItemAnimationSet.addAnimation(animTextAppearing);
        texItemAnimationSet.addAnimation(translateAnimation);

        mCorrectImage.setVisibility(View.VISIBLE);
        mCorrectImage.startAnimation(texItemAnimationSet);


    }


    public void disappearNextButton() {
        /*** coins ****/
        AlphaAnimation disAppearingBtn = new AlphaAnimation(1, 0);
        // One fade animation serves both the next button and the coin image. Its listener hides
        // the buttons at the end, and the next button is disabled before the fade starts.
        disAppearingBtn.setDuration(NEXT_BUTTON_ANIMATION_DURATION_HIDE);
        disAppearingBtn.setFillAfter(true);

        mNextButton.setEnabled(false);
        mCoinsInfoText.setEnabled(true);
        mNextButton.startAnimation(disAppearingBtn);
        disAppearingBtn.setAnimationListener(mViewsDisappearingAnimListener);

        mCoinImage.startAnimation(disAppearingBtn);

        // The watch button is faded only if appearNextButton showed it.
        if (mIncreaseCoinsButton.getVisibility() == View.VISIBLE) {
            AlphaAnimation increaseCoinsDisappearingButton = new AlphaAnimation(1, 0);
            increaseCoinsDisappearingButton.setDuration(NEXT_BUTTON_ANIMATION_DURATION_HIDE);
            increaseCoinsDisappearingButton.setFillAfter(true);

            mIncreaseCoinsButton.setEnabled(false);
            mIncreaseCoinsButton.startAnimation(increaseCoinsDisappearingButton);
        }

        /*** correct text ***/
        AlphaAnimation disAppearingText = new AlphaAnimation(1, 0);
        // The correct image fades while dropping relativeH(50). Fill-after keeps it faded, though
        // its visibility stays VISIBLE.
        disAppearingText.setDuration(NEXT_BUTTON_ANIMATION_DURATION_HIDE);

        int transItemY = GeneralUtil.relativeH(50);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, 0, transItemY);
        translateAnimation1.setDuration(NEXT_BUTTON_ANIMATION_DURATION_HIDE);

        AnimationSet texItemAnimationSet1 = new AnimationSet(false);
        texItemAnimationSet1.setFillEnabled(true);
        texItemAnimationSet1.setFillAfter(true);
        texItemAnimationSet1.addAnimation(disAppearingText);
        texItemAnimationSet1.addAnimation(translateAnimation1);

        mCorrectImage.startAnimation(texItemAnimationSet1);
    }

    /**
     * Drives the change of question during the picture slide. At the start the next question is
     * loaded and the letters slide back while the result views fade and all boxes hide. At the
     * turning point of the out-and-back slide, the boxes for the new answer are shown and animated
     * in, the view's sizes are updated, and touch comes back. At the end the letters layout is
     * made visible.
     */
    private Animation.AnimationListener mCustomViewTransitionListener = new Animation.AnimationListener() {

        public void onAnimationStart(Animation animation) {
            Log.d(TAG, "onAnimationStart: ");
            // nextQuestion may start the game-over screen and finish this activity when no
            // question is left.
            nextQuestion();
            appearLettersLayout();
            disappearNextButton();
            for (ImageView emptyBox : emptyBoxes) {
                emptyBox.setVisibility(View.GONE);
            }
        }

        public void onAnimationRepeat(Animation animation) {
            Log.d(TAG, "onAnimationRepeat() called ");
            showHideTableWordBoxes();
            mGuessView.updateDimensions();
            showLettersShowingAnimation();
            mGuessView.setEnabled(true);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.d(TAG, "onAnimationEnd: ");
            Log.d(TAG, "visibility: " + mMovableLetterLayout.getVisibility());
            Log.d(TAG, "x: " + mMovableLetterLayout.getX());
            Log.d(TAG, "y: " + mMovableLetterLayout.getY());
            Log.d(TAG, "alpha: " + mMovableLetterLayout.getAlpha());
            // The letters layout is set VISIBLE and redrawn once the slide ends.
            mMovableLetterLayout.setVisibility(View.VISIBLE);
            mMovableLetterLayout.invalidate();
        }
    };

    // Hides the next and watch buttons once their fade-out has finished
    private Animation.AnimationListener mViewsDisappearingAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the animation drops its fill-after state, and GONE takes both buttons out
            // of the layout until appearNextButton shows them again.
            mNextButton.clearAnimation();
            mNextButton.setVisibility(View.GONE);
            mIncreaseCoinsButton.clearAnimation();
            mIncreaseCoinsButton.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    public void showLettersShowingAnimation() {
        // Only boxes visible for the current answer get the appear animation, staggered by box
        // index.
        for (int i = 0; i < emptyBoxes.length; ++i) {
            ImageView emptyBox = emptyBoxes[i];
            if (emptyBox.getVisibility() == View.VISIBLE) {
                emptyBox.startAnimation(getAnimationForEmptyBox(i));
                Log.d(TAG, "emptyBox.getWidth() = " + emptyBox.getWidth());
            }
        }
    }

    private Animation getAnimationForEmptyBox(int number) {
        /*** scaling ***/
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillBefore(true);
        // The scale and fade both start number times 100 ms late, so box 4 starts at 400 ms and
        // finishes at 800 ms. The scale grows from half size about the top-left corner.
        scaleAnimation.setStartOffset(number * 100);
        scaleAnimation.setDuration(400);
        scaleAnimation.setInterpolator(new OvershootInterpolator(0.8f));

        /*** alpha ***/
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(true);
        alphaAnimation.setStartOffset(number * 100);
        alphaAnimation.setDuration(400);

        /*** all together ***/
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillEnabled(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    public void startGuessViewTransition() {
        float startX = 0;
        // The end point is the screen width plus relativeW(100), so the picture leaves the screen
        // fully. It runs 800 ms out and, with one REVERSE repeat, 800 ms back, with an
        // anticipating interpolator.
        float endX = GeneralUtil.screenW() + GeneralUtil.relativeW(100);
        float startY = 0;
        float endY = 0;

        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, startY, endY);
        translateAnimation.setDuration(800);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(1);
        translateAnimation.setInterpolator(new AnticipateInterpolator(0.8f));
        translateAnimation.setAnimationListener(mCustomViewTransitionListener);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        // The GuessView ignores touches from here until the listener's repeat callback enables it
        // again.
        mGuessView.setEnabled(false);
        mGuessViewLayout.startAnimation(animationSet);
    }

    public boolean isRewardedHandMadeMediationAdReady() {
        // Reports whether a rewarded video is loaded. Each false result also sends a "Failed to
        // load" event, so every check made while no video is ready counts once.
        if (mRewardedVideoAd.isLoaded()) {
            return true;
        } else {
            trackAnything("Hand_Mediation", "Failed to load", null, 1);
            return false;
        }
    }

    public boolean playRewardedHandMadeMediationAd(RewardType type) {

        // rewardType is stored before the load check, so it is set even when nothing plays.
        // Returns whether the video was shown; the callers here ignore the result.
        rewardType = type;

        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            return true;
        } else {
            trackAnything("Hand_Mediation", "Failed to play", null, 1);
            return false;
        }
    }
}
