/*
 * Holds one puzzle: its resource id string, answer, description, grid size and the number of tiles
 * that may still be opened. The tile count is kept twice, as a mutable current value and as the
 * fixed starting value given at construction.
 */
package com.dralavia.guessthepicture_arm.logic;

import android.util.Log;

public class Question {

    public static final int ARMENIAN_LEVELS_COUNT = 650;

    private String resID;
    private String answer;
    private String description;
    private int availableTiles;
    private int defaultTiles;

    private int gridSize;

    /**
     * answer must not be null, because the constructor logs answer.length() and would throw a
     * NullPointerException.
     */
    public Question(String resID, String answer, String description, int availableTiles, int gridSize) {
        this.resID = resID;
        this.answer = answer;
        this.description = description;
        // Number of available moves
        this.availableTiles = availableTiles;
        // defaultTiles has no setter, so after setAvailableTiles(3) on a question built with 5
        // tiles, getAvailableTiles gives 3 and getDefaultTiles still gives 5.
        this.defaultTiles = availableTiles;
        // Grid size
        this.gridSize = gridSize;

        Log.i("Answer = ", answer + " " + answer.length());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAvailableTiles() {
        return availableTiles;
    }

    public void setAvailableTiles(int availableTiles) {
        this.availableTiles = availableTiles;
    }

    public int getGridSize() {
        return this.gridSize;
    }

    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }

    public String getResID() {
        return this.resID;
    }

    public void setResID(String resId) {
        this.resID = resId;
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getDescription() {
        return this.description;
    }

    public int getDefaultTiles() {
        return defaultTiles;
    }
}
