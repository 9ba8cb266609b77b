/*
 * Exercises the house ads: the more-games grid, the ad dialog shown at launch, the
 * install-for-coins list, and the rules for weighted picks and coin prices. Before each test the
 * local HousingServer is started and its address replaces HousingConstants.URL_LINK, which is
 * restored afterwards. Loads run as AsyncTasks on other threads and post back to the main looper,
 * so await polls while idling. A game counts as installed when a package "com.example." plus its
 * name is added to the shadow package manager. Private methods for picking and pricing are called
 * by reflection.
 */
package com.dralavia.guessthepicture_arm.housing_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.guessthepicture_arm.GamePlayActivity;
import com.dralavia.guessthepicture_arm.MainMenuActivity;
import com.dralavia.guessthepicture_arm.R;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import housing_server.HousingServer;

@RunWith(RobolectricTestRunner.class)
public class HousingAdTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=com.example.";
    /**
     * Static field changed per test, saved here to be put back in tearDown.
     */
    private String mUrlLink;

    @Before
    public void setUp() throws Exception {
        mUrlLink = HousingConstants.URL_LINK;
        HousingConstants.URL_LINK = HousingServer.start(0);
    }

    @After
    public void tearDown() {
        HousingServer.stop();
        HousingConstants.URL_LINK = mUrlLink;
        MobileAds.setLoadsFail(false);
    }

    /** Runs the main looper until done holds, while the AsyncTasks work on their own threads. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep and an idle, about ten seconds; the final assert
        // fails if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void install(String name) {
        PackageInfo info = new PackageInfo();
        // The package name ends in the same name the game's store link ends in, which is how
        // install("wordtiles") hides Word Tiles.
        info.packageName = "com.example." + name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static SharedPreferences housingPrefs() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(HousingConstants.HOUSING_PREF_NAME, 0);
    }

    private static String nextStartedUrl() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void moreGamesShowsNotInstalledGamesByWeightAndClosesWhenServerDown() throws Exception {
        // With Flag Quiz installed the grid holds the other three, in the asserted order Word
        // Tiles, Math Race, Color Sort.
        install("flagquiz");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.moreGamesButton).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        MoreGames games = Robolectric.buildActivity(MoreGames.class, intent).setup().get();
        GridView grid = games.findViewById(R.id.imageGridView);
        await(() -> grid.getChildCount() == 3);
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The loading spinner was created and has been dismissed by the time the items appear.
        assertTrue(spinner instanceof ProgressDialog && !spinner.isShowing());
        assertEquals(3, grid.getNumColumns());
        String[] names = {"Word Tiles", "Math Race", "Color Sort"};
        for (int i = 0; i < 3; i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.appTitleTxt);
            assertEquals(names[i], name.getText().toString());
            assertEquals("fonts/Helvetica.ttf", ((ShadowLegacyTypeface) Shadow.extract(name.getTypeface()))
                    .getFontDescription().getFamilyName());
            ImageView icon = grid.getChildAt(i).findViewById(R.id.appIconImageView);
            assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        }
        // The three items sit left to right inside the grid's width.
        int first = grid.getChildAt(0).getLeft(), second = grid.getChildAt(1).getLeft();
        assertTrue(0 <= first && first < second && second < grid.getChildAt(2).getLeft());
        assertTrue(grid.getChildAt(2).getRight() <= grid.getWidth());
        grid.getChildAt(0).performClick();
        assertEquals(STORE + "wordtiles", nextStartedUrl());

        // With the server down, a new MoreGames finishes itself and shows the server-error toast.
        HousingServer.stop();
        MoreGames down = Robolectric.buildActivity(MoreGames.class, intent).setup().get();
        await(down::isFinishing);
        assertEquals(down.getString(R.string.server_some_error), ShadowToast.getTextOfLatestToast());
    }

    private static FragmentManager launchMenu() {
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get().getFragmentManager();
    }

    @Test
    public void everyFourthLaunchShowsHouseAdOfAGameNotInstalled() throws Exception {
        install("wordtiles");
        install("flagquiz");
        install("mathrace");
        // The first three launches show the splash; the fourth shows the house ad under the tag
        // housing instead.
        for (int launch = 1; launch < 4; launch++) {
            assertNotNull(launchMenu().findFragmentByTag("splash"));
        }
        HousingDialog ad = (HousingDialog) launchMenu().findFragmentByTag("housing");
        ImageView image = ad.getDialog().findViewById(R.id.mainImage);
        await(() -> image.getDrawable() != null);
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        ad.getDialog().findViewById(R.id.closeButton).performClick();
        await(() -> !ad.isAdded());

        // Presetting the stored launch count to 4 makes the next launch an ad launch again.
        housingPrefs().edit().putInt(HousingConstants.COUNT_OF_LAUNCHES, 4).commit();
        HousingDialog again = (HousingDialog) launchMenu().findFragmentByTag("housing");
        ImageView shown = again.getDialog().findViewById(R.id.mainImage);
        await(() -> shown.getDrawable() != null);
        // Only Color Sort is still uninstalled, so the ad is for it, and tapping the ad opens its
        // store page.
        again.getDialog().findViewById(R.id.mainLayout).performClick();
        assertEquals(STORE + "colorsort", nextStartedUrl());

        // With every game installed, an ad launch shows neither the splash nor an ad.
        install("colorsort");
        housingPrefs().edit().putInt(HousingConstants.COUNT_OF_LAUNCHES, 4).commit();
        FragmentManager empty = launchMenu();
        assertNull(empty.findFragmentByTag("splash"));
        await(() -> empty.findFragmentByTag("housing") == null);

        // The same holds when the server cannot be reached.
        HousingServer.stop();
        housingPrefs().edit().putInt(HousingConstants.COUNT_OF_LAUNCHES, 4).commit();
        FragmentManager down = launchMenu();
        assertNull(down.findFragmentByTag("splash"));
        await(() -> down.findFragmentByTag("housing") == null);
    }

    @Test
    public void installForCoinsPaysAnInstalledGameOnce() throws Exception {
        // One stored game, marked as installed before and worth 15 coins; the JSON keys are
        // HousingData's field names for Gson.
        housingPrefs().edit().putString(HousingConstants.GAMES_LINKS_PREF_TAG, "[{\"mWebUrl\":\"" + STORE
                + "oldgame\",\"mAppName\":\"Old Game\",\"mProbability\":10,\"mCoinValue\":15,"
                + "\"mIsAppWasInstalledBefore\":true}]").commit();
        // With videos failing, the video offer is hidden and sharing stays offered.
        MobileAds.setLoadsFail(true);
        ActivityController<GamePlayActivity> controller = Robolectric.buildActivity(GamePlayActivity.class).setup();
        GamePlayActivity game = controller.get();
        TextView coins = game.findViewById(R.id.coinsText);
        int before = Integer.parseInt(coins.getText().toString());
        game.findViewById(R.id.hintsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) game.getFragmentManager().findFragmentByTag("hint_dialog")).getDialog()
                .findViewById(R.id.freeCoinsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offers = ((DialogFragment) game.getFragmentManager().findFragmentByTag("watch_video")).getDialog();
        assertEquals(View.GONE, offers.findViewById(R.id.watchVideoButton).getVisibility());
        assertEquals(View.VISIBLE, offers.findViewById(R.id.shareForCoinsButton).getVisibility());
        offers.findViewById(R.id.installForCoinsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout entries = ((DialogFragment) game.getFragmentManager().findFragmentByTag("install_list"))
                .getDialog().findViewById(R.id.entriesLayout);
        // Waits until four entries show and the last image has loaded. The stored list then holds
        // five games, the server's plus Old Game, ordered by coin value from 25 down to 10.
        await(() -> entries.getChildCount() == 4
                && ((ImageView) entries.getChildAt(3).findViewById(R.id.gameImage)).getDrawable() != null);
        HousingData[] stored = new Gson().fromJson(housingPrefs().getString(
                HousingConstants.GAMES_LINKS_PREF_TAG, ""), HousingData[].class);
        assertEquals("Word Tiles25,Flag Quiz20,Math Race15,Old Game15,Color Sort10", Arrays.stream(stored)
                .map(d -> d.mAppName + d.mCoinValue).collect(Collectors.joining(",")));
        entries.getChildAt(0).findViewById(R.id.installBtn).performClick();
        assertEquals(STORE + "wordtiles", nextStartedUrl());

        // On resume, a dialog tagged installs appears and only Word Tiles pays its 25; Old Game,
        // installed before, pays nothing.
        install("wordtiles");
        install("oldgame");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.getFragmentManager().findFragmentByTag("installs").isAdded());
        assertEquals(before + 25, Integer.parseInt(coins.getText().toString()));
        ((DialogFragment) game.getFragmentManager().findFragmentByTag("installs")).dismiss();
        // A second resume pays nothing more and shows no dialog, so each install pays once.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.getFragmentManager().findFragmentByTag("installs"));
        assertEquals(before + 25, Integer.parseInt(coins.getText().toString()));

        HousingServer.stop();
        // With the server down, the list dialog removes itself and shows the server-error toast.
        new GameListDialog().show(game.getFragmentManager(), "install_list");
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> game.getFragmentManager().findFragmentByTag("install_list") == null);
        assertEquals(game.getString(R.string.server_some_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a game whose store link ends in name, matching the package install(name) adds;
     * mCoinValue keeps its default.
     */
    private static HousingData game(String name, int weight) {
        HousingData data = new HousingData();
        data.mAppName = name;
        data.mWebUrl = STORE + name;
        data.mProbability = weight;
        return data;
    }

    @Test
    public void housePickSkipsInstalledGamesAndFollowsWeights() throws Exception {
        install("flagquiz");
        HousingDialog dialog = new HousingDialog();
        // Added without showing a dialog and committed at once, so the private pick method runs on
        // an attached fragment.
        dialog.setShowsDialog(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getFragmentManager().beginTransaction().add(dialog, "pick").commitNow();
        Method pick = HousingDialog.class.getDeclaredMethod("tryToShowHousingAd", ArrayList.class);
        pick.setAccessible(true);
        ArrayList<HousingData> games = new ArrayList<>(Arrays.asList(
                game("flagquiz", 1000), game("wordtiles", 10), game("mathrace", 30)));
        // Flag Quiz is installed, so even its weight of 1000 must never win.
        int heavier = 0;
        for (int i = 0; i < 2000; i++) {
            String name = ((HousingData) pick.invoke(dialog, games)).mAppName;
            assertFalse(name.equals("flagquiz"));
            heavier += name.equals("mathrace") ? 1 : 0;
        }
        // 30 of 40 draws pick the heavier game: about 1500 of 2000.
        assertTrue(heavier > 1250 && heavier < 1700);
        // When the only uninstalled game has weight 0, nothing is picked.
        assertNull(pick.invoke(dialog, new ArrayList<>(Arrays.asList(game("flagquiz", 1000), game("mathrace", 0)))));
    }

    @Test
    public void installCoinsRiseByQuarterOfTheHighestWeight() throws Exception {
        Method price = GameListDialog.class.getDeclaredMethod("calculateGamePriceOnProbability", int.class, int.class);
        price.setAccessible(true);
        // Each row is weight, highest weight, expected coins. Below a quarter of the highest pays
        // 10, and each further quarter adds 5: 24 of 100 gives 10, 25 gives 15, 50 gives 20, 75
        // gives 25. Equal to the highest gives 25, and a highest of 0 also gives 25.
        int[][] cases = {{24, 100, 10}, {25, 100, 15}, {49, 100, 15}, {50, 100, 20}, {74, 100, 20},
                {75, 100, 25}, {40, 40, 25}, {5, 0, 25}};
        for (int[] c : cases) {
            assertEquals(c[2], price.invoke(new GameListDialog(), c[0], c[1]));
        }
    }
}
