/*
 * Plays the game screen end to end. It starts from the menu's play button, opens picture tiles,
 * types answers on the letter buttons, moves to the next level, and checks what survives
 * recreating the activity. The static helpers are also imported by HintsAndStoreTest. Letter
 * buttons and answer boxes are found by resource name with 1-based numbers (btnN, emptyN), while
 * GuessLogic indexes letters from 0. Tile taps are synthesized touches at a cell's centre, and
 * sounds are checked through the SoundPool read by reflection.
 */
package com.dralavia.guessthepicture_arm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import android.content.Context;
import android.media.SoundPool;
import android.widget.ImageView;

import com.dralavia.guessthepicture_arm.logic.GuessLogic;
import com.dralavia.guessthepicture_arm.logic.TypeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

    /**
     * Holds the controller of the latest play(), overwritten on each call, so a test can pause,
     * stop and destroy that game before starting another.
     */
    static ActivityController<GamePlayActivity> controller;

    static GamePlayActivity play() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.playButton).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), intent.getComponent().getClassName());
        // Starting with the menu's own intent keeps whatever the menu puts in it; the component
        // check makes a wrong target fail here.
        controller = Robolectric.buildActivity(GamePlayActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static String text(GamePlayActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString().trim();
    }

    static void typeAnswer(GamePlayActivity game) {
        // Fourteen slots, one per letter button btn1 to btn14.
        type(game, game.getGameLogic().getQuestion().getAnswer(), new boolean[14]);
    }

    /** Taps, for each letter of word, the first unused letter button showing it. */
    static void type(GamePlayActivity game, String word, boolean[] used) {
        char[] letters = game.getGameLogic().getCurrentQuestionLetters();
        for (char c : word.toCharArray()) {
            // Scans for the first unused button showing c and marks it, so repeated letters take
            // distinct buttons. For example, with letters "BAXA…" and word "AA", the first A takes
            // k=1 and the second k=3, clicking btn2 then btn4. If no button matches, k runs past
            // the array and throws.
            int k = 0;
            while (used[k] || letters[k] != c) k++;
            used[k] = true;
            view(game, "btn" + (k + 1)).performClick();
        }
    }

    static View view(GamePlayActivity game, String name) {
        return game.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
    }

    static int resourceOf(android.graphics.drawable.Drawable drawable) {
        // The resource id the drawable was inflated from, so backgrounds can be compared with
        // R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static ShadowSoundPool sounds(GamePlayActivity game) throws Exception {
        // mSoundPool is private, so reflection reads the pool of the SoundManager for this game;
        // its shadow records which resources were played.
        java.lang.reflect.Field field = SoundManager.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(SoundManager.getSoundManager(game)));
    }

    static void tapTile(GamePlayActivity game, int column, int row) {
        GuessView view = game.findViewById(R.id.guessView);
        // Assumes the grid is drawn in a centred square of side min(width, height) split into
        // gridSize cells, and touches the centre of the cell. For a 500x400 view with gridSize 5,
        // size is 400 and cell is 80, so cell (1,1) is touched at x = 50 + 1.5*80 = 170 and y =
        // 120.
        int size = Math.min(view.getWidth(), view.getHeight());
        float cell = size / (float) game.getGameLogic().getQuestion().getGridSize();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                (view.getWidth() - size) / 2f + (column + 0.5f) * cell, (view.getHeight() - size) / 2f + (row + 0.5f) * cell, 0));
    }

    @Test
    public void playsALevelThroughToTheNext() {
        GamePlayActivity game = play();
        GuessLogic logic = game.getGameLogic();
        // The level label ends in current/total after its last space; the regex keeps just that
        // part.
        assertEquals("1/650", text(game, R.id.levelText).replaceAll(".* ", ""));
        assertEquals("100", text(game, R.id.coinsText));
        assertEquals("10", text(game, R.id.movesText));
        int boxes = 0;
        // Only as many of the ten answer boxes are visible as the answer has letters.
        for (int i = 1; i <= 10; i++) {
            if (view(game, "empty" + i).getVisibility() == View.VISIBLE) boxes++;
        }
        assertEquals(logic.getQuestion().getAnswer().length(), boxes);

        // Opening a tile spends one move, 10 to 9, and after a second its fade has reached alpha
        // 0.
        tapTile(game, 1, 1);
        assertTrue(logic.isCellOpen(1, 1));
        assertEquals("9", text(game, R.id.movesText));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, logic.getCellAlpha(1, 1));

        typeAnswer(game);
        assertTrue(logic.isGuessed());
        assertEquals(View.VISIBLE, game.findViewById(R.id.nextButton).getVisibility());
        // Guessing level 1 here pays 3 coins, 100 to 103, and opens every tile.
        assertEquals(103, logic.getCoins());
        assertTrue(logic.getAllClosedTiles().isEmpty());

        game.findViewById(R.id.nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("2/650", text(game, R.id.levelText).replaceAll(".* ", ""));
        assertEquals(false, logic.isGuessed());
    }

    @Test
    public void wrongWordWobblesRedAndATappedBoxGivesItsLetterBack() {
        GamePlayActivity game = play();
        GuessLogic logic = game.getGameLogic();
        String answer = logic.getQuestion().getAnswer();
        char[] letters = logic.getCurrentQuestionLetters();
        // Finds a letter button whose letter is not in the answer, to type as a wrong first
        // letter.
        int filler = 0;
        while (answer.indexOf(letters[filler]) >= 0) filler++;
        view(game, "btn" + (filler + 1)).performClick();
        assertEquals(R.drawable.empty, resourceOf(view(game, "btn" + (filler + 1)).getBackground()));
        boolean[] used = new boolean[14];
        used[filler] = true;
        // The rest of the answer after the wrong letter fills the boxes with a wrong word, which
        // puts a colour filter on the boxes.
        type(game, answer.substring(1), used);
        ImageView first = (ImageView) view(game, "empty1");
        assertTrue(first.getColorFilter() != null);

        // Tapping a filled box empties it, drops the filter and shows the letter on its button
        // again.
        first.performClick();
        assertEquals(R.drawable.empty, resourceOf(first.getDrawable()));
        assertTrue(first.getColorFilter() == null);
        assertTrue(resourceOf(view(game, "btn" + (filler + 1)).getBackground()) != R.drawable.empty);
        // The first unused button with the answer's first letter completes the word; letterTyped
        // takes the 0-based index.
        int firstLetter = 0;
        while (letters[firstLetter] != answer.charAt(0) || used[firstLetter]) firstLetter++;
        assertEquals(TypeState.WORD_GUESSED, logic.letterTyped(firstLetter));
    }

    @Test
    public void withNoTilesLeftTheTileImageShakesWithItsSound() throws Exception {
        GamePlayActivity game = play();
        GuessLogic logic = game.getGameLogic();
        sounds(game).clearPlayed();
        // Taps across rows of five until the moves run out; with 10 moves that covers rows 0 and
        // 1, leaving (4,4) closed.
        for (int i = 0; logic.getRemainingTiles() > 0; i++) {
            tapTile(game, i % 5, i / 5);
        }
        assertEquals("0", text(game, R.id.movesText));
        tapTile(game, 4, 4);
        assertFalse(logic.isCellOpen(4, 4));
        assertTrue(game.findViewById(R.id.movesCountImage).getAnimation() != null);
        assertTrue(sounds(game).wasResourcePlayed(R.raw.no_tiles_remaining));
    }

    @Test
    public void leavingAndComingBackKeepsProgressAndSound() {
        GamePlayActivity game = play();
        GuessLogic logic = game.getGameLogic();
        tapTile(game, 2, 3);
        game.findViewById(R.id.soundImageView).performClick();
        assertFalse(logic.isSoundOn());
        assertEquals(R.drawable.sound_off, resourceOf(game.findViewById(R.id.soundImageView).getBackground()));
        // Cloned so the comparison uses a snapshot rather than an array the logic may keep
        // changing.
        char[] letters = logic.getCurrentQuestionLetters().clone();
        int coins = logic.getCoins();
        // The activity is destroyed without saving instance state, so whatever the new game
        // restores comes from state that outlives the activity.
        controller.pause().stop().destroy();

        GamePlayActivity again = play();
        GuessLogic restored = again.getGameLogic();
        assertTrue(restored.isCellOpen(2, 3));
        assertEquals("9", text(again, R.id.movesText));
        assertEquals(new String(letters), new String(restored.getCurrentQuestionLetters()));
        assertEquals(coins, restored.getCoins());
        assertFalse(restored.isSoundOn());
        assertEquals(R.drawable.sound_off, resourceOf(again.findViewById(R.id.soundImageView).getBackground()));
    }

    @Test
    public void afterTheLastLevelTheGameIsOver() {
        // Starts at level 650, the last; after it the game screen and any later press of the
        // menu's play button both lead to GameOverActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name",
                Context.MODE_PRIVATE).edit().putInt("com.dralavia.guessthepicturearmenian.level_number", 650).commit();
        GamePlayActivity game = play();
        typeAnswer(game);
        game.findViewById(R.id.nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GameOverActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.playButton).performClick();
        assertEquals(GameOverActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
