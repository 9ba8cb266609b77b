/*
 * Builds a Question from a level text file in the app assets. Bonus levels are read from a
 * per-category folder and regular levels from the levels folder, both named by level number. The
 * first two lines give the image name and the question name, and the description is always empty.
 * Grid size and tiles count come from the bonus category, or for regular levels from GeneralUtil
 * using currentLevelNumber. It returns null when the file can't be opened.
 */
package com.dralavia.guessthepicture_arm;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.dralavia.guessthepicture_arm.logic.BonusCategory;
import com.dralavia.guessthepicture_arm.logic.Question;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LevelReader {

    private static final String TAG = "my_tag";

    /**
     * levelNumber picks the file, while currentLevelNumber only sets grid size and tiles count for
     * regular levels.
     */
    public static Question readLevel(Context context, int levelNumber,
                                     int currentLevelNumber, BonusCategory bonusCategory) {

        String levelUrl = null;

        if (bonusCategory != null) {
            levelUrl = "levels/bonus/" + bonusCategory.toString() + "/" + levelNumber + ".txt";
        } else {
            levelUrl = "levels/" + levelNumber + ".txt";
        }


        Log.d(TAG, "path = " + levelUrl);
        AssetManager assets = context.getAssets();
        InputStreamReader inputStreamReader = null;
        try {
            // A missing or unreadable asset ends the read with null instead of a Question.
            inputStreamReader = new InputStreamReader(assets.open(levelUrl));
        } catch (IOException e1) {
            Log.i("Path = ", levelUrl);
            e1.printStackTrace();
            return null;
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        int tilesCount = 0;
        int gridSize = 0;

        String questionImage = null;

        String questionName = null;

        String description = null;

        try {
            // Only the first two lines are read, each trimmed of surrounding whitespace.
            questionImage = reader.readLine().trim();
            questionName = reader.readLine().trim();
            description = "";
            if (bonusCategory != null) {
                // Every bonus level uses a 7-cell grid. Categories whose name starts with
                // "cartoon" get 7 tiles, and all others get 6.
                if (bonusCategory.getCategory().startsWith("cartoon")) {
                    gridSize = 7;
                    tilesCount = 7;
                } else {
                    gridSize = 7;
                    tilesCount = 6;
                }
            } else {
                gridSize = GeneralUtil.getGridSize(currentLevelNumber);
                tilesCount = GeneralUtil.getTilesCount(currentLevelNumber);
            }
            reader.close();

        } catch (IOException e) {
            // After a read error the Question is still built, with any fields not yet read left
            // null or zero.
            e.printStackTrace();
        }

        return new Question(questionImage, questionName, description,
                tilesCount, gridSize);
    }


}
