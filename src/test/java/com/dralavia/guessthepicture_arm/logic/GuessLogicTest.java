/*
 * Unit tests for the guessing game's logic, run under Robolectric so Android classes work on the
 * JVM. They cover typing and removing answer letters, paid hints, opening picture tiles, saving
 * and restoring progress, level shuffling, the encoded coin wallet and level loading. Each test
 * builds GuessLogic on a plain Activity and drives it only through its public methods, checking
 * the returned state enums, coins and counters. Two helpers turn the current answer into
 * letter-pool indexes, so a test can type right or wrong letters without knowing the level. Saved
 * state is shared by instances built on the same activity, so saveState must run before the
 * construction that should read it.
 */
package com.dralavia.guessthepicture_arm.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dralavia.guessthepicture_arm.LevelReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GuessLogicTest {

    /**
     * Passed as the Context to every GuessLogic, Wallet and LevelReader call; its shared
     * preferences hold the saved game and wallet.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // get() without setup() runs none of the activity lifecycle; the activity only serves as a
        // Context.
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    /** Pool index for each answer letter, each index used once. */
    private static int[] answerIndexes(GuessLogic logic) {
        String answer = logic.getQuestion().getAnswer();
        char[] letters = logic.getCurrentQuestionLetters();
        int[] result = new int[answer.length()];
        // used stops a repeated letter from mapping two answer positions to one tile; answer "AA"
        // over pool "XAA" gives {1, 2}, not {1, 1}. A letter missing from the pool would leave its
        // entry at 0, so the tests rely on the pool holding the whole answer.
        boolean[] used = new boolean[letters.length];
        for (int k = 0; k < answer.length(); k++) {
            for (int i = 0; i < letters.length; i++) {
                if (!used[i] && letters[i] == answer.charAt(k)) {
                    used[i] = true;
                    result[k] = i;
                    break;
                }
            }
        }
        return result;
    }

    /** A pool index that is not in the answer and spells another first letter. */
    private static int fillerIndex(GuessLogic logic, int[] idx) {
        char[] letters = logic.getCurrentQuestionLetters();
        int filler = -1;
        // The filler < 0 test ends the scan at the first match; -1 comes back if no index
        // qualifies.
        for (int i = 0; i < letters.length && filler < 0; i++) {
            boolean inAnswer = false;
            // idx is used as a set here: inAnswer turns true if any answer index equals i.
            for (int k : idx) inAnswer |= k == i;
            // A letter other than the first answer letter makes the word wrong once it sits in
            // slot 0; answer "CAT" in pool "CATXYZ" with idx {0, 1, 2} gives 3.
            if (!inAnswer && letters[i] != letters[idx[0]]) filler = i;
        }
        return filler;
    }

    @Test
    public void typingFillsSlotsAndRemovingLeavesHoles() {
        GuessLogic logic = new GuessLogic(activity, null);
        int[] idx = answerIndexes(logic);
        int filler = fillerIndex(logic, idx);

        // The filler lands in slot 0; typing the same pool index again gives TYPE_ERROR, so one
        // tile can be placed only once.
        assertEquals(TypeState.TYPE_OK, logic.letterTyped(filler));
        assertEquals(TypeState.TYPE_ERROR, logic.letterTyped(filler));
        TypeState last = null;
        // The other answer letters fill slots 1 onward; the word is full but starts with the
        // filler, so the last call reports WRONG_WORD.
        for (int k = 1; k < idx.length; k++) last = logic.letterTyped(idx[k]);
        assertEquals(TypeState.WRONG_WORD, last);
        assertEquals(TypeState.NO_SPACE, logic.letterTyped(idx[0]));

        // Removing from a full wrong word leaves a hole (-1) instead of shifting letters left, and
        // the empty slot can't be removed again.
        assertEquals(RemoveState.REMOVED_FROM_WRONG_ANSWER, logic.removeLetter(0));
        assertEquals(-1, logic.getTablewordIndexes()[0]);
        assertEquals(RemoveState.UNAVAILABLE, logic.removeLetter(0));
        // The next typed letter goes into the hole, completing the answer.
        assertEquals(TypeState.WORD_GUESSED, logic.letterTyped(idx[0]));
        assertTrue(logic.isGuessed());

        GuessLogic other = new GuessLogic(activity, null);
        other.letterTyped(answerIndexes(other)[0]);
        // With one letter typed, slot 1 is empty, so only slot 0 can be removed, and the cursor
        // then returns to 0.
        assertEquals(RemoveState.UNAVAILABLE, other.removeLetter(1));
        assertEquals(RemoveState.OK, other.removeLetter(0));
        assertEquals(0, other.getTablewordIndex());

        // Backspace past a hole drops it, so the retyped word is checked.
        GuessLogic dropped = new GuessLogic(activity, null);
        int[] answer = answerIndexes(dropped);
        dropped.letterTyped(fillerIndex(dropped, answer));
        for (int k = 1; k < answer.length; k++) dropped.letterTyped(answer[k]);
        // Leaves a hole in slot 0 in front of the other letters, as above.
        dropped.removeLetter(0);
        while (dropped.backspace()) ;
        for (int k = 0; k < answer.length; k++) last = dropped.letterTyped(answer[k]);
        assertEquals(TypeState.WORD_GUESSED, last);
    }

    @Test
    public void hintsCostTheirPriceAndSomeOnlyOncePerLevel() {
        GuessLogic logic = new GuessLogic(activity, null);
        String answer = logic.getQuestion().getAnswer();
        assertEquals(100, logic.getCoins());

        // The hint costs 15 (100 to 85) and puts the first answer letter in slot 0.
        assertTrue(logic.useFirstLettersHint());
        assertEquals(85, logic.getCoins());
        assertEquals(answer.charAt(0), logic.getCurrentQuestionLetters()[logic.getTablewordIndexes()[0]]);
        assertFalse(logic.useFirstLettersHint());
        // The hinted letter is locked: neither removeLetter nor backspace can take it out.
        assertEquals(RemoveState.UNAVAILABLE, logic.removeLetter(0));
        assertFalse(logic.backspace());

        // This hint costs 20 (85 to 65) and cuts the pool to the answer length plus 3 letters; the
        // hinted first letter stays, so the cursor remains at 1.
        assertTrue(logic.useClearLettersHint());
        assertEquals(65, logic.getCoins());
        assertEquals(answer.length() + 3, logic.getCurrentQuestionLetters().length);
        assertEquals(1, logic.getTablewordIndex());
        assertFalse(logic.useClearLettersHint());

        int tiles = logic.getRemainingTiles();
        // An extra tile costs 10 (65 to 55) and adds one to the remaining tiles.
        assertTrue(logic.useAddTileHint());
        assertEquals(55, logic.getCoins());
        assertEquals(tiles + 1, logic.getRemainingTiles());

        // Skipping costs 40 (55 to 15) and marks the level guessed; a second skip on the same
        // level is refused.
        assertTrue(logic.useSkipHint());
        assertEquals(15, logic.getCoins());
        assertTrue(logic.isGuessed());
        assertFalse(logic.useSkipHint());

        // setCoins takes the encoded value, so 5 is XORed with the key first; with 5 coins the
        // 10-coin tile hint is refused and nothing is charged.
        logic.getWallet().setCoins(5 ^ Constants.ENCRYPTION_KEY);
        assertFalse(logic.useAddTileHint());
        assertEquals(5, logic.getCoins());
    }

    @Test
    public void tilesOpenWithinRangeAndMovesAndSetTheBonus() {
        GuessLogic logic = new GuessLogic(activity, null);
        int grid = logic.getQuestion().getGridSize();
        // The bonus starts at 3, falls to 2 after three tiles are opened, and falls to 1 once no
        // tiles remain.
        assertEquals(3, logic.calculateBonusCoins());
        // Cell coordinates run from 0 to grid - 1, so grid itself is out of range.
        assertEquals(TileOpenState.OUT_OF_RANGE, logic.openTile(grid, 0));
        assertEquals(TileOpenState.SUCCESS, logic.openTile(0, 0));
        assertEquals(TileOpenState.CELL_ALREADY_OPENED, logic.openTile(0, 0));
        logic.openTile(0, 1);
        logic.openTile(0, 2);
        assertEquals(2, logic.calculateBonusCoins());
        // Walks the cells row by row from index 3 (the first three were opened above) until no
        // tiles remain; with grid 5, i = 7 opens (1, 2).
        for (int i = 3; logic.getRemainingTiles() > 0; i++) {
            logic.openTile(i / grid, i % grid);
        }
        assertEquals(1, logic.calculateBonusCoins());
        // With no tiles left, openTile refuses with NO_MORE_MOVES_AVAILABLE instead of opening.
        assertEquals(TileOpenState.NO_MORE_MOVES_AVAILABLE, logic.openTile(grid - 1, grid - 1));
    }

    @Test
    public void stateSurvivesARestartWithAndWithoutAPack() {
        for (String pack : new String[]{null, "animals"}) {
            GuessLogic logic = new GuessLogic(activity, pack);
            logic.openTile(1, 2);
            logic.useFirstLettersHint();
            // Without this save the next instance would not see the opened tile, the hint or the
            // coins spent.
            logic.saveState();

            GuessLogic restored = new GuessLogic(activity, pack);
            assertTrue(restored.isCellOpen(1, 2));
            // A restored open cell has alpha 0, so it is fully transparent.
            assertEquals(0, restored.getCellAlpha(1, 2));
            assertArrayEquals(logic.getCurrentQuestionLetters(), restored.getCurrentQuestionLetters());
            assertEquals(logic.getRemainingTiles(), restored.getRemainingTiles());
            assertTrue(restored.isFirstLetterHintUsed());
            // The cursor is at 1 because the first-letter hint filled slot 0.
            assertEquals(1, restored.getTablewordIndex());
            assertEquals(logic.getCoins(), restored.getCoins());

            restored.addCoins(40);
            // The skip completes the level; after the save a new instance starts on level 2 with a
            // closed board and the hint flag cleared.
            restored.useSkipHint();
            restored.saveState();
            GuessLogic next = new GuessLogic(activity, pack);
            assertEquals(2, next.getCurrentLevelNumber());
            assertFalse(next.isCellOpen(1, 2));
            assertFalse(next.isFirstLetterHintUsed());
        }
        // Both loops moved their own pack to level 2, yet "flags" is still at level 1, so progress
        // is stored per pack.
        assertEquals(1, new GuessLogic(activity, "flags").getCurrentLevelNumber());
    }

    @Test
    public void shuffleKeepsLevelsInsideTheirGroups() throws Exception {
        // The permutation is private, so it is read by reflection.
        Field field = GuessLogic.class.getDeclaredField("levelsPermutationArray");
        field.setAccessible(true);
        int[] first = (int[]) field.get(new GuessLogic(activity, null));
        // Two constructions give the same array, so the shuffle is the same on every run.
        assertArrayEquals(first, (int[]) field.get(new GuessLogic(activity, null)));
        boolean moved = false;
        // Inclusive 1-based level ranges: position i holds level first[i], which must lie in the
        // same range as i + 1; position 34 (level 35) may hold only levels 31 to 40.
        int[][] groups = {{1, 30}, {31, 40}, {41, 50}, {51, 650}};
        for (int i = 0; i < first.length; i++) {
            for (int[] g : groups) {
                if (i + 1 >= g[0] && i + 1 <= g[1]) {
                    assertTrue(first[i] >= g[0] && first[i] <= g[1]);
                }
            }
            moved |= first[i] != i + 1;
        }
        // At least one level has moved, so the array is not the identity.
        assertTrue(moved);
    }

    @Test
    public void walletKeepsItsBalanceEncoded() {
        Wallet wallet = new Wallet(100);
        // reloadWallet replaces the balance with the stored one, which is 0 when nothing has been
        // saved.
        wallet.reloadWallet(activity);
        assertEquals(0, wallet.getDecodedCoins());
        wallet = new Wallet(100);
        // getCoins returns the encoded value, which differs from the balance; getDecodedCoins
        // gives the balance.
        assertTrue(wallet.getCoins() != 100);
        assertEquals(100, wallet.getDecodedCoins());
        // A tile costs 10, so 9 coins are not enough.
        assertFalse(new Wallet(9).buyTile());
        // 100 minus 40 for the skip plus 5 is 65; after the save, Wallet(Context) reads back 65.
        assertTrue(wallet.buySkip());
        wallet.addCoins(5);
        wallet.saveWallet(activity);
        assertEquals(65, new Wallet(activity).getDecodedCoins());

        // The WALLET_COINS preference is read as a plain balance: a stored 50 gives 50 decoded,
        // though the value in memory is kept encoded.
        activity.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt(Constants.WALLET_COINS, 50).commit();
        assertEquals(50, new Wallet(activity).getDecodedCoins());
    }

    @Test
    public void levelReaderChoosesTheGridByLevelAndPack() {
        // Each row is {level, grid size, available tiles}; larger grids get fewer tiles, e.g.
        // level 45 has a 7 by 7 grid and 8 tiles.
        int[][] expected = {{1, 5, 10}, {31, 6, 9}, {45, 7, 8}, {60, 8, 7}};
        for (int[] e : expected) {
            // The level number is passed as both int arguments.
            Question question = LevelReader.readLevel(activity, e[0], e[0], null);
            assertEquals(e[1], question.getGridSize());
            assertEquals(e[2], question.getAvailableTiles());
        }
        // A pack changes the numbers even at level 1: ANIMALS gives 6 tiles, CARTOONS_1 a 7 grid
        // with 7 tiles.
        assertEquals(6, LevelReader.readLevel(activity, 1, 1, BonusCategory.ANIMALS).getAvailableTiles());
        assertEquals(7, LevelReader.readLevel(activity, 1, 1, BonusCategory.CARTOONS_1).getAvailableTiles());
        assertEquals(7, LevelReader.readLevel(activity, 1, 1, BonusCategory.CARTOONS_1).getGridSize());
        // 651 lies past the last level (the shuffle ranges end at 650), so readLevel returns null.
        assertNull(LevelReader.readLevel(activity, 651, 651, null));
    }
}
