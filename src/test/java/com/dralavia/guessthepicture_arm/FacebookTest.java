/*
 * Drives the game's Facebook features under Robolectric. These are sharing for coins, asking
 * friends with a screenshot, the invite and like prompts shown between levels, and the menu's
 * login button. Helpers find dialog fragments by tag and click their views. They answer the login,
 * share and game-request activities the SDK starts by handing back result intents, and idle the
 * main looper around each step so posted work runs. Every test ends with the access token cleared,
 * so a login in one test cannot change the path the next one takes.
 */
package com.dralavia.guessthepicture_arm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /**
     * Prefix used both for preference file names and for keys: prefs("pref_name") opens file P +
     * "pref_name", and its share flag is read under P + "APP_FB_SHARED".
     */
    private static final String P = "com.dralavia.guessthepicturearmenian.";

    @After
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(P + name, Context.MODE_PRIVATE);
    }

    private static GamePlayActivity game() {
        return Robolectric.buildActivity(GamePlayActivity.class).setup().get();
    }

    private static View view(Activity a, String tag, int id) {
        // Idling first lets a fragment shown by the previous click be committed and its dialog
        // created; otherwise the lookup returns null and the cast chain throws.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    private static View tap(Activity a, String tag, int id) {
        View v = view(a, tag, id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    private static Intent started(Activity a, String action) {
        // Pops the next activity started for a result and checks its action; if nothing was
        // started, reading .intent throws and fails the test.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(action, intent.getAction());
        return intent;
    }

    private static void answer(Activity a, Intent request, int code, Intent data) {
        // The request passed must be the popped intent so the shadow can pair the result with its
        // request code; idling then runs what the activity posts in response.
        shadowOf(a).receiveResult(request, code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String coins(Activity a) {
        return ((TextView) a.findViewById(R.id.coinsText)).getText().toString();
    }

    /**
     * Skipping ends the level, which is where the rate, like or invite prompt appears; callers
     * read it through ShadowDialog.getLatestDialog.
     */
    private static void skipLevel(GamePlayActivity a) {
        a.findViewById(R.id.hintsButton).performClick();
        tap(a, "hint_dialog", R.id.skipButton);
    }

    @Test
    public void shareForCoinsFromHintsLogsInPaysAndHidesItems() {
        GamePlayActivity a = game();
        a.findViewById(R.id.hintsButton).performClick();
        tap(a, "hint_dialog", R.id.freeCoinsButton);
        tap(a, "watch_video", R.id.shareForCoinsButton);
        // With no token, the share button starts login first; the share activity, in FEED mode,
        // starts only after login returns OK.
        answer(a, started(a, LoginManager.ACTION_LOGIN), Activity.RESULT_OK, null);
        Intent share = started(a, ShareDialog.ACTION_SHARE);
        assertEquals("FEED", share.getStringExtra(ShareDialog.EXTRA_MODE));
        // A result carrying a post id counts as a share: the balance goes from 100 to 140 and the
        // toast names the 40-coin reward.
        answer(a, share, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "p"));

        assertEquals("140", coins(a));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" 40 "));
        assertTrue(prefs("pref_name").getBoolean(P + "APP_FB_SHARED", false));
        // Once the flag is stored, both share rows stay hidden: the one in the free-coins dialog
        // and the one in the dialog the coins counter opens, also found under the tag hint_dialog.
        a.findViewById(R.id.hintsButton).performClick();
        tap(a, "hint_dialog", R.id.freeCoinsButton);
        assertEquals(View.GONE, view(a, "watch_video", R.id.shareForCoinsLayout).getVisibility());
        a.findViewById(R.id.coinsText).performClick();
        assertEquals(View.GONE, view(a, "hint_dialog", R.id.fbShareLayout).getVisibility());
    }

    @Test
    public void shareForCoinsOfflineLoggedInCancelAndError() {
        GamePlayActivity a = game();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.coinsText).performClick();
        View share = tap(a, "hint_dialog", R.id.fbShareButton);
        assertEquals(a.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        shadowOf(cm).setActiveNetworkInfo(network);
        // A current token skips login, so the share activity starts directly.
        AccessToken.setCurrentAccessToken(new AccessToken("t"));
        share.performClick();
        // Neither a cancel nor an OK result with an error extra pays: the balance stays 100 and
        // the flag stays false.
        answer(a, started(a, ShareDialog.ACTION_SHARE), Activity.RESULT_CANCELED, null);
        share.performClick();
        answer(a, started(a, ShareDialog.ACTION_SHARE), Activity.RESULT_OK, new Intent().putExtra("error", "x"));
        assertEquals("100", coins(a));
        assertFalse(prefs("pref_name").getBoolean(P + "APP_FB_SHARED", false));
    }

    @Test
    public void askFriendsSharesScreenshotOfGame() {
        GamePlayActivity a = game();
        a.findViewById(R.id.hintsButton).performClick();
        tap(a, "hint_dialog", R.id.askFacebookButton);
        Intent share = started(a, ShareDialog.ACTION_SHARE);
        assertEquals("SharePhotoContent", share.getStringExtra(ShareDialog.EXTRA_CONTENT_TYPE));
        assertEquals(1, share.getIntExtra(ShareDialog.EXTRA_PHOTO_COUNT, 0));
    }

    @Test
    public void inviteBetweenLevelsStoresFlagThatRotationRespects() {
        // The prompt counter lives in the RATE_NAME file; preset to 18, the prompt after the skip
        // is the invite dialog.
        prefs("RATE_NAME").edit().putInt(P + "FREC_PREF", 18).commit();
        GamePlayActivity a = game();
        skipLevel(a);
        ShadowDialog.getLatestDialog().findViewById(R.id.inviteButton).performClick();
        answer(a, started(a, GameRequestDialog.ACTION_GAME_REQUEST), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(GameRequestDialog.EXTRA_RECIPIENTS, new ArrayList<>(Arrays.asList("f"))));
        assertTrue(prefs("RATE_NAME").getBoolean(P + "APP_INVITED", false));

        // A fresh game with the counter again at 18 now gets the rate prompt, because the invite
        // flag is set.
        prefs("RATE_NAME").edit().putInt(P + "FREC_PREF", 18).commit();
        skipLevel(game());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rateButton));
    }

    @Test
    public void likeBetweenLevelsStoresFlag() {
        prefs("RATE_NAME").edit().putInt(P + "FREC_PREF", 12).commit();
        skipLevel(game());
        // Reaching the like prompt alone sets APP_LIKED; nothing in it is tapped.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.likeButton));
        assertTrue(prefs("RATE_NAME").getBoolean(P + "APP_LIKED", false));
    }

    @Test
    public void menuFacebookButtonLogsInAndCloses() {
        MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The menu button shows a dialog tagged invite whose own button with the same id starts
        // login; a successful login leaves a token and removes that dialog.
        a.findViewById(R.id.fbDialogButton).performClick();
        tap(a, "invite", R.id.fbDialogButton);
        answer(a, started(a, LoginManager.ACTION_LOGIN), Activity.RESULT_OK, null);
        assertNotNull(AccessToken.getCurrentAccessToken());
        assertNull(a.getFragmentManager().findFragmentByTag("invite"));
    }
}
