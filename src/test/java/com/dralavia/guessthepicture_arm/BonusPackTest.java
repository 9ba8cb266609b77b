/*
 * Robolectric tests of bonus packs, driven through MainMenuActivity, GamePlayActivity and
 * GuessLogic. State is planted in, and read back from, the preference file named by
 * Constants.SHARED_PREF_NAME. The tests cover pack backgrounds for stored states and which pack
 * taps start a game at its saved level. They also cover finishing a pack's last level, the message
 * when packs are unavailable, the packages-button badge, and that pack progress uses keys suffixed
 * with the pack name.
 */
package com.dralavia.guessthepicture_arm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dralavia.guessthepicture_arm.dialogs.InfoDialog;
import com.dralavia.guessthepicture_arm.dialogs.PackChoiceDialog;
import com.dralavia.guessthepicture_arm.logic.Constants;
import com.dralavia.guessthepicture_arm.logic.GuessLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BonusPackTest {

    /**
     * Same file and mode 0 (private) as the app, so values written here are what the activities
     * read.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(Constants.SHARED_PREF_NAME, 0);

    /**
     * Clicks the packages button and drains the main looper so the fragment transaction commits.
     * It then returns whatever was shown under tag "dialog": a PackChoiceDialog or an InfoDialog,
     * depending on progress.
     */
    private static Fragment clickPackages(Activity menu) {
        menu.findViewById(R.id.packagesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getFragmentManager().findFragmentByTag("dialog");
    }

    /**
     * Reads the drawable resource id the background was inflated from, via the Robolectric shadow,
     * so it can be compared with R.drawable ids.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Returns the trimmed first line of a pack level file. The tests expect the game's question to
     * use that line as its ResID.
     */
    private static String levelImage(String category, int level) throws Exception {
        return new java.io.BufferedReader(new java.io.InputStreamReader(RuntimeEnvironment.getApplication()
                .getAssets().open("levels/bonus/" + category + "/" + level + ".txt"))).readLine().trim();
    }

    @Test
    public void packsDialogShowsStoredStatesAndStartsOpenedPack() throws Exception {
        // sports is stored as CLOSED and cities as COMPLETED, while flags has no entry. animals is
        // set to level 2.
        prefs.edit().putString("sports", "CLOSED").putString("cities", "COMPLETED")
                .putInt(Constants.LEVEL_NUMBER + "animals", 2).commit();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Dialog dialog = ((PackChoiceDialog) clickPackages(menu)).getDialog();
        assertEquals(R.drawable.sports_pack_locked, background(dialog.findViewById(R.id.sportsPackage)));
        assertEquals(R.drawable.cities_pack_completed, background(dialog.findViewById(R.id.citiesPackage)));
        // flags has no stored state yet shows its plain background, so a missing key means an
        // ordinary open pack.
        assertEquals(R.drawable.flags_pack, background(dialog.findViewById(R.id.flagsPackage)));

        dialog.findViewById(R.id.citiesPackage).performClick();
        // Tapping a completed pack starts no activity.
        assertNull(shadowOf(menu).getNextStartedActivity());
        dialog.findViewById(R.id.animalsPackage).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), started.getComponent().getClassName());

        // Building the game from the captured intent proves the intent carries the pack, since the
        // game opens at animals level 2.
        GuessLogic logic = Robolectric.buildActivity(GamePlayActivity.class, started).setup().get().getGameLogic();
        assertEquals(levelImage("animals", 2), logic.getQuestion().getResID());
        // This pack level uses a 7x7 grid, whereas getGridSize(2) for a main level gives 5.
        assertEquals(7, logic.getQuestion().getGridSize());
    }

    @Test
    public void finishingLastLevelCompletesPackAndOpensGameOver() throws Exception {
        // Starting at level 30 makes the next correct answer finish the cities pack.
        prefs.edit().putInt(Constants.LEVEL_NUMBER + "cities", 30).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class)
                .putExtra(Constants.BONUS_CATEGORY_NAME, "cities");
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
        GuessLogic logic = game.getGameLogic();
        assertEquals(levelImage("cities", 30), logic.getQuestion().getResID());
        GamePlayActivityTest.typeAnswer(game);
        game.findViewById(R.id.nextButton).performClick();
        // Advances the main looper clock two seconds, so posts delayed up to then run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The pack state is stored as the string COMPLETED under the bare pack name, the same key
        // the chooser reads.
        assertEquals("COMPLETED", prefs.getString("cities", null));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), started.getComponent().getClassName());
        // The pack name travels on to GameOverActivity, which adds it to its title.
        assertEquals("cities", started.getStringExtra(Constants.BONUS_CATEGORY_NAME));
        // The game screen finishes itself rather than staying under the game-over screen.
        assertTrue(game.isFinishing());
    }

    @Test
    public void unavailablePackagesShowInfo() {
        // With main level 0, the packages button shows an InfoDialog instead of the pack chooser.
        prefs.edit().putInt(Constants.LEVEL_NUMBER, 0).commit();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Dialog info = ((InfoDialog) clickPackages(menu)).getDialog();
        assertEquals(menu.getString(R.string.packages_are_not_available),
                ((TextView) info.findViewById(R.id.subMessageText)).getText().toString());
    }

    @Test
    public void bonusBadgeShowsUntilPacksOpened() {
        // At main level 5 packs are available, and the button carries the notification badge until
        // the chooser has been opened once.
        prefs.edit().putInt(Constants.LEVEL_NUMBER, 5).commit();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals(R.drawable.bonus_notif_btn, background(menu.findViewById(R.id.packagesButton)));
        clickPackages(menu);
        assertEquals(R.drawable.bonus_btn, background(menu.findViewById(R.id.packagesButton)));
        // A new menu still shows the plain button, so the badge being cleared is persisted, not
        // just set on the view.
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals(R.drawable.bonus_btn, background(menu.findViewById(R.id.packagesButton)));
    }

    @Test
    public void packProgressIsKeptApartFromMainLevels() {
        // Main level 7 and sports level 3 are stored side by side, to prove the pack reads only
        // its own key.
        prefs.edit().putInt(Constants.LEVEL_NUMBER, 7).putInt(Constants.LEVEL_NUMBER + "sports", 3).commit();
        GuessLogic logic = new GuessLogic(Robolectric.buildActivity(Activity.class).setup().get(), "sports");
        assertEquals(3, logic.getCurrentLevelNumber());
        // On this 7-wide grid, cell (6, 6) maps to bit 6*7+6 = 48 of the pack's tile bitmap.
        logic.openTile(6, 6);
        logic.saveState();
        assertEquals(1L << 48, prefs.getLong(Constants.TILES_BITMAP + "sports", 0));
        // The main-level bitmap key is never written by a pack game.
        assertFalse(prefs.contains(Constants.TILES_BITMAP));

        // Passing the question's own answer solves the level. saveState followed by an idle looper
        // lets the advance be stored.
        logic.checkAnswer(logic.getQuestion().getAnswer());
        logic.saveState();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the sports level advances, to 4. The main level stays 7 and no pack state string is
        // stored.
        assertEquals(4, prefs.getInt(Constants.LEVEL_NUMBER + "sports", 0));
        assertEquals(7, prefs.getInt(Constants.LEVEL_NUMBER, 0));
        assertNull(prefs.getString("sports", null));
    }
}
