package com.dralavia.guessthepicture_arm;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.dralavia.guessthepicture_arm.logic.BonusCategory;
import com.dralavia.guessthepicture_arm.logic.Question;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Builds a Question from a level text file. The first line is the image name and the second line
 * is the question name.
 */
public class LevelReader {

    private static final String TAG = "my_tag";

    public static Question readLevel(Context context, int levelNumber,
                                     int bonusAt, BonusCategory bonusCategory) {

        String levelUrl = null;

        if (bonusCategory != null) {
            // The bonus folder name comes from the category's toString, while the grid choice
            // below uses getCategory.
            levelUrl = "levels/bonus/" + bonusCategory.toString() + "/" + levelNumber + ".txt";
        } else {
            levelUrl = "levels/" + levelNumber + ".txt";
        }


        Log.d(TAG, "path = " + levelUrl);
        AssetManager assets = context.getAssets();
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(assets.open(levelUrl));
        } catch (IOException e1) {
            Log.i("Path = ", levelUrl);
            e1.printStackTrace();
            // A level file that cannot be opened yields null rather than a Question.
            return null;
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        int tileSize = 0;
        int gridSize = 0;

        String questionImage = null;

        String questionName = null;

        String level = null;

        try {
            questionImage = reader.readLine().trim();
            questionName = reader.readLine().trim();
            level = "";
            if (bonusCategory != null) {
                // Bonus levels always use a 7-wide grid. Categories starting with "cartoon" get 7
                // tiles and all others get 6.
                if (bonusCategory.getCategory().startsWith("cartoon")) {
                    gridSize = 7;
                    tileSize = 7;
                } else {
                    gridSize = 7;
                    tileSize = 6;
                }
            } else {
                gridSize = GeneralUtil.getGridSize(bonusAt);
                tileSize = GeneralUtil.getTilesCount(bonusAt);
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return new Question(questionImage, questionName, level,
                tileSize, gridSize);
    }


}
