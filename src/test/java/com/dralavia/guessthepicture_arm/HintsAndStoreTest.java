/*
 * Checks how coins are spent and earned: hint prices, video rewards, the rate, like and invite
 * prompt between levels, interstitials, and in-app purchases. It reuses GamePlayActivityTest's
 * helpers to start a game from the menu, tap tiles and type answers. Dialogs are fetched by tag
 * after idling three seconds of virtual time, which also lets delayed work such as ad callbacks
 * and level changes run. The ad-load switch and Constants.IS_NEED_TO_SHOW_ADS are static, so they
 * are reset after every test, and billing is cleared before each one.
 */
package com.dralavia.guessthepicture_arm;

import static com.dralavia.guessthepicture_arm.GamePlayActivityTest.play;
import static com.dralavia.guessthepicture_arm.GamePlayActivityTest.tapTile;
import static com.dralavia.guessthepicture_arm.GamePlayActivityTest.text;
import static com.dralavia.guessthepicture_arm.GamePlayActivityTest.typeAnswer;
import static com.dralavia.guessthepicture_arm.GamePlayActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.dralavia.guessthepicture_arm.billing.BuyCoinsDialog;
import com.dralavia.guessthepicture_arm.logic.Constants;
import com.dralavia.guessthepicture_arm.logic.GuessLogic;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HintsAndStoreTest {

    /**
     * Product ids are this prefix plus "500coins" or "removeads".
     */
    private static final String SKU = "com.dralavia.guessthepicture_arm_";

    @Before
    public void setUp() {
        BillingClient.clearForTest();
    }

    @After
    public void tearDown() {
        MobileAds.setLoadsFail(false);
        Constants.IS_NEED_TO_SHOW_ADS = true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static Dialog dialog(GamePlayActivity game, String tag) {
        return ((DialogFragment) game.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void hint(GamePlayActivity game, int button) {
        game.findViewById(R.id.hintsButton).performClick();
        idle();
        dialog(game, "hint_dialog").findViewById(button).performClick();
        idle();
    }

    private static int shownLetters(GamePlayActivity game) {
        int count = 0;
        for (int i = 1; i <= 14; i++) {
            // Counts buttons whose background is not the empty drawable, meaning they still show a
            // letter.
            if (shadowOf(view(game, "btn" + i).getBackground()).getCreatedFromResId() != R.drawable.empty) count++;
        }
        return count;
    }

    @Test
    public void hintsChargeTheirPriceAndShortCoinsOpenTheStore() {
        GamePlayActivity game = play();
        GuessLogic logic = game.getGameLogic();
        int answerLength = logic.getQuestion().getAnswer().length();

        // A tile costs 10 coins, 100 to 90, and adds a move, 10 to 11.
        hint(game, R.id.getTileButton);
        assertEquals("90", text(game, R.id.coinsText));
        assertEquals("11", text(game, R.id.movesText));

        // Two taps of first letter take 15 coins in total and leave the word index at 1.
        hint(game, R.id.firstLetterButton);
        hint(game, R.id.firstLetterButton);
        assertEquals("75", text(game, R.id.coinsText));
        assertEquals(1, logic.getTablewordIndex());

        // Clearing letters costs 20, 75 to 55, leaving the answer's letters plus two others
        // showing.
        hint(game, R.id.clearLettersButton);
        assertEquals("55", text(game, R.id.coinsText));
        assertEquals(answerLength + 2, shownLetters(game));

        // Skipping costs 40, 55 to 15, marks the level guessed, shows next and hides the coins
        // icon.
        hint(game, R.id.skipButton);
        assertEquals("15", text(game, R.id.coinsText));
        assertTrue(logic.isGuessed());
        assertEquals(View.VISIBLE, game.findViewById(R.id.nextButton).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.coinsImage).getVisibility());

        game.findViewById(R.id.nextButton).performClick();
        idle();
        // With 15 coins the skip cannot be paid: the level stays 2, and the tag hint_dialog now
        // holds the buy-coins dialog.
        hint(game, R.id.skipButton);
        assertEquals(2, logic.getCurrentLevelNumber());
        assertTrue(game.getFragmentManager().findFragmentByTag("hint_dialog") instanceof BuyCoinsDialog);
    }

    @Test
    public void videosPayTenCoinsThenTenTimesTheLevelBonusOnce() {
        GamePlayActivity game = play();
        GuessLogic logic = game.getGameLogic();
        hint(game, R.id.freeCoinsButton);
        // A watched video pays 10, 100 to 110.
        dialog(game, "watch_video").findViewById(R.id.watchVideoButton).performClick();
        idle();
        assertEquals("110", text(game, R.id.coinsText));

        typeAnswer(game);
        idle();
        View more = game.findViewById(R.id.watchAndIncreaseButton);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The second tap pays nothing. 110 plus the level bonus of 3 plus ten times that bonus
        // gives 143.
        more.performClick();
        idle();
        more.performClick();
        idle();
        assertEquals(143, logic.getCoins());
        assertEquals("143", text(game, R.id.coinsText));
    }

    @Test
    public void outOfTilesAVideoOpensTheTileUnderItsIcon() {
        GamePlayActivity game = play();
        GuessLogic logic = game.getGameLogic();
        GuessView guessView = game.findViewById(R.id.guessView);
        for (int i = 0; logic.getRemainingTiles() > 0; i++) {
            tapTile(game, i % 5, i / 5);
        }
        // With no moves left, the first tap on a closed tile shows the ad icon, and the second
        // plays the video and opens that tile for free.
        tapTile(game, 4, 4);
        assertTrue(guessView.getNeedToShowAdIcon());
        tapTile(game, 4, 4);
        idle();
        assertTrue(logic.isCellOpen(4, 4));
        assertFalse(guessView.getNeedToShowAdIcon());
        assertEquals(100, logic.getCoins());
    }

    @Test
    public void withoutVideosTheOffersStayOffAndNothingIsPaid() {
        MobileAds.setLoadsFail(true);
        GamePlayActivity game = play();
        GuessLogic logic = game.getGameLogic();
        hint(game, R.id.freeCoinsButton);
        Dialog watch = dialog(game, "watch_video");
        assertEquals(View.GONE, watch.findViewById(R.id.watchVideoButton).getVisibility());
        assertEquals(View.VISIBLE, watch.findViewById(R.id.installForCoinsButton).getVisibility());
        watch.dismiss();

        game.findViewById(R.id.coinsText).performClick();
        idle();
        assertFalse(dialog(game, "hint_dialog").findViewById(R.id.watchVideoButton).isEnabled());
        dialog(game, "hint_dialog").dismiss();

        // Without videos, tapping a spent tile twice leaves it closed.
        for (int i = 0; logic.getRemainingTiles() > 0; i++) {
            tapTile(game, i % 5, i / 5);
        }
        tapTile(game, 4, 4);
        tapTile(game, 4, 4);
        idle();
        assertFalse(logic.isCellOpen(4, 4));

        typeAnswer(game);
        idle();
        assertEquals(View.GONE, game.findViewById(R.id.watchAndIncreaseButton).getVisibility());
        // The guess still pays, 100 to 101 here, against 103 in GamePlayActivityTest, where only
        // one tile had been opened.
        assertEquals(101, logic.getCoins());
    }

    @Test
    public void fromTheFourthGuessedLevelAnInterstitialShows() {
        GamePlayActivity game = play();
        // No interstitial is logged as opened before the fourth level is guessed; one is after the
        // fourth next tap.
        for (int level = 1; level <= 4; level++) {
            assertTrue(ShadowLog.getLogsForTag("My Ad:").stream().noneMatch(l -> l.msg.equals("Opened")));
            typeAnswer(game);
            idle();
            game.findViewById(R.id.nextButton).performClick();
            idle();
        }
        assertTrue(ShadowLog.getLogsForTag("My Ad:").stream().anyMatch(l -> l.msg.equals("Opened")));
    }

    @Test
    public void everySixthCallShowsRateLikeOrInviteByTheStoredFlags() throws Exception {
        GamePlayActivity game = play();
        Method between = GamePlayActivity.class.getDeclaredMethod("tryToShowRateDialogOrFBLike");
        between.setAccessible(true);
        Object[][] cases = {
                {"", 5, 0}, {"", 6, R.id.rateButton}, {"", 12, R.id.likeButton}, {"", 18, R.id.inviteButton},
                {"I", 18, R.id.rateButton}, {"R", 6, R.id.likeButton}, {"R", 12, R.id.inviteButton},
                {"L", 6, R.id.rateButton}, {"L", 12, R.id.inviteButton}, {"RL", 6, R.id.inviteButton},
                {"RLI", 6, 0}};
        for (Object[] c : cases) {
            String flags = (String) c[0];
            game.getSharedPreferences("com.dralavia.guessthepicturearmenian.RATE_NAME", Context.MODE_PRIVATE).edit()
                    .putBoolean("com.dralavia.guessthepicturearmenian.APP_RATED", flags.contains("R"))
                    .putBoolean("com.dralavia.guessthepicturearmenian.APP_LIKED", flags.contains("L"))
                    .putBoolean("com.dralavia.guessthepicturearmenian.APP_INVITED", flags.contains("I"))
                    .putInt("com.dralavia.guessthepicturearmenian.FREC_PREF", (Integer) c[1]).commit();
            // Cleared so the latest dialog can only come from this call; the message, flags plus
            // counter, names the failing row.
            ShadowDialog.reset();
            between.invoke(game);
            Dialog shown = ShadowDialog.getLatestDialog();
            int expected = (Integer) c[2];
            if (expected == 0) {
                assertNull(flags + c[1], shown);
            } else {
                assertTrue(flags + c[1], shown.findViewById(expected) != null);
            }
        }
    }

    @Test
    public void menuRateButtonRatesAndOpensTheStorePage() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.rateButton).performClick();
        // Tapping rate in the menu stores APP_RATED at once; the dialog's rate button then opens
        // the store page with a VIEW intent.
        assertTrue(menu.getSharedPreferences("com.dralavia.guessthepicturearmenian.RATE_NAME", Context.MODE_PRIVATE)
                .getBoolean("com.dralavia.guessthepicturearmenian.APP_RATED", false));
        ShadowDialog.getLatestDialog().findViewById(R.id.rateButton).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dralavia.guessthepicture_arm", store.getDataString());
    }

    @Test
    public void storePurchasesAreUnpaidUntilARecordedPurchaseIsConsumed() {
        GamePlayActivity game = play();
        game.findViewById(R.id.coinsText).performClick();
        idle();
        // Tapping a coin pack alone pays nothing; coins arrive only when a purchase is recorded.
        dialog(game, "hint_dialog").findViewById(R.id.coins200).performClick();
        idle();
        assertEquals("100", text(game, R.id.coinsText));

        // A recorded 500-coin purchase raises 100 to 600.
        BillingClient.recordPurchaseForTest(SKU + "500coins");
        idle();
        assertEquals("600", text(game, R.id.coinsText));

        // Remove-ads hides the banner and, when the coins dialog is reopened, that dialog's
        // remove-ads row.
        BillingClient.recordPurchaseForTest(SKU + "removeads");
        idle();
        assertEquals(View.GONE, game.findViewById(R.id.adView).getVisibility());
        dialog(game, "hint_dialog").dismiss();
        idle();
        game.findViewById(R.id.coinsText).performClick();
        idle();
        assertEquals(View.GONE, dialog(game, "hint_dialog").findViewById(R.id.removeAds).getVisibility());

        // Even with the static flag set back, a new menu and a new game keep the banner hidden, so
        // the choice is persisted.
        Constants.IS_NEED_TO_SHOW_ADS = true;
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, play().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void aRemoveAdsPurchaseInTheHistoryIsRestoredAtConnect() {
        GamePlayActivity game = play();
        game.findViewById(R.id.coinsText).performClick();
        idle();
        BillingClient.recordPurchaseForTest(SKU + "removeads");
        idle();
        // Clearing the stored flag and the static one makes the next game start with the banner
        // showing.
        game.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.NEED_TO_REMOVE_ADS, false).commit();
        Constants.IS_NEED_TO_SHOW_ADS = true;

        GamePlayActivity again = play();
        assertEquals(View.VISIBLE, again.findViewById(R.id.adView).getVisibility());
        // Opening the coins dialog finds the purchase again, hides the banner and stores the flag
        // once more.
        again.findViewById(R.id.coinsText).performClick();
        idle();
        assertEquals(View.GONE, again.findViewById(R.id.adView).getVisibility());
        assertTrue(again.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(Constants.NEED_TO_REMOVE_ADS, false));
    }
}
