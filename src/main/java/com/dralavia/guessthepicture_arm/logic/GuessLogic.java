/*
 * Runs the game state of a picture-guessing round: a grid of cover tiles the player opens with a
 * limited move count, a set of letter buttons, and a word built from them slot by slot. The
 * constructor reads the saved level number and a seeded level order, builds the question and
 * letters in init, lays saved progress over it in loadData, and rebuilds from scratch if the
 * restored letters no longer hold the answer. Typing and removing letters go through
 * tablewordIndexes, which holds button positions per answer slot, together with the frontier
 * tablewordIndex and a count of holes. The hint methods charge the Wallet and rewrite that same
 * state. saveState writes everything back to SharedPreferences, under keys suffixed with the bonus
 * category string when one is set, and moves the stored level on once the word is guessed or
 * skipped.
 */
package com.dralavia.guessthepicture_arm.logic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dralavia.guessthepicture_arm.LevelReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GuessLogic {

    /**
     * Per-level hint flags. init clears them all, and loadData restores only the first-letter and
     * clear-letters ones.
     */
    private boolean isDescriptionHelpUsed = false;
    private boolean isClearLettersHelpUsed = false;
    private boolean isFirstLetterHelpUsed = false;
    private boolean isSkipHintUsed = false;
    private boolean isTenTimesBonusUsed = false;

    /**
     * Upper bound for currentQuestionIndex in nextQuestion: the main level count, or the bonus
     * category's own count.
     */
    private int totalLevelsCount;
    private final Activity activity;
    private Wallet wallet;
    private Question currentQuestion;
    /**
     * Indexed [x][y], and each Tile also records its own x and y.
     */
    private Tile[][] tilesArray;
    /**
     * The letter buttons: 14 after init, answer length plus 3 (capped at 10) after the
     * clear-letters hint, or whatever length was saved.
     */
    private char[] letters;
    /**
     * Moves left for opening tiles. It starts at the question's available tiles and grows with the
     * add-tile hint or a watched video.
     */
    private int remainingTiles;
    private boolean isGuessed;
    private int gridSize;
    private final Random rand;
    /**
     * Alphabet the filler letters are drawn from; loadLevel sets it to ARMENIAN_LETTERS.
     */
    private char[] currentLetters;
    private BonusCategory bonusCategory;
    /**
     * Number of answer slots filled so far, holes left by removeLetter included; slots from here
     * on are empty.
     */
    private int tablewordIndex = 0;
    /**
     * One entry per answer slot, holding a position in letters or Constants.REMOVED_LETTER for a
     * hole.
     */
    private int[] tablewordIndexes;
    /**
     * One-based position in the play order; levelsPermutationArray maps it to the level actually
     * loaded.
     */
    private int currentQuestionIndex = 1;
    private int[] levelsPermutationArray;
    /**
     * Holes below tablewordIndex. The word is complete only when the frontier reaches the end and
     * this is zero.
     */
    private int removedLettersCount;
    /**
     * Tiles opened on this level, read by calculateBonusCoins; buying moves does not change it.
     */
    private int openedTiles = 0;
    private boolean isSoundOn = true;

    public static final int FIRST_LETTER_OF_ALPHABET = 0x561;
    public static final int LAST_LETTER_OF_ALPHABET = 0x586;
    /**
     * Filler alphabet of 38 entries that init samples letters from.
     */
    public static final char[] ARMENIAN_LETTERS = {'ա', 'բ', 'գ', 'դ', 'ե', 'զ', 'է', 'ը', 'թ', 'ժ', 'ի',
            'լ', 'խ', 'ծ', 'կ', 'հ', 'ձ', 'ղ', 'ճ', 'մ', 'յ', 'ն', 'շ', 'ո', 'չ', 'պ', 'ջ', 'ռ', 'ս', 'վ',
            'տ', 'ր', 'ց', '#', 'փ', 'ք', 'օ', 'ֆ'};

    /**
     * Number of letter buttons init creates. Answers must be no longer than this, since init
     * copies every answer character into the first slots.
     */
    private static final int VARIATION_LETTERS = 14;


    /**
     * Order matters: loadLevel must set currentQuestionIndex, currentLetters and the permutation
     * before init reads them, and loadData writes into the tiles and tablewordIndexes that init
     * allocates. A null category name leaves bonusCategory null, which selects the main level set
     * and the unsuffixed keys.
     */
    public GuessLogic(Activity activity, String bonusCategoryName) {
        this.activity = activity;
        rand = new Random();

        if (bonusCategoryName != null)
            bonusCategory = BonusCategory.valueBy(bonusCategoryName);

        loadLevel();

        // Starts from the default balance; loadData falls back to this value when no coins are
        // stored.
        wallet = new Wallet(Constants.DEFAULT_WALLET_COINS);
        init();
        loadData();

        // Checks that the letters restored by loadData still hold every answer character, and
        // reruns init if not.
        checkAndFixLetters();
    }

    /**
     * Resets the per-level state and builds a fresh question for currentQuestionIndex. It leaves
     * the wallet, the sound flag and the level order untouched and reads no saved data.
     */
    private void init() {

        isGuessed = false;
        isDescriptionHelpUsed = false;
        isClearLettersHelpUsed = false;
        isFirstLetterHelpUsed = false;
        isSkipHintUsed = false;
        isTenTimesBonusUsed = false;
        openedTiles = 0;

        System.out.println("__curr init() - currentQuestionIndex = " + currentQuestionIndex);

        // Indexes are one-based, so permutation entry index-1 picks the level id passed to
        // LevelReader.
        currentQuestion = LevelReader.readLevel(activity.getApplicationContext(),
                levelsPermutationArray[currentQuestionIndex - 1], currentQuestionIndex, bonusCategory);
        this.remainingTiles = currentQuestion.getAvailableTiles();
        gridSize = currentQuestion.getGridSize();

        tilesArray = new Tile[gridSize][gridSize];
        for (int i = 0; i < gridSize; i++)
            for (int j = 0; j < gridSize; j++) {
                tilesArray[i][j] = new Tile(false, Constants.DEFAULT_ALPHA_CHANNEL_VALUE);
                tilesArray[i][j].setX(i);
                tilesArray[i][j].setY(j);
            }

        letters = new char[VARIATION_LETTERS];

        // One slot per answer character, even though letters may change length later.
        tablewordIndexes = new int[currentQuestion.getAnswer().length()];
        tablewordIndex = 0;
        removedLettersCount = 0;

        // i is kept after the loop; it ends at the answer length, where the filler loop below
        // starts.
        int i;
        for (i = 0; i < currentQuestion.getAnswer().length(); ++i) {
            letters[i] = currentQuestion.getAnswer().charAt(i);
        }

        // Weighted pool: each alphabet letter goes in four times when the answer contains it and
        // eight times otherwise, so letters not in the answer are drawn twice as often. The
        // accented cases keep a letter out when the answer has its plain or another accented form;
        // every ARMENIAN_LETTERS entry falls to the default case.
        final List< Character > fillerPool = new LinkedList< Character >();
        for (int j = 0; j < currentLetters.length; ++j) {
            switch (currentLetters[j]) {
                case 'ç':   if (!currentQuestion.getAnswer().contains("c") && !currentQuestion.getAnswer().contains("ç"))     {
                    fillerPool.add(currentLetters[j]);
                }
                    break;

                case 'ó':
                case 'ô':
                case 'õ':
                case 'ö':   if (!currentQuestion.getAnswer().contains("o") && !currentQuestion.getAnswer().contains("ó")
                        && !currentQuestion.getAnswer().contains("ô") && !currentQuestion.getAnswer().contains("õ") && !currentQuestion.getAnswer().contains("ö"))   {
                    fillerPool.add(currentLetters[j]);
                }
                    break;

                case 'è':
                case 'é':
                case 'ê':
                case 'ë':   if (!currentQuestion.getAnswer().contains("e") && !currentQuestion.getAnswer().contains("è") && !currentQuestion.getAnswer().contains("é")
                        && !currentQuestion.getAnswer().contains("ê") && !currentQuestion.getAnswer().contains("ë"))     {
                    fillerPool.add(currentLetters[j]);
                }
                    break;

                case 'ù':
                case 'ú':
                case 'û':
                case 'ü':   if (!currentQuestion.getAnswer().contains("u") && !currentQuestion.getAnswer().contains("ù") && !currentQuestion.getAnswer().contains("ú")
                        && !currentQuestion.getAnswer().contains("û") && !currentQuestion.getAnswer().contains("ü"))   {
                    fillerPool.add(currentLetters[j]);
                }
                    break;

                case 'í':
                case 'î':
                case 'ï':   if (!currentQuestion.getAnswer().contains("i") && !currentQuestion.getAnswer().contains("í") && !currentQuestion.getAnswer().contains("î")
                        && !currentQuestion.getAnswer().contains("ï"))  {
                    fillerPool.add(currentLetters[j]);
                }
                    break;

                case 'ÿ':   if (!currentQuestion.getAnswer().contains("y") )    {
                    fillerPool.add(currentLetters[j]);
                }
                    break;

                case 'à':
                case 'á':
                case 'â':
                case 'ã':
                case 'ä':  if (!currentQuestion.getAnswer().contains("a") && !currentQuestion.getAnswer().contains("à") && !currentQuestion.getAnswer().contains("á")
                        && !currentQuestion.getAnswer().contains("â") && !currentQuestion.getAnswer().contains("ã") && !currentQuestion.getAnswer().contains("ä"))    {
                    fillerPool.add(currentLetters[j]);

                }
                    break;

                case 'ñ': if (!currentQuestion.getAnswer().contains("n") && !currentQuestion.getAnswer().contains("ñ")) {
                    fillerPool.add(currentLetters[j]);
                }
                    break;

                default:    if (currentQuestion.getAnswer().contains("" + currentLetters[j])) {
                    fillerPool.add(currentLetters[j]);
                    fillerPool.add(currentLetters[j]);
                    fillerPool.add(currentLetters[j]);
                    fillerPool.add(currentLetters[j]);
                } else {
                    fillerPool.add(currentLetters[j]);
                    fillerPool.add(currentLetters[j]);
                    fillerPool.add(currentLetters[j]);
                    fillerPool.add(currentLetters[j]);
                    fillerPool.add(currentLetters[j]);
                    fillerPool.add(currentLetters[j]);
                    fillerPool.add(currentLetters[j]);
                    fillerPool.add(currentLetters[j]);
                }
                    break;
            }
        }

        // Draws 14 minus the answer length letters without replacement. Example: a 5-letter answer
        // needs 9 draws; with 38 alphabet entries the pool holds at least 152 items, so it cannot
        // run dry.
        for (; i < VARIATION_LETTERS; ++i) {
            int temp = rand.nextInt(fillerPool.size());
            letters[i] = fillerPool.get(temp);
            fillerPool.remove(temp);
        }

        // Shuffling hides the answer, which otherwise sits in order at the front.
        shuffleLetters();
    }

    public boolean isTenTimesBonusUsed() {
        return isTenTimesBonusUsed;
    }

    public void setTenTimesBonusUsed(boolean isTenTimesBonusUsed) {
        this.isTenTimesBonusUsed = isTenTimesBonusUsed;
    }

    public Question getQuestion() {
        return currentQuestion;
    }

    /**
     * Checks run in this order, so an already-open cell reports CELL_ALREADY_OPENED even with no
     * moves left. A successful open spends one move and counts toward openedTiles.
     */
    public TileOpenState openTile(int x, int y) {
        if (x < 0 || y < 0 || x >= gridSize || y >= gridSize)
            return TileOpenState.OUT_OF_RANGE;

        if (tilesArray[x][y].isOpen())
            return TileOpenState.CELL_ALREADY_OPENED;

        if (remainingTiles <= 0)
            return TileOpenState.NO_MORE_MOVES_AVAILABLE;

        tilesArray[x][y].setOpen(true);
        --remainingTiles;
        ++openedTiles;

        return TileOpenState.SUCCESS;
    }

    /**
     * Exact string match, case included.
     */
    public boolean checkAnswer(String answer) {
        if (answer.equals(currentQuestion.getAnswer())) {
            isGuessed = true;
            return true;
        }
        return false;
    }

    /**
     * Refuses to move past totalLevelsCount. Otherwise it advances and rebuilds through init
     * without loadData, so the new level starts with no restored progress.
     */
    public boolean nextQuestion() {
        if (totalLevelsCount <= currentQuestionIndex) {
            return false;
        }

        System.out.println("__curr nexQuestion() - currentQuestionIndex = " + currentQuestionIndex);
        ++currentQuestionIndex;
        init();
        return true;
    }

    /**
     * Fewer opened tiles earn more: reaching the question's default tile count gives 1, fewer than
     * 3 gives 3, anything between gives 2. Example with 6 default tiles: 2 opened gives 3, 4 gives
     * 2, 6 or more gives 1. The first test wins, so with a default of 2 or less, opening that many
     * gives 1.
     */
    public int calculateBonusCoins() {
        if (openedTiles >= currentQuestion.getDefaultTiles())
            return 1;
        else if (openedTiles < 3)
            return 3;

        return 2;
    }

    public int getCurrentLevelNumber() {
        return currentQuestionIndex;
    }

    public boolean isCellOpen(int x, int y) {
        if (x < 0 || y < 0 || x >= gridSize || y >= gridSize)
            return false;

        return tilesArray[x][y].isOpen();
    }

    public int getCellAlpha(int x, int y) {
        if (x < 0 || y < 0 || x >= gridSize || y >= gridSize)
            return 0;

        return tilesArray[x][y].getAlpha();
    }

    public void setCellAlpha(int x, int y, int alpha) {
        if (x < 0 || y < 0 || x >= gridSize || y >= gridSize)
            return;

        tilesArray[x][y].setAlpha(alpha);
    }

    public int getRemainingTiles() {
        return remainingTiles;
    }

    public char[] getCurrentQuestionLetters() {
        return letters;
    }

    /**
     * Returns the live Tile objects, so changes made to them reach the grid.
     */
    public List<Tile> getAllClosedTiles() {
        List<Tile> closedTiles = new ArrayList<Tile>();

        for (int i = 0; i < gridSize; ++i)
            for (int j = 0; j < gridSize; ++j)
                if (!tilesArray[i][j].isOpen())
                    closedTiles.add(tilesArray[i][j]);

        return closedTiles;
    }

    public boolean isGuessed() {
        return isGuessed;
    }

    /**
     * Coin checks read the decoded balance. Only the first-letter and clear-letters checks consult
     * their used flags, and skip is refused once the word is guessed.
     */
    public boolean canUseTileHint() {
        return wallet.getDecodedCoins() >= Wallet.COST_OF_TILE;
    }

    public boolean canUseFirstLetterHint() {
        return !isFirstLetterHelpUsed && wallet.getDecodedCoins() >= Wallet.COST_OF_FIRST_LETTER;
    }

    public boolean canUseClearLettersHint() {
        return !isClearLettersHelpUsed && wallet.getDecodedCoins() >= Wallet.COST_OF_CLEAR_LETTERS;
    }

    public boolean canUseSkipHint() {
        return !isGuessed && wallet.getDecodedCoins() >= Wallet.COST_OF_SKIP;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public boolean canUseDescriptionHint() {
        return wallet.getDecodedCoins() >= Wallet.COST_OF_DESCRIPTION;
    }

    /**
     * index is a position in letters. A button can sit in only one slot. The new letter fills the
     * lowest hole if there is one, otherwise it extends the frontier, and if that completes the
     * word it is assembled from letters and checked.
     */
    public TypeState letterTyped(int index) {
        // Full with no holes, so there is nothing to fill.
        if (tablewordIndex == tablewordIndexes.length && removedLettersCount == 0)
            return TypeState.NO_SPACE;

        // Holes hold REMOVED_LETTER, not a button index, so a button whose slot was removed can be
        // typed again.
        for (int i = 0; i < tablewordIndex; ++i) {
            if (tablewordIndexes[i] == index)
                return TypeState.TYPE_ERROR;
        }

        if (tablewordIndex <= currentQuestion.getAnswer().length()) {
            boolean flag = false;
            for (int i = 0; i < tablewordIndex; ++i) {
                if (tablewordIndexes[i] == Constants.REMOVED_LETTER) {
                    tablewordIndexes[i] = index;
                    --removedLettersCount;
                    flag = true;
                    break;
                }
            }

            // Example: slots [3, 7, hole, 0] with one hole. Typing button 5 fills slot 2, the hole
            // count drops to zero and the frontier is already at 4, so the word from buttons 3, 7,
            // 5, 0 is checked.
            if (!flag)
                tablewordIndexes[tablewordIndex++] = index;

            Log.i("Removed = ", "" + removedLettersCount);


            if ((tablewordIndex == tablewordIndexes.length) && (removedLettersCount == 0)) {
                StringBuilder sb = new StringBuilder();
                for (int t : tablewordIndexes) {
                    sb.append(letters[t]);
                }
                if (checkAnswer(sb.toString()))
                    return TypeState.WORD_GUESSED;
                else
                    return TypeState.WRONG_WORD;
            } else {
                return TypeState.TYPE_OK;
            }
        } else {
            return TypeState.TYPE_ERROR;
        }
    }

    /**
     * Rebuilds letters with fewer distractors: the answer plus old non-answer letters, answer
     * length plus 3 in total, or 10 once the answer is longer than 7. Example: a 5-letter answer
     * gets 8 buttons, a 9-letter one gets 10. The typed word is cleared because the shuffle
     * invalidates the stored positions.
     */
    public boolean useClearLettersHint() {
        if (canUseClearLettersHint()) {
            wallet.buyClearLetters();

            int variationLetters = getQuestion().getAnswer().length();
            if (variationLetters > 7) { 
                variationLetters = 10;
            } else {
                variationLetters += 3;
            }
            // The old letters are copied before letters is replaced, because the fill step reads
            // them.
            char[] oldLetters = Arrays.copyOf(letters, letters.length);
            letters = new char[variationLetters];

            for (int i = 0; i < getQuestion().getAnswer().length(); ++i) {
                letters[i] = currentQuestion.getAnswer().charAt(i);
            }

            // Fill the remaining places with old letters that are not already taken by the answer
            int k = getQuestion().getAnswer().length();
            // Bit j marks answer position j as matched, so each answer occurrence consumes one
            // equal old letter and the rest become fillers. Example: answer with one 'ա' and old
            // letters holding two: the first marks bit 0, the second finds it set and is appended.
            int visited = 0;
            while (k < variationLetters) {
                charLoop:
                {
                    // The outer while repeats the pass if one pass left places empty; visited
                    // persists, so matches used on the first pass are not consumed again.
                    for (int i = 0; i < oldLetters.length; ++i) {
                        if (k >= variationLetters)
                            break charLoop;

                        for (int j = 0; j < getQuestion().getAnswer().length(); ++j) {
                            if (oldLetters[i] == letters[j] && ((visited & (1 << j)) == 0)) {
                                visited |= (1 << j);
                                break;
                            }
                            // Reached only when the letter matched no free answer position; a
                            // match breaks out first, even at the last position.
                            if (j == getQuestion().getAnswer().length() - 1) {
                                letters[k++] = oldLetters[i];
                            }
                        }
                    }
                }
            }

            shuffleLetters();

            tablewordIndex = 0;
            removedLettersCount = 0;

            // The first-letter hint survives the rebuild: slot 0 is refilled with the first button
            // holding the answer's first character.
            if (isFirstLetterHelpUsed) {
                char c = getQuestion().getAnswer().charAt(0);
                for (int i = 0; i < letters.length; ++i) {
                    if (letters[i] == c) {
                        tablewordIndexes[tablewordIndex++] = i;
                        break;
                    }
                }
            }

            isClearLettersHelpUsed = true;
            return true;
        }
        return false;
    }

    /**
     * Fisher-Yates shuffle over the whole letters array, using the shared rand.
     */
    private void shuffleLetters() {
        for (int i = letters.length - 1; i >= 1; --i) {
            int j = rand.nextInt(i + 1);
            char temp = letters[j];
            letters[j] = letters[i];
            letters[i] = temp;
        }
    }

    /**
     * Clears the typed word and fixes slot 0 to the first button carrying the answer's first
     * character; removeLetter and backspace then keep that slot. The used flag makes it a
     * once-per-level purchase.
     */
    public boolean useFirstLettersHint() {
        if (canUseFirstLetterHint()) {
            wallet.buyFirstLetter();

            tablewordIndex = 0;
            removedLettersCount = 0;

            char c = getQuestion().getAnswer().charAt(0);
            for (int i = 0; i < letters.length; ++i) {
                if (letters[i] == c) {
                    tablewordIndexes[tablewordIndex++] = i;
                    break;
                }
            }

            isFirstLetterHelpUsed = true;
            return true;
        }
        return false;
    }

    /**
     * Only charges coins and sets the flag read by isDescriptionHintUsed.
     */
    public boolean useDescriptionHint() {
        if (canUseDescriptionHint()) {
            wallet.buyDescription();
            isDescriptionHelpUsed = true;
            return true;
        }
        return false;
    }

    /**
     * Marks the word guessed, so the next saveState stores the following level number.
     */
    public boolean useSkipHint() {
        if (canUseSkipHint()) {

            wallet.buySkip();
            isGuessed = true;
            isSkipHintUsed = true;
            return true;
        }
        return false;
    }

    /**
     * Buys one extra move for openTile; no tile is opened here.
     */
    public boolean useAddTileHint() {
        if (canUseTileHint()) {

            wallet.buyTile();
            ++remainingTiles;
            return true;
        }
        return false;
    }

    /**
     * Grants one move without charging the wallet.
     */
    public void openTileAfterWatchVideo() {
        ++remainingTiles;
    }

    /**
     * Drops the last slot of the typed word. Returns false when the word is empty or when only the
     * hinted first letter is left.
     */
    public boolean backspace() {
        if (tablewordIndex == 0)
            return false;

        // A hole dropped off the end no longer waits to be filled. Slot 0 is never a hole while
        // the first-letter hint fills it.
        if (tablewordIndexes[tablewordIndex - 1] == Constants.REMOVED_LETTER)
            --removedLettersCount;

        if (tablewordIndex > 1) {
            --tablewordIndex;
            return true;
        } else if (tablewordIndex == 1 && !isFirstLetterHelpUsed) {
            --tablewordIndex;
            return true;
        }

        return false;
    }

    public int getTablewordIndex() {
        return tablewordIndex;
    }

    public int[] getTablewordIndexes() {
        return tablewordIndexes;
    }

    public int getCoins() {
        return wallet.getDecodedCoins();
    }

    public boolean isDescriptionHintUsed() {
        return isDescriptionHelpUsed;
    }

    public boolean isFirstLetterHintUsed() {
        return isFirstLetterHelpUsed;
    }

    public boolean isClearLettersHintUsed() {
        return isClearLettersHelpUsed;
    }

    /**
     * Lays saved progress over the freshly built level. Each key falls back to what init produced,
     * so a missing key leaves that part new. Must run after init, since it writes into tilesArray
     * and tablewordIndexes.
     */
    private void loadData() {
        SharedPreferences sharedPreferences = activity.getApplicationContext()
                .getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", Context.MODE_PRIVATE);

        String TILES_BITMAP_KEY = "com.dralavia.guessthepicturearmenian.tiles_bitmap";
        String FIRST_LETTER_KEY = "com.dralavia.guessthepicturearmenian.first_letter";
        String CLEAR_LETTERS_KEY = "com.dralavia.guessthepicturearmenian.clear_letters";
        String REMAINING_TILES_KEY = "com.dralavia.guessthepicturearmenian.remaining_tiles";
        String LETTERS_KEY = "com.dralavia.guessthepicturearmenian.level_letters";
        String OPENED_TILES_KEY = "com.dralavia.guessthepicturearmenian.opened_tiles";

        // Bonus categories keep separate progress by appending their category string to each
        // per-level key; coins, sound and the shuffle seed stay shared.
        if (bonusCategory != null) {
            TILES_BITMAP_KEY += bonusCategory.getCategory();
            FIRST_LETTER_KEY += bonusCategory.getCategory();
            CLEAR_LETTERS_KEY += bonusCategory.getCategory();
            REMAINING_TILES_KEY += bonusCategory.getCategory();
            LETTERS_KEY += bonusCategory.getCategory();
            OPENED_TILES_KEY += bonusCategory.getCategory();
        }

        // Open tiles are stored as bits at position gridSize * row + column
        long tilesBitmap = sharedPreferences.getLong(TILES_BITMAP_KEY, 0);
        // Example: with gridSize 4, row 2 column 1 is bit 9. A long holds 64 bits, so this layout
        // covers grids up to 8 by 8. Restored tiles are made fully transparent.
        for (int i = 0; i < gridSize; ++i) {
            for (int j = 0; j < gridSize; ++j) {
                long index = gridSize * i + j;
                if ((tilesBitmap & (1L << index)) != 0) {
                    Log.i("BIT O: ", i + " " + j + " " + index);
                    tilesArray[i][j].setOpen(true);
                    tilesArray[i][j].setAlpha(0);
                }
            }
            Log.i("BIT OT: ", "" + tilesBitmap);
        }

        // Saved letters replace the 14 built by init and may be fewer after the clear-letters
        // hint; checkAndFixLetters later checks them against the answer.
        String s = sharedPreferences.getString(LETTERS_KEY, null);
        if (s != null) {
            letters = new char[s.length()];
            for (int i = 0; i < letters.length; ++i)
                letters[i] = s.charAt(i);
        }

        isFirstLetterHelpUsed = sharedPreferences.getBoolean(FIRST_LETTER_KEY, false);
        isClearLettersHelpUsed = sharedPreferences.getBoolean(CLEAR_LETTERS_KEY, false);
        // The typed word itself is not saved; only the hinted first letter is rebuilt into slot 0.
        if (isFirstLetterHelpUsed) {
            tablewordIndex = 0;

            char c = getQuestion().getAnswer().charAt(0);
            for (int i = 0; i < letters.length; ++i) {
                if (letters[i] == c) {
                    tablewordIndexes[tablewordIndex++] = i;
                    break;
                }
            }
        }
        // Falls back to the question's available tiles set by init.
        remainingTiles = sharedPreferences.getInt(REMAINING_TILES_KEY, remainingTiles);

        // Values below 100000 are plain and get XOR-encoded before being handed to the wallet
        int coins = sharedPreferences.getInt("com.dralavia.guessthepicturearmenian.wallet_coins", wallet.getCoins());
        if (coins < 100000)
            coins = (coins ^ Constants.ENCRYPTION_KEY);

        wallet.setCoins(coins);

        wallet.saveWallet(activity.getApplicationContext());

        openedTiles = sharedPreferences.getInt(OPENED_TILES_KEY, openedTiles);

        isSoundOn = sharedPreferences.getBoolean("com.dralavia.guessthepicturearmenian.is_sound_on", isSoundOn);
    }

    /**
     * Reads which level to show and how many exist, before init runs. The main game and each bonus
     * category track their level number under separate keys.
     */
    private void loadLevel() {
        SharedPreferences sharedPreferences = activity.getApplicationContext()
                .getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", Context.MODE_PRIVATE);
        String LEVEL_NUMBER_KEY = "com.dralavia.guessthepicturearmenian.level_number";
        totalLevelsCount = Question.ARMENIAN_LEVELS_COUNT;

        if (bonusCategory != null) {
            LEVEL_NUMBER_KEY += bonusCategory.getCategory();
            totalLevelsCount = bonusCategory.getLevelsCount();
        }

        // Defaults to level 1 when nothing was saved.
        currentQuestionIndex = sharedPreferences.getInt(LEVEL_NUMBER_KEY, 1);
        currentLetters = ARMENIAN_LETTERS;

        // A stored seed of 0 means no order has been chosen yet.
        shuffleLevelsPermutationArray(sharedPreferences.getLong("com.dralavia.guessthepicturearmenian.shuffle_key", 0));
    }

    /**
     * Builds the map from play position to level id, 1 through ARMENIAN_LEVELS_COUNT, and shuffles
     * it with a Random seeded from the saved value, so every launch gets the same order. The array
     * is sized by the main level count even for bonus categories.
     */
    private void shuffleLevelsPermutationArray(long seed) {

        levelsPermutationArray = new int[Question.ARMENIAN_LEVELS_COUNT];
        for (int i = 0; i < levelsPermutationArray.length; ++i) {
            levelsPermutationArray[i] = i + 1;
        }

        // A player already past level 1 with no saved seed keeps the unshuffled order, so the
        // stored level number still points into the order already played.
        if (currentQuestionIndex > 1 && seed == 0) {
            return;
        }

        // First run: the seed comes from the clock and is committed synchronously, so later
        // launches rebuild the same permutation.
        if (seed == 0) {
            seed = System.currentTimeMillis();
            SharedPreferences sharedPreferences = activity.getApplicationContext()
                    .getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("com.dralavia.guessthepicturearmenian.shuffle_key", seed);
            editor.commit();
        }

        // A local Random keeps the seeded sequence apart from the field rand used for letters.
        Random rand = new Random();
        rand.setSeed(seed);

        // Levels are shuffled only within the groups 1-30, 31-40, 41-50 and 51 onwards
        for (int i = 29; i >= 0; --i) {
            int j = rand.nextInt(i + 1);
            int temp = levelsPermutationArray[j];
            levelsPermutationArray[j] = levelsPermutationArray[i];
            levelsPermutationArray[i] = temp;
        }

        // The fixed index ranges need at least 50 levels. Each step swaps i with any slot of its
        // group of ten, so levels only move within that group.
        for (int i = 39; i >= 30; --i) {
            int j = rand.nextInt(10);
            j += 30;
            int temp = levelsPermutationArray[j];
            levelsPermutationArray[j] = levelsPermutationArray[i];
            levelsPermutationArray[i] = temp;
        }

        for (int i = 49; i >= 40; --i) {
            int j = rand.nextInt(10);
            j += 40;
            int temp = levelsPermutationArray[j];
            levelsPermutationArray[j] = levelsPermutationArray[i];
            levelsPermutationArray[i] = temp;
        }

        // Levels 51 onward form the last group, sized by however many levels lie beyond 50.
        for (int i = (levelsPermutationArray.length - 1); i >= 50; --i) {
            int j = rand.nextInt(levelsPermutationArray.length - 50);
            j += 50;
            int temp = levelsPermutationArray[j];
            levelsPermutationArray[j] = levelsPermutationArray[i];
            levelsPermutationArray[i] = temp;
        }

        System.out.println("permutation is = " + Arrays.toString(levelsPermutationArray));
    }

    public int getTotalLevelsCount() {
        return totalLevelsCount;
    }

    /**
     * Two paths: after a guess or skip it resets the per-level keys and stores the next level
     * number with apply; otherwise it snapshots the current level and uses commit.
     */
    public void saveState() {
        SharedPreferences sharedPreferences = activity.getApplicationContext()
                .getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String LEVEL_NUMBER_KEY = "com.dralavia.guessthepicturearmenian.level_number";
        String TILES_BITMAP_KEY = "com.dralavia.guessthepicturearmenian.tiles_bitmap";
        String FIRST_LETTER_KEY = "com.dralavia.guessthepicturearmenian.first_letter";
        String CLEAR_LETTERS_KEY = "com.dralavia.guessthepicturearmenian.clear_letters";
        String REMAINING_TILES_KEY = "com.dralavia.guessthepicturearmenian.remaining_tiles";
        String LETTERS_KEY = "com.dralavia.guessthepicturearmenian.level_letters";
        String OPENED_TILES_KEY = "com.dralavia.guessthepicturearmenian.opened_tiles";

        if (bonusCategory != null) {
            LEVEL_NUMBER_KEY += bonusCategory.getCategory();
            TILES_BITMAP_KEY += bonusCategory.getCategory();
            FIRST_LETTER_KEY += bonusCategory.getCategory();
            CLEAR_LETTERS_KEY += bonusCategory.getCategory();
            REMAINING_TILES_KEY += bonusCategory.getCategory();
            LETTERS_KEY += bonusCategory.getCategory();
            OPENED_TILES_KEY += bonusCategory.getCategory();
        }

        if (isGuessed) {
            editor.putLong(TILES_BITMAP_KEY, 0);
            editor.putBoolean(FIRST_LETTER_KEY, false);
            editor.putBoolean(CLEAR_LETTERS_KEY, false);
            // Without a stored count the next level gets its own fresh move count in loadData.
            editor.remove(REMAINING_TILES_KEY);
            editor.putInt(OPENED_TILES_KEY, 0);
            editor.putInt("com.dralavia.guessthepicturearmenian.wallet_coins", wallet.getCoins());

            System.out.println("__curr saveState() - currentQuestionIndex guessed = " + currentQuestionIndex);
            // One past the current index, read back by loadLevel the next time this class is
            // built.
            editor.putInt(LEVEL_NUMBER_KEY, currentQuestionIndex + 1);

            // Reaching the last level of a bonus category also records it as COMPLETED under the
            // bare category string.
            if (bonusCategory != null && currentQuestionIndex >= bonusCategory.getLevelsCount()) {
                editor.putString(bonusCategory.getCategory(), PackageState.COMPLETED.name());
            }

            // A null string removes the key in SharedPreferences, so loadData keeps init's letters
            // for the next level.
            editor.putString(LETTERS_KEY, null);
            editor.putBoolean("com.dralavia.guessthepicturearmenian.is_sound_on", isSoundOn);

            editor.apply();
            return;
        }

        // Same bit layout loadData reads: bit gridSize * row + column is set for each open tile.
        long tilesBitmap = 0;

        for (int i = 0; i < gridSize; ++i) {
            for (int j = 0; j < gridSize; ++j) {
                if (tilesArray[i][j].isOpen()) {
                    long index = gridSize * i + j;
                    Log.i("BIT S: ", i + " " + j + " " + index);
                    tilesBitmap |= (1L << index);
                }
            }
        }

        Log.i("BIT ST: ", "" + tilesBitmap);
        editor.putLong(TILES_BITMAP_KEY, tilesBitmap);
        editor.putBoolean(FIRST_LETTER_KEY, isFirstLetterHelpUsed);
        editor.putBoolean(CLEAR_LETTERS_KEY, isClearLettersHelpUsed);
        editor.putInt(REMAINING_TILES_KEY, remainingTiles);
        editor.putInt("com.dralavia.guessthepicturearmenian.wallet_coins", wallet.getCoins());

        System.out.println("__curr saveState() - currentQuestionIndex = " + currentQuestionIndex);
        editor.putInt(LEVEL_NUMBER_KEY,  currentQuestionIndex);
        editor.putString(LETTERS_KEY, new String(letters));
        editor.putBoolean("com.dralavia.guessthepicturearmenian.is_sound_on", isSoundOn);
        editor.putInt(OPENED_TILES_KEY, openedTiles);

        // commit writes synchronously, unlike apply on the guessed path.
        editor.commit();
    }

    /**
     * index is an answer slot, not a button position. Removing the last filled slot pulls the
     * frontier back; removing an earlier one leaves a hole that letterTyped fills first.
     * REMOVED_FROM_WRONG_ANSWER means the word was complete before the removal. Example: a fully
     * typed 5-slot word, removeLetter(2) makes slot 2 a hole, counts one hole and returns
     * REMOVED_FROM_WRONG_ANSWER.
     */
    public RemoveState removeLetter(int index) {

        // Slot 0 stays locked while the first-letter hint fills it.
        if (index == 0 && isFirstLetterHelpUsed)
            return RemoveState.UNAVAILABLE;

        if (index >= tablewordIndex)
            return RemoveState.UNAVAILABLE;

        if (tablewordIndexes[index] == Constants.REMOVED_LETTER)
            return RemoveState.UNAVAILABLE;

        if (index == tablewordIndex - 1) {
            if (tablewordIndex == tablewordIndexes.length && removedLettersCount == 0) {
                --tablewordIndex;
                return RemoveState.REMOVED_FROM_WRONG_ANSWER;
            }

            --tablewordIndex;
            return RemoveState.OK;
        }

        tablewordIndexes[index] = Constants.REMOVED_LETTER;
        if (tablewordIndex == tablewordIndexes.length && removedLettersCount == 0) {
            ++removedLettersCount;
            return RemoveState.REMOVED_FROM_WRONG_ANSWER;
        }

        ++removedLettersCount;
        return RemoveState.OK;
    }

    public boolean isSoundOn() {
        return isSoundOn;
    }

    public void setSoundOn(boolean isSoundOn) {
        this.isSoundOn = isSoundOn;
    }


    /**
     * Matches each answer character to a distinct unused button, so repeated characters need
     * repeated buttons. On the first character with no free match it rebuilds the level through
     * init, which also drops the tiles, hint flags and counts that loadData restored.
     */
    void checkAndFixLetters() {
        boolean[] used = new boolean[letters.length];

        String answer = getQuestion().getAnswer();
        Log.i("Question ", getQuestion().getResID());
        Log.i("Question ", getQuestion().getAnswer());
        for (int i = 0; i < answer.length(); ++i) {
            boolean flag = false;
            for (int j = 0; j < letters.length; ++j) {
                if (letters[j] == answer.charAt(i) && !used[j]) {
                    used[j] = true;
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                makeNewLetters();
                return;
            }
        }
    }

    /**
     * Runs init in full, so the question state is rebuilt along with the letters.
     */
    private void makeNewLetters() {
        init();
    }

    /**
     * Passes the amount straight to the wallet with no check here.
     */
    public void addCoins(int coins) {
        wallet.addCoins(coins);
    }
}
